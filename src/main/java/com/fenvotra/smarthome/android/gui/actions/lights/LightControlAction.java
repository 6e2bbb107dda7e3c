package com.fenvotra.smarthome.android.gui.actions.lights;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.LightDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

/**
 * Action to control a {@link LightDevice}
 *
 */

public class LightControlAction extends UIAction implements View.OnLongClickListener {
    private LightDevice light;

    public LightControlAction(LightDevice light)
    {
        super();

        this.light=light;
    }

    /**
     * Does the actual actions to turn the light on and off
     *
     * @param v The clicked on UIIcon
     */
    public void onClick(View v) {
        try {
            // Toggling switches the light relative to its current state. A failure shows the
            // connection error with code (3).
            light.toggle();
        } catch (Exception ex) {
            // Show a warning message
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(3)");
        }
    }

    // Toggles the light on long click
    public boolean onLongClick(View v) {
        try {
            light.toggle();
        } catch (Exception ex) {
            // Show a warning message
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(4)");
            // Returning false on failure leaves the long click unconsumed. The code (4) tells this
            // failure apart from the click's (3).
            return false;
        }
        return true;
    }
}
