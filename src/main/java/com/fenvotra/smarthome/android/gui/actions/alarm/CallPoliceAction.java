/*
 * Handles a click that calls the police number from the user configuration by starting an
 * ACTION_CALL intent from the main activity. Any exception, such as a refused call permission,
 * shows a connection-problem message instead.
 */
package com.fenvotra.smarthome.android.gui.actions.alarm;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;

/**
 * Calls the configured police number
 *
 */
public class CallPoliceAction extends UIAction{

    private AlarmDevice alarm;

    public CallPoliceAction(AlarmDevice alarm){
        this.alarm = alarm;
    }

    public void onClick(View v) {
        try {
            // ACTION_CALL places the call directly instead of opening the dialer, and Android
            // requires the CALL_PHONE permission for it.
            Intent myIntent = new Intent(Intent.ACTION_CALL);
            // The configured number is appended to the tel: scheme without any change.
            myIntent.setData(Uri.parse("tel:" + UserConfiguration.getInstance().getAlarmConfig().getPoliceNumber()));

            SmartHomeTouchMain.getInstance().startActivity(myIntent);
        }catch (Exception e) {
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
        }
    }
}
