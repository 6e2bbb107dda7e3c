/*
 * Click handler that reads the police number from a text field and, when it is non-empty, closes
 * the current widget by showing its parent through WidgetManager. This code only checks the
 * number's length and stores it nowhere. An empty entry and any exception both lead to the same
 * saving-error message.
 */
package com.fenvotra.smarthome.android.gui.actions.configuration.alarm;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

/**
 * Checks the entered police number and closes the widget
 */
public class SavePoliceNumberAction extends UIAction {

    private RelativeLayout bigView;

    public SavePoliceNumberAction(RelativeLayout bigView) {
        this.bigView = bigView;
    }

    @Override
    public void onClick(View view) {
        try {
            String policeNumber = ((EditText)bigView.findViewById(R.id.WidgetConfigFieldEditText)).getText().toString();
            // length() is never negative, so this is an emptiness check, and returning here leaves
            // the widget open.
            if(policeNumber.length() <= 0) {
                showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_saving_user_config));
                return;
            }

            // Show the parent to close this widget
            Widget widget = WidgetManager.getInstance().getCurrentWidget().getParent();
            // If the current widget has no parent, it stays open silently. A null current widget
            // instead throws and reaches the catch.
            if(widget != null) {
                widget.showChild();
            }

        } catch (Exception e) {
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_saving_user_config));
        }
    }
}
