/*
 * Shows the chosen on/off time as whole minutes in the big widget view, posting each update to the
 * GUI handler.
 */
package com.fenvotra.smarthome.android.gui.observers.generic;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

public class GenericOnOffTimeObserver implements Observer {
    
    private TextView choosenTimeText;
    private Handler handler = SmartHomeTouchMain.getInstance().getGuiHandler();
    /**
     * Static, so each new observer overwrites the single value shared by all instances with the
     * same resource text.
     */
    private static String MIN_STRING;
    
    public GenericOnOffTimeObserver(View smallWidgetView, View bigWidgetView) {
        MIN_STRING = SmartHomeTouchMain.getInstance().getString(R.string.unit_minutes);
        this.choosenTimeText = (TextView) bigWidgetView.findViewById(R.id.WidgetGenericTimeChoosenText);
    }
    
    @Override
    public void notifyChange(Observable.NotificationType type, String name, final Object value) {
        handler.post(new Runnable() {
            public void run() {
                // Integer division truncates: 150 shows as 2, and anything below 60 shows as 0
                // minutes.
                choosenTimeText.setText(((Integer) value)/60 + MIN_STRING);
            }
        });
    }
    
    public void notifyChange(String arg0, int arg1, int arg2) {
        
    }
}
