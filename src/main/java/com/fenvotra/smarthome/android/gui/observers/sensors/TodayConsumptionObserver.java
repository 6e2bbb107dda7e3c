/*
 * Shows today's energy use in both widgets and its cost in the expanded one. The constructor looks
 * up three texts and sets the currency and price, and each notification posts a Runnable to the
 * GUI handler. The Integer value is divided by 1000 for kWh and rounded half up to four decimals
 * for display. The cost is computed from the unrounded kWh and rounded to three decimals.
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
 * This observable will respond to changes in the today's consumption
 */
public class TodayConsumptionObserver implements Observer {
	
	private Handler handler;
	private TextView consumptionSmallView;
	private TextView todayConsumptionKWBigView;
	private TextView todayConsumptionMoneyBigView;
	private static String KWH_UNIT="KWh";
	/**
	 * Static, so it is one value shared by every instance and set again by each constructor.
	 */
	private static String moneyCurrency;
	private double userConfigKWhPrice;
	
	public TodayConsumptionObserver(View smallWidget,View expandedWidget)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		
		consumptionSmallView = (TextView) smallWidget.findViewById(R.id.WidgetTextField);
		todayConsumptionKWBigView = (TextView) expandedWidget.findViewById(R.id.TodayConsumptionKW);
		todayConsumptionMoneyBigView = (TextView) expandedWidget.findViewById(R.id.TodayConsumptionMoney);

		moneyCurrency="EUR";
		userConfigKWhPrice=0.11;	
		}
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			final Object value) {
		handler.post(new Runnable(){
			@Override
			public void run() 
			{
				double kwh = (double)((Integer)value)/1000;
				BigDecimal kwhRoundOff = new BigDecimal(kwh);
				// Example: 1234 gives 1.234; scale 4 holds it as 1.2340, and doubleValue prints
				// "1.234 KWh" in both texts.
				kwhRoundOff = kwhRoundOff.setScale(4,BigDecimal.ROUND_HALF_UP);
				
				consumptionSmallView.setText(kwhRoundOff.doubleValue() + " "+ KWH_UNIT);
				todayConsumptionKWBigView.setText(kwhRoundOff.doubleValue() + " "+KWH_UNIT);
				
				// Uses kwh, not the rounded value: 1.234 times 0.11 is 0.13574, which rounds to
				// "0.136 EUR".
				double euros=kwh*userConfigKWhPrice;
				BigDecimal euroRoundOff = new BigDecimal(euros);
				euroRoundOff = euroRoundOff.setScale(3,BigDecimal.ROUND_HALF_UP);
				
				todayConsumptionMoneyBigView.setText(euroRoundOff.doubleValue() + " " + moneyCurrency);
	        }
		});
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
