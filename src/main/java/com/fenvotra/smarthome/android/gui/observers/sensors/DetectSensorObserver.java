/*
 * Hides or shows the small widget's text field as a detect sensor changes. notifyChange picks one
 * of two Runnables from the Integer value on the caller's thread and posts it to the GUI handler.
 * A value of 1 hides the field; any other value shows it.
 */
package com.fenvotra.smarthome.android.gui.observers.sensors;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

/*
 * This observable will respond to changes in the DetectSensorDevice. 
 */

public class DetectSensorObserver implements Observer {
	
	private Handler handler;
	private TextView textField;
	
	public DetectSensorObserver(View smallWidget)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		
		textField = (TextView) smallWidget.findViewById(R.id.WidgetTextField);
	}
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
								final Object value) {
		// The cast runs on the calling thread, so a value that is not an Integer throws there
		// before anything is posted.
		if(((Integer) value).intValue()==1)
			handler.post(new Runnable(){
			@Override
			public void run() 
			{
				// findViewById returns null when the layout has no such id, so both Runnables
				// check before touching the field.
				if(textField != null)
				{
					textField.setVisibility(View.INVISIBLE);
				}
			}
		});
		else
			handler.post(new Runnable(){
			@Override
			public void run() 
			{
				if(textField != null)
				{
					textField.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
