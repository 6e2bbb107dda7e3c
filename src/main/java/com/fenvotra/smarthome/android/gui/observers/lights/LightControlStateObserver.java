/*
 * Shows a light's on/off state in two widget views. The constructor looks up both state images and
 * two texts, and it resolves the localized strings once. Each notifyChange posts a Runnable to the
 * GUI handler, so the view updates run on the thread that owns that handler. An Integer value of 0
 * means off and any other value means on. When the light is on, the percentage shown comes from
 * the device itself, not from the notified value.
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
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.LightDimmerDevice;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/*
 * This observable will respond to changes in the state of the lampdevice.
 */
public class LightControlStateObserver implements Observer {
	
	private Handler handler;
	private ImageView bigStateImage;
	private ImageView smallStateImage;
	private TextView buttonLightStateText;
	private TextView lightStateText;
	/**
	 * Starts with "% " so that a number put in front reads as a percentage: 40 gives "40% "
	 * followed by the turned-on text.
	 */
	private String LIGHTON;
	private String LIGHTOFF;
	private String TURNON;
	private String TURNOFF;
	/**
	 * When true, both images get the group variants of the on and off icons instead of the
	 * single-light ones.
	 */
	private boolean isGroup;
	private Device device;

	/**
	 * This observes a LampDevice
	 */
	public LightControlStateObserver(Device device, View smallWidget,View expandedWidget,boolean isGroup)
	{
		this.isGroup=isGroup;
		this.device=device;
		
		handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		LIGHTON = "% " + SmartHomeTouchMain.getInstance().getString(R.string.device_state_turned_on);
		LIGHTOFF = SmartHomeTouchMain.getInstance().getString(R.string.device_state_turned_off);
		TURNON = SmartHomeTouchMain.getInstance().getString(R.string.action_turn_on);
		TURNOFF = SmartHomeTouchMain.getInstance().getString(R.string.action_turn_off);
		
		this.bigStateImage = (ImageView) expandedWidget.findViewById(R.id.WidgetLightStateImage);
		this.smallStateImage = (ImageView) smallWidget.findViewById(R.id.WidgetNodeImage);
		this.lightStateText = (TextView) expandedWidget.findViewById(R.id.WidgetLightStateText);
		this.buttonLightStateText = (TextView)expandedWidget.findViewById(R.id.WidgetLightTurnOnButtonText);
	}
	
	/**
	 * The value must be an Integer. The cast happens inside the posted Runnable, so a value of the
	 * wrong type fails on the GUI thread, not in the caller.
	 */
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			final Object value) {
		
		handler.post(new Runnable(){
			@Override
			public void run() {
					if(((Integer) value) == 0)
					{	
						if(isGroup)
						{
							bigStateImage.setImageResource(ApplicationLoader.IconLightOffGroup);
							smallStateImage.setImageResource(ApplicationLoader.IconLightOffGroup);
						}
						else
						{
							bigStateImage.setImageResource(ApplicationLoader.IconLightOff);
							smallStateImage.setImageResource(ApplicationLoader.IconLightOff);
						}
						lightStateText.setText(LIGHTOFF);
						// The button text always offers the opposite of the state just shown: off
						// shows the turn-on action, and on shows the turn-off action.
						buttonLightStateText.setText(TURNON);
					}
					else
					{
						if(isGroup)
						{
							bigStateImage.setImageResource(ApplicationLoader.IconLightOnGroup);
							smallStateImage.setImageResource(ApplicationLoader.IconLightOnGroup);
						}
						else 
						{
							bigStateImage.setImageResource(ApplicationLoader.IconLights);
							smallStateImage.setImageResource(ApplicationLoader.IconLights);
						}
						
						// A dimmer reports its level when the Runnable runs, so a dimmer at 40
						// shows "40% ..."; any other device shows a fixed "100% ...".
						if (device instanceof LightDimmerDevice)
						{
							lightStateText.setText(((LightDimmerDevice)device).getPercentControlValue()+LIGHTON);
						}
						else
						{
							lightStateText.setText("100"+LIGHTON);
						}
						buttonLightStateText.setText(TURNOFF);
					}
			}
		});
	}
	/**
	 * Left empty; only the Object overload updates the views.
	 */
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
