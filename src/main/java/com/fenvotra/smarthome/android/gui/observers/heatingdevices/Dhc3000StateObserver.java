package com.fenvotra.smarthome.android.gui.observers.heatingdevices;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

/*
 * This observable will respond to changes in the state of a DHC 3000 thermostat
 * device.
 */
public class Dhc3000StateObserver implements Observer {
	
	/**
	 * Handler taken from the main instance, so every text update runs on the GUI thread.
	 */
	private Handler handler;
	private TextView stateText;

	/**
	 * This observes a DHC 3000 device
	 */
	public Dhc3000StateObserver(View smallWidget,View widget)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		
		this.stateText = (TextView) widget.findViewById(R.id.WidgetStateText);
	}
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			Object value) {
		notifyChange(updateType, 0, (Integer) value);
	}

	/**
	 * Sets the state text; the Object overload above, which observers are called with, hands its
	 * value on to it.
	 */
	public void notifyChange(String updateType, int updateFlag, final int newValue) {
		handler.post(new Runnable()
		{
		@Override
		public void run()
			{
			   // Only 0, 1 and 2 change the text; any other value leaves the previous state shown.
			   switch (newValue)
			   {
			   	case 0:
			   		stateText.setText(SmartHomeTouchMain.getInstance().getString(R.string.device_state_manual));
			   		break;
			   	case 1:
			   		stateText.setText(SmartHomeTouchMain.getInstance().getString(R.string.device_state_hi_low));
			   		break;
			   	case 2:
			   		stateText.setText(SmartHomeTouchMain.getInstance().getString(R.string.device_state_on_off));
			   		break;
			   }
			}
		});
	}

}
