/*
 * Raises or clears an alarm as a warning sensor changes, with each notification run on the
 * activity's UI thread through runOnUiThread. A value of 1 brings the app to the front, starts the
 * alarm sound, and adds this observer's widget to the warning widget and shows it. Any other value
 * stops the sound. The transaction ID returned when the sound starts is kept, so the later stop
 * targets that playback.
 */
package com.fenvotra.smarthome.android.gui.observers.sensors;

import android.os.Handler;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

/*
 * This observable will respond to changes in the WarningSensorDevice. 
 */

public class WarningSensorObserver implements Observer {
		
		/**
		 * Stays 0 until an alarm starts, so a stop before then passes 0. Only the latest
		 * playback's ID is kept, so a second value of 1 overwrites the first.
		 */
		private long transactionID;
		private Handler handler;
		private Widget widget;
		
		public WarningSensorObserver(Widget widget)
		{
			transactionID = 0;
			handler = SmartHomeTouchMain.getInstance().getGuiHandler();
			this.widget = widget;
		}
		@Override
		public void notifyChange(Observable.NotificationType updateFlag, String updateType,
				final Object value) 
		{
			SmartHomeTouchMain.getInstance().runOnUiThread(new Runnable()
		    {
		    	@Override
		    	public void run() 
		    	{
		    		if(((Integer) value) == 1)
					{	
		    			SmartHomeTouchMain.getInstance().bringToFront();
		    			// The returned ID is stored for the stop call in the other branch.
		    			transactionID = SoundPlayer.getInstance().play(R.raw.emergencyalarm,10);
		    			// Show the widget in the warning widget
		        		WidgetManager.getInstance().getWarningWidget().addChild(widget);
		        		WidgetManager.getInstance().getWarningWidget().showChild();
					}
					else
					{
						// Stop the alarm
						SoundPlayer.getInstance().stop(transactionID);
					}
		        }
			});
		}
		public void notifyChange(String updateType, int updateFlag, int newValue) {
			
		}
}
