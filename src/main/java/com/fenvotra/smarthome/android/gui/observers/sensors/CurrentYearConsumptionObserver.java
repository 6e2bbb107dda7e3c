/*
 * Turns a yearly energy reading into kWh and a cost shown in the expanded widget, in the same way
 * as the monthly observer. The constructor looks up both texts and fixes the currency and price.
 * Each notification posts its work to the GUI handler. The Integer value is divided by 1000 for
 * kWh, and the cost is rounded half up to two decimals.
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
 * This observable will respond to changes in the current year consumption
 */
public class CurrentYearConsumptionObserver implements Observer {
	
	private Handler handler;
	private TextView consumptionSmallView;
	private TextView currentYearConsumptionKWBigView;
	private TextView currentYearConsumptionMoneyBigView;
	private static String KWH_UNIT="KWh";
	/**
	 * Shared by all instances; each constructor sets it again to the same value.
	 */
	private static String moneyCurrency;
	private double userConfigKWhPrice;
	
	public CurrentYearConsumptionObserver(View smallWidget,View expandedWidget)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		
		currentYearConsumptionKWBigView = (TextView) expandedWidget.findViewById(R.id.YearConsumptionKW);
		currentYearConsumptionMoneyBigView = (TextView) expandedWidget.findViewById(R.id.YearConsumptionMoney);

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
				// Example: a value of 123456 gives "123.456 KWh" in the first text.
				double kwh = (double)((Integer)value)/1000;
				currentYearConsumptionKWBigView.setText(kwh + " "+KWH_UNIT);
				
				double euros=kwh*userConfigKWhPrice;
				// new BigDecimal(double) keeps the double's exact binary value, so setScale rounds
				// that value rather than its printed form. A value of 10000 ends as 1.10, shown as
				// "1.1 EUR".
				BigDecimal costRoundOff = new BigDecimal(euros);
				costRoundOff = costRoundOff.setScale(2,BigDecimal.ROUND_HALF_UP);
				
				currentYearConsumptionMoneyBigView.setText(costRoundOff.doubleValue() + " " + moneyCurrency);
	        }
		});
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
