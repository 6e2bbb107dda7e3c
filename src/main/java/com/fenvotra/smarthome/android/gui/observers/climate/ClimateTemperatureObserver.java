/*
 * Shows a climate device's desired temperature in the big widget view, appending the localized
 * temperature unit to the integer value. Each update is posted to the GUI handler.
 */
package com.fenvotra.smarthome.android.gui.observers.climate;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

public class ClimateTemperatureObserver implements Observer {
    private TextView wishTemperatureText;
    private Handler handler = SmartHomeTouchMain.getInstance().getGuiHandler();
    /**
     * The unit text is read once, when the observer is created.
     */
    private String TEMPERATURUNIT = SmartHomeTouchMain.getInstance().getString(R.string.unit_temperature);
    
    public ClimateTemperatureObserver(View bigWidgetView) {
        this.wishTemperatureText = (TextView) bigWidgetView.findViewById(R.id.WidgetClimateWishTempText);
    }
    
    @Override
    public void notifyChange(Observable.NotificationType type, String name, final Object value) {
        handler.post(new Runnable() {
            public void run() {
                // No scaling or decimals: a value of 21 shows as 21 followed by the unit text.
                wishTemperatureText.setText(((Integer) value) + TEMPERATURUNIT);
            }
        });
    }
    
    public void notifyChange(String arg0, int arg1, int arg2) {
        
    }
}
