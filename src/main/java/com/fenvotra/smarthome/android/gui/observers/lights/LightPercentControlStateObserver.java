package com.fenvotra.smarthome.android.gui.observers.lights;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.LightDimmerDevice;
import com.fenvotra.smarthome.android.gui.customcomponents.VerticalSeekBar;

/*
 * This observable will respond to changes in the dimming level of a light
 * dimmer device.
 */
public class LightPercentControlStateObserver implements Observer {
	
	private Handler handler;
	private View positionBar;
	private LightDimmerDevice deviceDimmer=null;
	private TextView lightStateText;
	private String LIGHTON;


	/**
	 * This observes a LightDimmerDevice
	 */
	public LightPercentControlStateObserver(LightDimmerDevice deviceDimmer,View positionBar,View widget)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		// The "% " prefix lets the level go in front, e.g. 75 becomes "75% " followed by the
		// turned-on text.
		LIGHTON = "% " + SmartHomeTouchMain.getInstance().getString(R.string.device_state_turned_on);
		this.positionBar = positionBar;
		this.lightStateText = (TextView) widget.findViewById(R.id.WidgetLightStateText);
		this.deviceDimmer = deviceDimmer;
	}
	
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			final Object value) {
		
		// The seek bar always follows the value; the text only changes while the light is on and
		// the value is above zero, so zero keeps the old text.
		handler.post(new Runnable(){
			@Override
			public void run() {
					((VerticalSeekBar)positionBar).setProgress((Integer) value);
					// Keep the state text in sync with the dimming level while the light is on.
					if (deviceDimmer.isTurnOn()&&(Integer) value > 0)
						lightStateText.setText((Integer) value + LIGHTON);
			}
		});
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
