/*
 * Builds the alarm panel for one AlarmDevice: a small tile that opens a full panel with arm-away,
 * arm-stay, disarm and event-history buttons, plus a simulated-detection button shown only in
 * offline demo mode. The constructor inflates both views and gives each button its own action
 * object. It registers an AlarmStateObserver on the device's state and zone-state members, and
 * subscribes this widget to EventLogManager under "EventLog". A "BuglarZoneAlert" event log makes
 * notifyChange post work to the GUI handler that marks the device as alarmed and turns the history
 * button red. Opening the history clears both again, and menu calls go to an AlarmMenu delegate.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.fenvotra.smarthome.android.eventlog.EventLog;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.smarthome.android.gui.actions.alarm.AlarmModeOffAction;
import com.fenvotra.smarthome.android.gui.actions.alarm.AlarmModeOnAction;
import com.fenvotra.smarthome.android.gui.actions.alarm.SimulateAlarmDetectingAction;
import com.fenvotra.smarthome.android.gui.menus.AlarmMenu;
import com.fenvotra.smarthome.android.gui.menus.IMenu;
import com.fenvotra.smarthome.android.gui.observers.alarms.AlarmStateObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.util.ArrayList;
import java.util.List;

public class WidgetAlarm extends Widget implements View.OnClickListener, Observer
{
	protected AlarmDevice alarmDevice;
	protected View bigView;
	protected View detectingButton;
	protected IMenu menuDelegate = null;
	
	public WidgetAlarm(String name, String id, AlarmDevice device)
	{
		super(name, id);
		
		this.alarmDevice = device;
		
		// Both layouts are inflated with the context of WidgetManager's main view, so that view
		// must already exist when a widget is built. Every findViewById below depends on these
		// layouts.
		RelativeLayout smallView = createWidgetSmallLayout(name, device.getZone().getName());
		smallView.setOnClickListener(this);
		this.smallView = smallView;
		
		RelativeLayout bigView = createWidgetFullLayout(name, device.getZone().getName());
		this.bigView = bigView;
		this.menuDelegate = new AlarmMenu();
		
		// Turn on away is in bigView
		View turnOnButton = bigView.findViewById(R.id.WidgetAlarmTurnOnAwayButton);
		// The boolean given to AlarmModeOnAction is the only difference between the two arm
		// buttons: true for away and false for stay.
		turnOnButton.setOnClickListener(new AlarmModeOnAction(device, true));
		
		// Turn on stay is in bigView
		turnOnButton = bigView.findViewById(R.id.WidgetAlarmTurnOnStayButton);
		turnOnButton.setOnClickListener(new AlarmModeOnAction(device, false));
		
		// Turn off is in bigView
		turnOnButton = bigView.findViewById(R.id.WidgetAlarmTurnOffButton);
		turnOnButton.setOnClickListener(new AlarmModeOffAction(device));

		final TextView eventListButton = (TextView) bigView.findViewById(R.id.EventListButton);

		// This is kept in a local because inside the anonymous listener 'this' is the listener,
		// and the event list needs this widget as its parent.
		final WidgetAlarm finalThis = this;
		eventListButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opening the history acknowledges the alert: it clears the device's alarm
						// flag and undoes the red colour that notifyChange set.
						alarmDevice.setHasAlarmState(false);
						eventListButton.setTextColor(Color.WHITE);	// reset text color

						// The event list shows only these three burglary types; other event log
						// types are left out.
						List<String> typesToShow = new ArrayList<String>();
						typesToShow.add("BuglarZoneAlert");
						typesToShow.add("BuglarZoneRestore");
						typesToShow.add("BuglarStatus");
						WidgetEventList widget = new WidgetEventList("Histório de Eventos de Alarme de Intrusão","", typesToShow );
						widget.setParent(finalThis);
						widget.showChild();
					}
				}
		);

		
		// Detecting button is in bigview
		// It is only visible in offline demo mode
		detectingButton = bigView.findViewById(R.id.WidgetAlarmDetectingButton);
		detectingButton.setOnClickListener(new SimulateAlarmDetectingAction(device));
		
		// Register observers in the alarmDevice state parameters
		AlarmStateObserver observer = new AlarmStateObserver(this.smallView, this.bigView, device);
		// One observer instance, holding both views, is registered for both the arm-state member
		// and the zone-state member.
		device.addObserver(observer, device.STATE_MEMBER_FULL_ID);
		device.addObserver(observer, device.ALARM_ZONE_STATE_MEMBER_FULL_ID);
		
		// Demo mode is checked once, at construction. A later change of mode does not show or hide
		// the button.
		if (SmartServer.getInstance().isOffLineDemoMode())
		{
			this.detectingButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.detectingButton.setVisibility(View.INVISIBLE);
		}

		// lets listen to "BuglarZoneAlert" events and highlight the EventList button
		EventLogManager.getInstance().addObserver(this, "EventLog");
	}
	
	/**
	 * Tears down what the current widget shows before making this one current, then wraps bigView
	 * in a new ScrollView that fills the main view. bigView is reused across showings, and Android
	 * refuses to add a view that still has a parent, so it must be detached from the previous
	 * ScrollView before this runs again.
	 */
	public void showChild()
	{
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		
		this.scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		this.scrollView.addView(this.bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		WidgetManager.getInstance().getMainView().addView(this.scrollView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));	
	}
	
	public void hideChild()
	{
		// There should be no children in this widget
	}
	
	/**
	 * Called from the next widget's showChild. It empties the shared main view so that the next
	 * widget starts from a blank screen.
	 */
	public void destroyAllChild()
	{
		this.removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetSmallLayout(String name, String zonaDivisionName)
	{
		Context ctx = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout smallView = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);
		
		TextView widgetName = (TextView) smallView.findViewById(R.id.WidgetNodeName);
		widgetName.setText(name);
		
		ImageView nodeImage = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
		nodeImage.setImageResource(ApplicationLoader.IconAlarm);
		
		TextView divisionName = (TextView) smallView.findViewById(R.id.WidgetNodeDivisionName);
		divisionName.setText(zonaDivisionName);
		
		return smallView;
	}
	
	private RelativeLayout createWidgetFullLayout(String name, String zonaDivisionName)
	{
		Context ctx = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout bigView = (RelativeLayout) inflater.inflate(R.layout.widgetalarm, null);
		
		TextView widgetName = (TextView) bigView.findViewById(R.id.WidgetDeviceNameText);
		widgetName.setText(name);
		
		ImageView nodeImage = (ImageView) bigView.findViewById(R.id.WidgetStateImage);
		nodeImage.setImageResource(ApplicationLoader.IconAlarm);
			
		return bigView;
	}
	
	@Override
	public void onClick(View v)
	{
		this.showChild();
	}
	
	@Override
	public boolean updateMenu(Menu menu, MenuInflater inflater)
	{
		return this.menuDelegate.updateMenu(menu, inflater);
	}
	
	@Override
	public boolean handleMenuSelection(MenuItem item)
	{
		return this.menuDelegate.handleMenuSelection(item);
	}

	/**
	 * The device flag and the button colour are changed inside a Runnable posted to the GUI
	 * handler, so they run on that handler's thread and not on the notifier's.
	 */
	@Override
	public void notifyChange(Observable.NotificationType what, String notificationID, Object notificationData) {

		// lets check if the message is from an EventLog we are interested in

		if ( notificationID.equalsIgnoreCase("EventLog") ) {

			EventLog eventLog = (EventLog)notificationData;

			// Only alert events trigger the highlight; restore and status events are ignored here.
			// The match ignores case.
			if ( eventLog.getType().equalsIgnoreCase("BuglarZoneAlert") ) {
				// We have a buglaring event, so signal the alarm state

				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						// For alarms must also signal a state changed

						alarmDevice.setHasAlarmState( true );

						// highlight the event list button in red

						TextView textView = (TextView) bigView.findViewById(R.id.EventListButton);
						// The null check leaves the flag set but skips the colour change when the
						// layout has no such button.
						if ( textView != null ) {
							textView.setTextColor(Color.RED);
						}
					}
				});
			}
		}
	}
}
