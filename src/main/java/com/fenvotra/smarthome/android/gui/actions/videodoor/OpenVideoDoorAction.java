/*
 * Asks the video-door device to open the door on click. Any exception is logged with its message
 * and stack trace, and a generic error message is shown through the main instance.
 */
package com.fenvotra.smarthome.android.gui.actions.videodoor;

import android.view.View;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.logs.Log;

public class OpenVideoDoorAction extends UIAction {
    private VideoDoor device;

    public OpenVideoDoorAction(VideoDoor device) {
        super();

        this.device = device;
    }

    public void onClick(View v) {
        try {
            device.openTheDoor();
        } catch (Exception e) {
            Log.error(e.getMessage());
            e.printStackTrace();
            SmartHomeTouchMain.getInstance().showMessage("It Occurs an unknown error!", 10);
        }
    }
}
