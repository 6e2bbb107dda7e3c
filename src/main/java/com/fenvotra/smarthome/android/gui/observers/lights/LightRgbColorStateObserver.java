/*
 * Mirrors an RGB light in its expanded widget. On each notification it posts a Runnable to the GUI
 * handler that reads the state and color from the device, sets the on or off text and paints a
 * swatch view with the color. The notified value is not read, so any notification refreshes both
 * from the device's current fields.
 */
package com.fenvotra.smarthome.android.gui.observers.lights;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.LightRgbDevice;

/*
 * This observable will respond to changes in the RGB color of a light
 * device.
 */
public class LightRgbColorStateObserver implements Observer {
	
	private Handler handler;
	private ImageView bigStateImage;
	private ImageView smallStateImage;
	private TextView lightStateText;
	/**
	 * Has no "% " prefix, unlike the light control observer, because no percentage is shown here.
	 */
	private String LIGHTON;
	private String LIGHTOFF;
	private LightRgbDevice device;
	private View currentColorStateView;

	/**
	 * This observes a LightRgbDevice
	 */
	public LightRgbColorStateObserver(View smallWidget,View expandedWidget,LightRgbDevice device)
	{
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		LIGHTON = SmartHomeTouchMain.getInstance().getString(R.string.device_state_turned_on);
		LIGHTOFF = SmartHomeTouchMain.getInstance().getString(R.string.device_state_turned_off);
		
		this.bigStateImage = (ImageView) expandedWidget.findViewById(R.id.WidgetLightStateImage);
		this.smallStateImage = (ImageView) smallWidget.findViewById(R.id.WidgetNodeImage);
		this.lightStateText = (TextView) expandedWidget.findViewById(R.id.WidgetLightStateText);
		this.currentColorStateView =  expandedWidget.findViewById(R.id.WidgetLightColorState);
		
		this.device=device;
	}
	
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			final Object value) {
		
		handler.post(new Runnable(){
			@Override
			public void run() {
				int currentColor = device.getColor();
				
				// A state of 0 shows the off text; any other state shows the on text.
				if(device.getState() == 0)
				{
					lightStateText.setText(LIGHTOFF);
				}
				else
				{
					lightStateText.setText(LIGHTON);
				}
				// The device's color int is passed straight to setBackgroundColor, which reads it
				// as a packed ARGB value.
				currentColorStateView.setBackgroundColor(currentColor);
			}
		});
	}
	
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
