/*
 * Click handler that removes the camera selected in a spinner by passing the spinner's item string
 * as the camera id to CamerasManager, then shows the parent of the current widget. Any failure,
 * including a missing spinner or a removal error, shows the saving-error message and skips
 * navigation.
 */
package com.fenvotra.smarthome.android.gui.actions.configuration.cameras;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.cameras.CamerasManager;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class RemoveCameraAction extends UIAction {

    private RelativeLayout bigView;

    public RemoveCameraAction(RelativeLayout bigView) {
        this.bigView = bigView;
    }

    @Override
    public void onClick(View view) {
        try {
            Spinner spinner = (Spinner) bigView.findViewById(R.id.WidgetConfigCameraSelection);
            int selectedPosition = spinner.getSelectedItemPosition();
            // The displayed item is used directly as the id, so the adapter must hold camera ids
            // as Strings, and other item types fail the cast and reach the catch.
            String cameraId = (String)spinner.getAdapter().getItem(selectedPosition);

            CamerasManager.getInstance().removeCameraAtServer(cameraId);

            // Return to the cameras settings
            WidgetManager.getInstance().getCurrentWidget().getParent().showChild();
        } catch (Exception e) {
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_saving_user_config));
        }
    }
}
