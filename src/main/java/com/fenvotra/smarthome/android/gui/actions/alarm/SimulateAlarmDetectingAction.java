/*
 * Handles a click that opens the alarm detecting widget with empty labels and starts the burglar
 * alarm sound. The widget's parent is the widget now on screen, so it can return there.
 */
package com.fenvotra.smarthome.android.gui.actions.alarm;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAlarmDetecting;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class SimulateAlarmDetectingAction extends UIAction {

	private AlarmDevice alarm;
	public SimulateAlarmDetectingAction(AlarmDevice alarm){
		this.alarm = alarm;
	}


	public void onClick(View v) {
		try {
			Widget newWidget = new WidgetAlarmDetecting("", "", alarm);
			newWidget.setParent(WidgetManager.getInstance().getCurrentWidget());
			newWidget.showChild();
			
			// The sound plays only after the widget has been shown. If showing it throws, the
			// sound is skipped and the catch shows the connection-problem message.
			SoundPlayer.getInstance().play(R.raw.burglar_alarm, true);
		} catch (Exception e) {
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}
}
