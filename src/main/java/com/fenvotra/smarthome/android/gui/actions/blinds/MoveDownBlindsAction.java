/*
 * Click handler that asks the blinds device given at construction to move down. Any exception from
 * that call is caught, and a connection-error message with the suffix "(3)" is passed to the
 * inherited showMessage instead of reaching the UI thread.
 */
package com.fenvotra.smarthome.android.gui.actions.blinds;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.BlindsDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

/**
 * Action that makes the blinds move down
 */
public class MoveDownBlindsAction extends UIAction {

    private BlindsDevice blinds;

    public MoveDownBlindsAction(BlindsDevice blinds) {
        this.blinds = blinds;
    }

    @Override
    public void onClick(View view) {
        try {
            // A null device also lands in the catch, so it is reported as a connection problem.
            blinds.moveDown();
        } catch (Exception e) {
            // Show a message on the screen
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
        }
    }
}
