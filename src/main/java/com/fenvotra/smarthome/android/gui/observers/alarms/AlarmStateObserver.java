/*
 * Keeps the alarm widget's state label in step with an AlarmDevice and reacts to each state with
 * sounds and screens. Every full notification posts a runnable to the GUI handler. That runnable
 * reads the device's state and zone state fresh, ignoring the notification's payload, and picks
 * one branch. Off stops sound and returns to the "alarm" widget. Entry delay or active zones bring
 * the app to front and may open a code-entry widget with a looping sound. Arming loops beeps when
 * enabled, and armed stops sound. Incremental notifications are ignored.
 */
package com.fenvotra.smarthome.android.gui.observers.alarms;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAlarmChangeState;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAlarmDetecting;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

/**
 * Update the Alarm Widget information about the alarm system state.
 */
public class AlarmStateObserver implements Observer
{
    /**
     * This is the GUI handler captured at construction; every label, widget and sound change in
     * notifyChange runs through it.
     */
    private Handler handler;
	/**
	 * These are the state codes compared with alarm.getState(); the order of the branches below,
	 * not these values alone, decides which case is taken.
	 */
	private static final int ALARM_OFF 				= 0;
	private static final int ALARM_ARMING_STAY 		= 1;
	private static final int ALARM_ARMING_AWAY 		= 2;
	private static final int ALARM_ON_ENTER 		= 3;
	private static final int ALARM_ALARM 			= 4;
	private static final int ALARM_ARMED_AWAY 		= 5;
	private static final int ALARM_ARMED_STAY 		= 4;
	
	private TextView stateText;
	private AlarmDevice alarm;

	/**
	 * The localized labels are fetched once in the constructor and are not reloaded afterwards.
	 */
	private String ALARM_OFF_STRING;
	private String ALARM_ARMING_STAY_STRING;
	private String ALARM_ARMING_AWAY_STRING;
	private String ALARM_ARMED_STAY_STRING;
	private String ALARM_ARMED_AWAY_STRING;
	private String ALARM_ON_ENTER_STRING;
	private String ALARM_ALARM_STRING;
	
	/**
	 * The label is looked up in rootView, so rootView must hold a TextView with id
	 * WidgetStateText. Otherwise stateText is null and the first setText in a notification throws.
	 */
	public AlarmStateObserver(View alarmView, View rootView, AlarmDevice alarm)
	{
        this.handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		this.alarm = alarm;
		
		ALARM_OFF_STRING = SmartHomeTouchMain.getInstance().getString(R.string.alarm_state_turned_off);
		ALARM_ARMING_STAY_STRING = SmartHomeTouchMain.getInstance().getString(R.string.alarm_state_arming_stay);
		ALARM_ARMING_AWAY_STRING = SmartHomeTouchMain.getInstance().getString(R.string.alarm_state_arming_away);
		ALARM_ARMED_STAY_STRING = SmartHomeTouchMain.getInstance().getString(R.string.alarm_state_armed_stay);
		ALARM_ARMED_AWAY_STRING = SmartHomeTouchMain.getInstance().getString(R.string.alarm_state_armed_away);
		ALARM_ON_ENTER_STRING = SmartHomeTouchMain.getInstance().getString(R.string.alarm_state_on_enter);
		ALARM_ALARM_STRING = SmartHomeTouchMain.getInstance().getString(R.string.alarm_state_alarm);

		stateText = (TextView) rootView.findViewById(R.id.WidgetStateText);
	}

	public void notifyChange(String notifName, int oldValue, int newValue)
	{
		// Do nothing when the notification is incremental
	}

	public void notifyChange( Observable.NotificationType notifType, String notifName, Object value )
	{
		handler.post(new Runnable()
        {
            public void run()
            {
				// Both values are read when the runnable runs, not when the notification is sent,
				// so several queued notifications all show the latest device values.
				int state = alarm.getState();
				int zonesState = alarm.getZonesState();

				// Branch order matters: off and entry delay are tested before zonesState, so
				// active zones only count when the state is neither. For example, state 2 with
				// zonesState 1 shows the alarm text rather than arming-away.
				if (state == ALARM_OFF)
				{
					stateText.setText(ALARM_OFF_STRING);
					// stop any alarm sound
					SoundPlayer.getInstance().stop();

					// hides the detecting intruders widget if it is active
					Widget current = WidgetManager.getInstance().getCurrentWidget();

					// The view returns to the widget registered as "alarm" only when a detecting
					// or change-state widget is on screen. If nothing is registered under that
					// name, nothing is shown.
					if ( current instanceof WidgetAlarmDetecting || current instanceof WidgetAlarmChangeState)
					{
						Widget alarmWidget = WidgetManager.getInstance().getWidget("alarm");
						if ( alarmWidget != null )
							alarmWidget.showChild();
					}
				}
				else if (state == ALARM_ON_ENTER)
				{
					// bring to front if another app is running
					SmartHomeTouchMain.getInstance().bringToFront();

					stateText.setText(ALARM_ON_ENTER_STRING);
					
					// open the detecting intruders widget if asked code automatically
					Widget current = WidgetManager.getInstance().getCurrentWidget();
					// A new widget opens only if the device asks for the code automatically and a
					// WidgetAlarmDetecting is not already current, so repeated notifications do
					// not stack detecting widgets.
					if ( alarm.askCodeAutomatically && !(current instanceof WidgetAlarmDetecting) )
					{
						Widget widget;

						// Wall-mounted targets get the change-state widget and mobiles get the
						// detecting widget; in the entry-delay branch both loop beep7.
						if ( isWallMountedDevice() )
						{
							widget = new WidgetAlarmChangeState("", "", alarm, 0);
							widget.setParent(WidgetManager.getInstance().getCurrentWidget());
							widget.showChild();

							SoundPlayer.getInstance().play( R.raw.beep7, true );
						}
						else
						{
							widget = new WidgetAlarmDetecting("", "", alarm);
							widget.setParent(WidgetManager.getInstance().getCurrentWidget());
							widget.showChild();

							SoundPlayer.getInstance().play( R.raw.beep7, true );
						}
					}

				}
				else if ( zonesState > 0 )
				{
					// bring to front if another app is running
					SmartHomeTouchMain.getInstance().bringToFront();

					stateText.setText(ALARM_ALARM_STRING);

					// open the detecting intruders widget if asked code automatically
					Widget current = WidgetManager.getInstance().getCurrentWidget();
					// This check is the same as the one for entry delay, except that on mobile the
					// burglar alarm sound loops instead of beep7.
					if ( alarm.askCodeAutomatically && !(current instanceof WidgetAlarmDetecting) )
					{
						Widget widget;

						if ( isWallMountedDevice() )
						{
							widget = new WidgetAlarmChangeState("", "", alarm, 0);
							widget.setParent(WidgetManager.getInstance().getCurrentWidget());
							widget.showChild();

							SoundPlayer.getInstance().play( R.raw.beep7, true );
						}
						else
						{
							widget = new WidgetAlarmDetecting("", "", alarm);
							widget.setParent(WidgetManager.getInstance().getCurrentWidget());
							widget.showChild();

							SoundPlayer.getInstance().play( R.raw.burglar_alarm, true );
						}
					}
				}
				else if (state == ALARM_ARMING_STAY)
				{
					stateText.setText(ALARM_ARMING_STAY_STRING);

					// Beeps loop only when hasAlarmArmingBeeps is set; otherwise only the label
					// changes, and any sound already playing keeps running.
					if ( SmartHomeTouchMain.hasAlarmArmingBeeps )
						SoundPlayer.getInstance().play( R.raw.beep8, true );
				}
				else if (state == ALARM_ARMING_AWAY)
				{
					stateText.setText(ALARM_ARMING_AWAY_STRING);

					if ( SmartHomeTouchMain.hasAlarmArmingBeeps )
						SoundPlayer.getInstance().play( R.raw.beep8, true );
				}
				else if (state == ALARM_ARMED_STAY)
				{
					stateText.setText(ALARM_ARMED_STAY_STRING);
					// Reaching an armed state stops the looping arming beeps.
					SoundPlayer.getInstance().stop();
				}
				else if (state == ALARM_ARMED_AWAY)
				{
					stateText.setText(ALARM_ARMED_AWAY_STRING);
					SoundPlayer.getInstance().stop();
				}
            }
        } );
	}

	/**
	 * Any target other than mobile, including both wallpad targets, counts as wall mounted.
	 */
	private boolean isWallMountedDevice()
	{
		if ( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE )
			return false;
		else
			return true;
	}
}
