package com.fenvotra.smarthome.android.gui.actions.misc;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAlarmDetecting;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

/**
 * Action to add a new alarm notification receiver
 */

public class NewsletterAddAction extends UIAction {

    // Alarm
    private AlarmDevice alarm;

    public NewsletterAddAction(AlarmDevice alarm)
    {
        super();

        this.alarm=alarm;
    }

    public void onClick(View v)
    {
        // Opens a WidgetAlarmDetecting for this alarm, titled with the static alarm label and
        // given an empty second argument.
        try {
            // Get label
            String label = SmartHomeTouchMain.getInstance().getString(R.string.static_label_alarm);

            // Show a new alarm widget
            Widget alarmWidget = new WidgetAlarmDetecting(label,"",alarm);

            // Set the parent to the current widget
            alarmWidget.setParent(WidgetManager.getInstance().getCurrentWidget());
            
            // The parent is set before showing, so that going back from the alarm widget returns
            // to the widget that was current at click time.
            alarmWidget.showChild();
        } catch (Exception ex) {
            // Show a warning message
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
        }
    }
}
