/*
 * Shows a keypad screen for managing alarm codes. It inflates the same unlock layout as the
 * change-state keypad, and its twelve keys (0 to 9, C and OK) all report to one
 * ChangeAlarmStateAction built with the given action type. Each time the screen opens, the warning
 * label is set from the device's alarm flag, and notifyChange switches it on when a
 * "BuglarZoneAlert" event log arrives. Leaving the screen stops the SoundPlayer.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.eventlog.EventLog;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.smarthome.android.gui.actions.alarm.ChangeAlarmStateAction;

public class WidgetAlarmManageCodes extends Widget implements View.OnClickListener, Observer
{
	protected AlarmDevice alarmDevice;
	protected View bigView;
	
	/**
	 * Ids of the keys that receive the shared listener. A key that is in the layout but not in
	 * this list stays without an action.
	 */
	protected int[] keyboardKeyIds = 
		{
		R.id.WidgetAlarmKey0Text,
		R.id.WidgetAlarmKey1Text,
		R.id.WidgetAlarmKey2Text,
		R.id.WidgetAlarmKey3Text,
		R.id.WidgetAlarmKey4Text,
		R.id.WidgetAlarmKey5Text,
		R.id.WidgetAlarmKey6Text,
		R.id.WidgetAlarmKey7Text,
		R.id.WidgetAlarmKey8Text,
		R.id.WidgetAlarmKey9Text,
		R.id.WidgetAlarmKeyCText,
		R.id.WidgetAlarmKeyOkText
		};
	
	public WidgetAlarmManageCodes(String name, String id, AlarmDevice device, int actionType)
	{
		super(name, id);
		
		this.alarmDevice = device;
		
		RelativeLayout smallView = createWidgetSmallLayout(name, device.getZone().getName());
		smallView.setOnClickListener(this);
		this.smallView = smallView;
		
		this.bigView = createWidgetFullLayout(name, device.getZone().getName());
		
		// Configure the OK button and digit buttons
		configActions(device, actionType);

		// lets listen to "BuglarZoneAlert" events and signal an alert warning
		EventLogManager.getInstance().addObserver(this, "EventLog");
	}
	
	private void configActions(AlarmDevice device, int actionType)
	{
		// Every key gets this single instance, so the action keeps whatever it gathers across
		// clicks for the whole code entry.
		ChangeAlarmStateAction action = new ChangeAlarmStateAction(device, actionType);
		
		for (int i = 0; i < this.keyboardKeyIds.length; i++)
		{
			bigView.findViewById(keyboardKeyIds[i]).setOnClickListener(action);
		}
	}
	
	/**
	 * The label's visibility is reset from the device's flag on every showing. A label that
	 * notifyChange turned on while the screen was hidden is therefore hidden again if the flag was
	 * cleared in the meantime.
	 */
	public void showChild()
	{
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		
		this.scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		this.scrollView.addView(this.bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		if ( alarmDevice.hasAlarmState() ) {
			// Set the warning ON
			TextView textView = (TextView) this.bigView.findViewById(R.id.WarningAlarmAlertLabel);
			if ( textView != null ) textView.setVisibility(View.VISIBLE);
		} else {
			// Set the warning OFF
			TextView textView = (TextView) this.bigView.findViewById(R.id.WarningAlarmAlertLabel);
			if ( textView != null ) textView.setVisibility(View.INVISIBLE);
		}
		
		WidgetManager.getInstance().getMainView().addView(this.scrollView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));	
	}
	
	public void hideChild()
	{
		// In this widget there will be no children
	}
	
	/**
	 * Stops any sound still playing before the shared main view is emptied for the next widget.
	 */
	public void destroyAllChild()
	{
		SoundPlayer.getInstance().stop();
		
		this.removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetSmallLayout(String name, String zonaDivisionName)
	{
		Context ctx = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout smallView = (RelativeLayout) inflater.inflate(R.layout.widgetnode, null);
		
		TextView widgetName = (TextView) smallView.findViewById(R.id.WidgetNodeName);
		widgetName.setText(name);
		
		ImageView nodeImage = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
		nodeImage.setImageResource(R.drawable.alarm);
		
		TextView divisionName = (TextView) smallView.findViewById(R.id.WidgetNodeDivisionName);
		divisionName.setText(zonaDivisionName);
		
		return smallView;
	}
	
	private RelativeLayout createWidgetFullLayout(String name, String zonaDivisionName)
	{
		Context ctx = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout bigView = (RelativeLayout) inflater.inflate(R.layout.widgetalarm_unlock, null);
		
		return bigView;
	}
	
	@Override
	public void onClick(View v)
	{
		this.showChild();	
	}

	/**
	 * Only alert events matter here, matched ignoring case. The label update is posted to the GUI
	 * handler, and the device's alarm flag is left unchanged.
	 */
	public void notifyChange(Observable.NotificationType what, String notificationID, Object notificationData) {

		// lets check if the message is from an EventLog we are interested in

		if ( notificationID.equalsIgnoreCase("EventLog") ) {

			EventLog eventLog = (EventLog)notificationData;

			if ( eventLog.getType().equalsIgnoreCase("BuglarZoneAlert") ) {
				// We have a buglaring event, so signal the warning

				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						TextView textView = (TextView) bigView.findViewById(R.id.WarningAlarmAlertLabel);
						if ( textView != null ) textView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

}
