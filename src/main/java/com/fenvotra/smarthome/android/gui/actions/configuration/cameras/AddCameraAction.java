/*
 * Click handler that builds a camera from the fields of a configuration layout, registers it at
 * the server through CamerasManager, and then returns to the parent of the current widget. The
 * camera type comes from a spinner whose selected string must match a CameraType constant name,
 * and it defaults to MJPEG when the spinner is absent. Any exception while reading fields, parsing
 * the type, registering or navigating gives one saving-error message. Navigation is skipped when
 * registration throws.
 */
package com.fenvotra.smarthome.android.gui.actions.configuration.cameras;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.cameras.Camera;
import com.fenvotra.smarthome.android.devices.cameras.CamerasManager;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class AddCameraAction extends UIAction {

    private RelativeLayout bigView;

    public AddCameraAction(RelativeLayout bigView) {
        this.bigView = bigView;
    }

    @Override
    public void onClick(View view) {
        try {
            // The returned camera is not used here. Navigation back to the parent happens only if
            // this call returns without throwing.
            addCamera();

            // Return to the cameras settings
            WidgetManager.getInstance().getCurrentWidget().getParent().showChild();
        } catch (Exception e) {
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_saving_user_config));
        }
    }

    /**
     * Add a camera at the server using the content of this page
     * @return The camera created
     */
    private Camera addCamera() {
        // This default is kept when the layout has no spinner with this id.
        CamerasManager.CameraType cameraTypeSelected = CamerasManager.CameraType.MJPEG;
        Spinner cameraType = (Spinner)bigView.findViewById(R.id.CameraTypeSpinner);
        if(cameraType != null) {
            int selectedPosition = cameraType.getSelectedItemPosition();
            // The cast requires the adapter to hold Strings, and any other item type throws
            // ClassCastException into the caller's catch.
            String selectedString = (String) cameraType.getAdapter().getItem(selectedPosition);
            // Enum valueOf throws IllegalArgumentException unless the string is exactly a constant
            // name. For example, "mjpeg" fails for MJPEG, so the error is shown and no camera is
            // added.
            cameraTypeSelected = CamerasManager.CameraType.valueOf(selectedString);
        }

        // Parse the camera name
        String cameraName = ((EditText) bigView.findViewById(R.id.WidgetConfigCameraName)).getText().toString();

        // Parse the camera URL
        String cameraUrl = ((EditText) bigView.findViewById(R.id.WidgetConfigCameraUrl)).getText().toString();

        // Parse the password
        String password = ((EditText) bigView.findViewById(R.id.WidgetConfigPassword)).getText().toString();

        // Parse the username
        String username = ((EditText) bigView.findViewById(R.id.WidgetConfigUsername)).getText().toString();

        // The argument order is type, name, URL, username, password, while the fields above read
        // the password before the username, so match positions carefully when editing this call.
        return CamerasManager.getInstance().addCameraAtServer(cameraTypeSelected, cameraName, cameraUrl, username, password);
    }

}
