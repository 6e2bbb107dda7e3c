/*
 * Handles a click that opens the alarm detecting widget for one alarm device, titled with the
 * localized alarm label. The widget's parent is the widget now on screen, and any failure becomes
 * a connection-problem message instead of an exception.
 */
package com.fenvotra.smarthome.android.gui.actions.alarm;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAlarmDetecting;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class ShowAlarmingScreenAction extends UIAction {

	private AlarmDevice alarm;
	public ShowAlarmingScreenAction(AlarmDevice alarm){
		this.alarm = alarm;
	}


	public void onClick(View v) {
		try {
			// The label is read from resources on each click, so it follows the current locale.
			String label = SmartHomeTouchMain.getInstance().getString(R.string.static_label_alarm); 
			
			Widget newWidget = new WidgetAlarmDetecting(label, "", alarm);
			newWidget.setParent(WidgetManager.getInstance().getCurrentWidget());
			newWidget.showChild();
		} catch (Exception e) {
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}
}
