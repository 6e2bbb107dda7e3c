/*
 * Handles a click that opens an alarm state-change widget for this device with mode argument 0.
 * The widget's parent is the widget now on screen, so it can navigate back there.
 */
package com.fenvotra.smarthome.android.gui.actions.alarm;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAlarmChangeState;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class AlarmModeOffAction extends UIAction {

	private AlarmDevice alarm;

	public AlarmModeOffAction(AlarmDevice alarm){
		this.alarm = alarm;
	}
	
	public void onClick(View v) {
		try {
			Widget newWidget = new WidgetAlarmChangeState("", "", alarm, 0);
			newWidget.setParent(WidgetManager.getInstance().getCurrentWidget());
			newWidget.showChild();
		}catch (Exception e) {
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}
}
