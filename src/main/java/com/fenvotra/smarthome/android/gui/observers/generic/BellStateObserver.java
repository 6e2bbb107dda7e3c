/*
 * Handles doorbell rings. A nonzero value arriving more than one second after the last accepted
 * ring opens a bell widget under the main menu, plays the selected ringtone and brings the app to
 * the front. The time check and the timestamp update run on the notifying thread, while all GUI
 * and sound work is posted to the GUI handler.
 */
package com.fenvotra.smarthome.android.gui.observers.generic;

import android.os.Handler;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.devices.BellDevice;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.gui.widgets.WidgetBell;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

import java.util.Calendar;

public class BellStateObserver implements Observer {
    private Handler handler = SmartHomeTouchMain.getInstance().getGuiHandler();
    
    /**
     * Starts at 0, so compared with epoch milliseconds the first nonzero value always passes the
     * one-second check.
     */
    private long lastRingTimestamp = 0;
    private BellDevice bellDevice;
    
    public BellStateObserver(BellDevice bellDevice) {
        this.bellDevice = bellDevice;
    }

    @Override
    public void notifyChange(Observable.NotificationType type, String name, final Object value) {
        // A value of 0 is ignored and leaves the timestamp alone. A ring exactly 1000 ms after the
        // last accepted one is dropped, while one at 1001 ms gets through.
        long currentTimestamp = Calendar.getInstance().getTimeInMillis();
        // Rings within one second of the previous one are ignored
        if (((Integer) value) != 0 && (currentTimestamp - lastRingTimestamp) > 1000) {
            lastRingTimestamp = currentTimestamp;

            handler.post(new Runnable() {
                public void run() {
                    // A new widget is built for every accepted ring, from the device's name and
                    // its zone path.
                    WidgetBell door = new WidgetBell(bellDevice.getName(), bellDevice.getZone().getPath(), bellDevice);
                    door.setParent(WidgetManager.getInstance().getMainMenu());
                    door.showChild();

                    // The ringtone is looked up at ring time, so a settings change applies from
                    // the next ring on.
                    SoundPlayer.getInstance().play(getRingtone(), false);
                    SmartHomeTouchMain.getInstance().bringToFront();
                }
            });
        }
    }

    public void notifyChange(String arg0, int arg1, int arg2) {
        
    }

    /**
     * Maps the ringtone setting name to a raw sound resource. Case is ignored, so "timbre" matches
     * "Timbre".
     */
    private int getRingtone() {
        String r = Settings.getInstance().DoorBellRingTone;

        if (r.equalsIgnoreCase("DingDong1")) {
            return R.raw.door_bell_ding_dong1;
        }
        else if (r.equalsIgnoreCase("DingDong2")) {
            return R.raw.door_bell_ding_dong2;
        }
        else if (r.equalsIgnoreCase("DingDong3")) {
            return R.raw.door_bell_ding_dong3_mp3;
        }
        else if (r.equalsIgnoreCase("Movement in C")) {
            return R.raw.door_bell_movement_in_c;
        }
        else if (r.equalsIgnoreCase("RingRing")) {
            return R.raw.door_bell_ring_ring;
        }
        else if (r.equalsIgnoreCase("Timbre")) {
            return R.raw.door_bell_timbre;
        }
        
        // Any unmatched name falls back to the first ding-dong sound. A null setting throws at the
        // first comparison instead.
        return R.raw.door_bell_ding_dong1;
    }
}
