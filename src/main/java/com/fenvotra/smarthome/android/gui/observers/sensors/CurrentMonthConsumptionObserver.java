/*
 * Converts a monthly energy reading into kWh and a cost. The constructor finds the two
 * expanded-widget texts and sets the currency and the price per kWh. Each notification posts a
 * Runnable to the GUI handler that divides the Integer value by 1000 and multiplies the result by
 * the price. The kWh text is not rounded; the cost is rounded half up to two decimals.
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
 * This observable will respond to changes in the current month consumption
 */
public class CurrentMonthConsumptionObserver implements Observer {
	
	private Handler handler;
	private TextView consumptionSmallView;
	private TextView currentMonthConsumptionKWBigView;
	private TextView currentMonthConsumptionMoneyBigView;
	private static String KWH_UNIT="KWh";
	/**
	 * Static, so every instance's constructor assigns this one shared value.
	 */
	private static String moneyCurrency;
	private double userConfigKWhPrice;
	
	public CurrentMonthConsumptionObserver(View smallWidget,View expandedWidget)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		
		currentMonthConsumptionKWBigView = (TextView) expandedWidget.findViewById(R.id.MonthConsumptionKW);
		currentMonthConsumptionMoneyBigView = (TextView) expandedWidget.findViewById(R.id.MonthConsumptionMoney);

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
				
				// Casting to double before dividing keeps the fraction: 2500 gives 2.5, where
				// integer division would give 2.
				double kwh = (double)((Integer)value)/1000;
				currentMonthConsumptionKWBigView.setText(kwh + " "+KWH_UNIT);
				double euros=kwh*userConfigKWhPrice;
				BigDecimal costRoundOff = new BigDecimal(euros);
				// Example: 10000 gives 10.0 KWh and a cost of 1.10 after rounding. doubleValue
				// drops the trailing zero, so the text reads "1.1 EUR".
				costRoundOff = costRoundOff.setScale(2,BigDecimal.ROUND_HALF_UP);
				currentMonthConsumptionMoneyBigView.setText(costRoundOff.doubleValue() + " " + moneyCurrency);
	        }
		});
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
