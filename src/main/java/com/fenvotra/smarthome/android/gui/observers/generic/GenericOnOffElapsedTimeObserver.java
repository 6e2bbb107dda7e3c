/*
 * Shows how long an on/off device has been running in the big widget view. The incoming integer is
 * divided by 60 and printed with two decimals followed by the minutes unit, so 90 becomes 1.50.
 * Each update is posted to the GUI handler.
 */
package com.fenvotra.smarthome.android.gui.observers.generic;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

public class GenericOnOffElapsedTimeObserver implements Observer {
    private TextView elapsedTimeText;
    private Handler handler = SmartHomeTouchMain.getInstance().getGuiHandler();
    /**
     * Static, so each new observer overwrites the single value shared by all instances with the
     * same resource text.
     */
    private static String MIN_STRING;
    
    public GenericOnOffElapsedTimeObserver(View smallWidgetView, View bigWidgetView) {
        MIN_STRING = SmartHomeTouchMain.getInstance().getString(R.string.unit_minutes);
        this.elapsedTimeText = (TextView) bigWidgetView.findViewById(R.id.WidgetGenericTimeText);
    }
    
    @Override
    public void notifyChange(Observable.NotificationType type, String name, final Object value) {
        handler.post(new Runnable() {
            public void run() {
            	// String.format uses the default locale, so the decimal separator can be a comma,
            	// as in 1,50.
            	double d = ((Integer)value).doubleValue();
                elapsedTimeText.setText(String.format("%.2f",(d/60)) + MIN_STRING);
            }
        });
    }
    
    public void notifyChange(String arg0, int arg1, int arg2) {
        
    }
}
