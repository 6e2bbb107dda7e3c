/*
 * Handles a click that opens an alarm state-change widget for one alarm device. The widget's
 * parent is the widget now on screen, and the mode argument comes from the isAway flag given at
 * construction.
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

public class AlarmModeOnAction extends UIAction {
	
	private AlarmDevice alarm;
	/**
	 * True gives mode argument 1 and false gives 2. The two branches differ only in that value.
	 */
	private boolean isAway;

	public AlarmModeOnAction(AlarmDevice alarm, boolean isAway){
		this.alarm = alarm;
		this.isAway = isAway;
	}

	public void onClick(View v) {
		try {
			if(isAway){
				Widget newWidget = new WidgetAlarmChangeState("", "", alarm, 1);
				newWidget.setParent(WidgetManager.getInstance().getCurrentWidget());
				newWidget.showChild();
			}else{
				Widget newWidget = new WidgetAlarmChangeState("", "", alarm, 2);
				newWidget.setParent(WidgetManager.getInstance().getCurrentWidget());
				newWidget.showChild();
			}
		} catch (Exception e) {
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}
}
