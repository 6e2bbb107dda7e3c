/*
 * Shows an energy meter's current power in the expanded widget. Each notification posts a Runnable
 * to the GUI handler that turns the Integer value into a watt figure followed by the unit. The
 * small-widget text field is looked up in the constructor, but this observer writes only to the
 * expanded view.
 */
package com.fenvotra.smarthome.android.gui.observers.sensors;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

import java.math.BigDecimal;

/*
 * This observable will respond to changes in the eMeter power
 */
public class EMeterPowerObserver implements Observer {
	
	private Handler handler;
	private TextView consumptionSmallView;
	private TextView powerBigView;

	private static String WATT_UNIT="W";
	private static String moneyCurrency;
	private double userConfigKWhPrice;
	
	public EMeterPowerObserver(View smallWidget,View expandedWidget)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		
		consumptionSmallView = (TextView) smallWidget.findViewById(R.id.WidgetTextField);
		powerBigView = (TextView) expandedWidget.findViewById(R.id.eMeterCurrentPower);
	}
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			final Object value) {
		handler.post(new Runnable(){
			@Override
			public void run() 
			{
				// The value is a whole number of watts, so rounding to three decimals leaves it
				// unchanged. 250 is shown as "250.0 W" because doubleValue prints at least one
				// decimal.
				double watt = (double)((Integer)value);
				BigDecimal wattRoundOff = new BigDecimal(watt);
				wattRoundOff = wattRoundOff.setScale(3,BigDecimal.ROUND_HALF_UP);
				
				powerBigView.setText(wattRoundOff.doubleValue() + " "+WATT_UNIT);
	        }
		});
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
