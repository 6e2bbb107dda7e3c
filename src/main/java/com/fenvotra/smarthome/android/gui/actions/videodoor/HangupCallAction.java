/*
 * Ends the current video-door call on click. Any exception from the device is logged with its
 * message and stack trace, and a generic error message is shown through the main instance, so a
 * failed hang-up is reported and not rethrown.
 */
package com.fenvotra.smarthome.android.gui.actions.videodoor;

import android.view.View;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.logs.Log;

public class HangupCallAction extends UIAction {
    private VideoDoor device;

    public HangupCallAction(VideoDoor device){
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        try {
            Log.info("VideoDoor::Hungup Call Button Pressed");
            device.terminateCall();
        } catch (Exception e) {
            Log.error(e.getMessage());
            e.printStackTrace();
            SmartHomeTouchMain.getInstance().showMessage("It Occurs an unknown error!", 10);
        }
    }
}
