/*
 * Click handler that tells the blinds device supplied at construction to move up. Any exception
 * thrown by the device call is caught and shown as the connection-error message with "(3)"
 * appended.
 */
package com.fenvotra.smarthome.android.gui.actions.blinds;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.BlindsDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

/**
 * Makes the blinds move up
 */
public class MoveUpBlindsAction extends UIAction {

    private BlindsDevice blinds;

    public MoveUpBlindsAction(BlindsDevice blinds) {
        this.blinds = blinds;
    }

    @Override
    public void onClick(View view) {
        try {
            // A null device also ends up in the catch and shows the same message.
            blinds.moveUp();
        } catch (Exception e) {
            // Show a message on the screen
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
        }
    }

}
