/*
 * Handles the keypad on the alarm state-change screen. Digit keys build a passcode, C clears it,
 * and OK sends the passcode, its length and the target mode to the alarm device, then goes back to
 * the parent widget. After every click the code display is refreshed from the buffer, so all keys
 * of one keypad must share this one instance.
 */
package com.fenvotra.smarthome.android.gui.actions.alarm;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class ChangeAlarmStateAction extends UIAction {
	
	private AlarmDevice alarmDevice;
	private int newState;
	/**
	 * Persists across clicks and is replaced only by the C key.
	 */
	private StringBuffer passcode = new StringBuffer("");

    public ChangeAlarmStateAction(AlarmDevice alarmDevice, int newState) {
		super();
		this.alarmDevice = alarmDevice;
		this.newState = newState;
	}

	public void onClick(View v) {

    	View locationView;
    	locationView = (View) v;

    	int viewId = v.getId();
    	if (viewId == R.id.WidgetAlarmKey0Text
    			|| viewId == R.id.WidgetAlarmKey1Text 
    			|| viewId == R.id.WidgetAlarmKey2Text 
    			|| viewId == R.id.WidgetAlarmKey3Text 
    			|| viewId == R.id.WidgetAlarmKey4Text 
    			|| viewId == R.id.WidgetAlarmKey5Text
    			|| viewId == R.id.WidgetAlarmKey6Text 
    			|| viewId == R.id.WidgetAlarmKey7Text 
    			|| viewId == R.id.WidgetAlarmKey8Text 
    			|| viewId == R.id.WidgetAlarmKey9Text) {
		
    		// Appends the label text of the pressed key, so pressing 4 and then 2 gives "42".
    		passcode.append(((TextView)(v)).getText().toString());

    	} else if (viewId == R.id.WidgetAlarmKeyCText) {
    		passcode = new StringBuffer();

    	} else if (viewId == R.id.WidgetAlarmKeyOkText){
    		// The length goes with the code, so for "1234" the device gets passlen 4.
    		alarmDevice.setPasslen(passcode.length());
    		alarmDevice.setPasscode(passcode.toString());
    		alarmDevice.setMode(newState);

			// Go to the parent Widget
			goBack();
    	}

    	// The display is found inside the clicked view's parent RelativeLayout, so every key must
    	// sit directly in that layout. A click on any other view also refreshes the display.
    	TextView t = (TextView) ((RelativeLayout)(locationView.getParent())).findViewById(R.id.WidgetAlarmCurrentCodeText);
    	t.setText(passcode);
    }

	/**
	 * Unlike BackButton, does nothing when the current widget has no parent.
	 */
	private void goBack(){
		Widget currentWidget = WidgetManager.getInstance().getCurrentWidget();
		Widget parent = currentWidget.getParent();

		if (parent != null) {
			parent.showChild();
		}
	}
}
