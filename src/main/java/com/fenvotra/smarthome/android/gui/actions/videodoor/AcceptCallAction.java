/*
 * Accepts an incoming video-door call only when audio recording is allowed. If the RECORD_AUDIO
 * permission is not granted, the click only asks for it and does not accept the call. Any
 * exception is logged with its message and stack trace, and a generic error message is shown
 * through the main instance.
 */
package com.fenvotra.smarthome.android.gui.actions.videodoor;

import android.view.View;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.logs.Log;

public class AcceptCallAction extends UIAction {
    private VideoDoor device;

    public AcceptCallAction(VideoDoor device){
        super();
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        try {
            Log.info("VideoDoor::Accept Call Button Pressed");
            if(!SmartHomeTouchMain.getInstance().checkPermission("android.permission.RECORD_AUDIO")){
                SmartHomeTouchMain.getInstance().requestRecordAudioPermission();
            }else {
                device.acceptCall();
            }
        } catch (Exception e) {
            Log.error(e.getMessage());
            e.printStackTrace();
            SmartHomeTouchMain.getInstance().showMessage("It Occurs an unknown error!", 10);
        }
    }
}
