/*
 * Click handler that sends a stop command to the blinds device it was built with. Any exception is
 * caught and shown as the shared connection-error message suffixed with "(3)".
 */
package com.fenvotra.smarthome.android.gui.actions.blinds;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.BlindsDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class StopMoveBlindsAction extends UIAction {

    private BlindsDevice blinds;

    public StopMoveBlindsAction(BlindsDevice blinds) {
        this.blinds = blinds;
    }

    @Override
    public void onClick(View view) {
        try {
            // A null device is reported the same way, as a connection problem.
            blinds.stop();
        } catch (Exception e) {
            // Show a message on the screen
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
        }
    }
}
