package com.fenvotra.smarthome.android.gui.actions.misc;

import android.os.Handler;
import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.VirtualSignalDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

import java.util.Timer;
import java.util.TimerTask;

public class VirtualSignalControlAction extends UIAction {
    // The handler to post stuff to the main thread
    private Handler handler = SmartHomeTouchMain.getInstance().getGuiHandler();
    // VirtualSignal Device to control
    private VirtualSignalDevice virtualSignalDevice;

    /**
     * Only one flash timer runs at a time, because a new click cancels the previous one.
     */
    private Timer timer;		// Timer task to flash virtual signal buttons

    private int flashCount = 0;

    public VirtualSignalControlAction(VirtualSignalDevice virtualSignalDevice){
        this.virtualSignalDevice = virtualSignalDevice;
    }

    @Override
    public void onClick(final View v) {
        try {
            // The signal is sent before flashing starts. If sending throws, no timer is created.
            virtualSignalDevice.sendSignal();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so view changes are posted to the
                    // GUI handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(v.getVisibility() == View.VISIBLE)
                                v.setVisibility(View.INVISIBLE);
                            else
                                v.setVisibility(View.VISIBLE);

                            flashCount++;
                            // Visibility flips on each 300 ms tick. On the ninth tick, about 2.4 s
                            // after the click, the button is forced invisible, the count is reset
                            // and the timer is stopped.
                            if(flashCount > 8) {
                                v.setVisibility(View.INVISIBLE);
                                flashCount = 0;
                                timer.cancel();
                                timer = null;
                            }
                        }
                    });
                }
            };

            // Cancel last timer task
            if(timer != null) {

                // flashCount is reset here, so a click during a running flash starts
                // counting afresh.
                timer.cancel();
                timer.purge();
                flashCount = 0;

            }

            timer = new Timer();
            // Flash the button every 300 milliseconds
            timer.scheduleAtFixedRate(timerTask, 0, 300);

        } catch (Exception ex) {
            // Show a warning message
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(3)");
        }
    }

}
