package com.fenvotra.smarthome.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvotra.smarthome.android.logs.Log;

/**
 * Registered by SmartHomeTouchMain while it lives; notes when the screen goes on or off.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            Log.info("SmartHome:: Screen OFF");
        else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
            Log.info("SmartHome:: Screen ON");
    }

}
