/*
 * A broadcast receiver whose onReceive takes no action; it only holds a Handler created when the
 * receiver is constructed.
 */
package com.fenvotra.smarthome.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class BootUpReceiver extends BroadcastReceiver {
    private Handler myHandler = new Handler();

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
    }
}
