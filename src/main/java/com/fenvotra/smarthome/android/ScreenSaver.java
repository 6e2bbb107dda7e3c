package com.fenvotra.smarthome.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Shown after a minute without touches on wall-pads that have a screen saver. A touch brings the
 * main screen back.
 */
public class ScreenSaver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screensaver);

        // bringToFront finishes this activity through this field
        SmartHomeTouchMain.getInstance().currentScreenSaverActivity = this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            SmartHomeTouchMain.getInstance().bringToFront();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SmartHomeTouchMain.getInstance().currentScreenSaverActivity == this)
            SmartHomeTouchMain.getInstance().currentScreenSaverActivity = null;
    }

}
