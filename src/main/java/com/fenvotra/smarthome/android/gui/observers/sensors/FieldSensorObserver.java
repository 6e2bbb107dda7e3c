package com.fenvotra.smarthome.android.gui.observers.sensors;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

/*
 * This observable will respond to changes in the value of a field sensor device.
 * Temperature values arrive in hundredths of a degree.
 */
public class FieldSensorObserver implements Observer {
	
	private Handler handler;
	private View smallView;
	private TextView textFieldView;
	private String unitSufix;
	private String TEMPERATURE_UNIT;

	/**
	 * This observes a sensor device whose value is shown with the given unit suffix
	 */
	public FieldSensorObserver(View widget,String sufix)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		smallView = widget;
		// The suffix must be non-null, because it is compared with equals in every update.
		unitSufix = sufix;
	    textFieldView = (TextView) smallView.findViewById(R.id.WidgetTextField);
	    
	    // Temperature is recognised only when the suffix equals this localized unit string
	    // exactly.
	    TEMPERATURE_UNIT=SmartHomeTouchMain.getInstance().getString(R.string.unit_temperature);
	}
	
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			final Object value) {
		
		handler.post(new Runnable(){
			@Override
			public void run() {
				// Temperatures arrive in hundredths, e.g. 2150 shows as "21.5" plus the suffix;
				// other units show the raw integer.
				if(unitSufix.equals(TEMPERATURE_UNIT))
				{
					textFieldView.setText(((double) ((Integer) value)/100)
							 + unitSufix);
				}
				else
				{
					textFieldView.setText((Integer) value
							 + unitSufix);
								
				}
			}
		});
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
