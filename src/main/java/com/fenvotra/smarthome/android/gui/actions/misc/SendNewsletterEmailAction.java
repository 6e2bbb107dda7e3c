/*
 * Submits the address typed into a layout's email field as a newsletter subscription. The layout
 * is kept from construction, and its edit text is looked up and read on every click, so the text
 * sent is whatever the field holds at that moment. A false result or any exception shows the
 * connection-problem message with suffix (10). On success a confirmation is shown and the current
 * widget's parent, if it has one, is shown again.
 */
package com.fenvotra.smarthome.android.gui.actions.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.email.EmailUtils;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

/**
 * Action to send subscription command to Newsletter email
 *
 */

public class SendNewsletterEmailAction extends UIAction {
    // Parent RelativeLayout
    private RelativeLayout bigView;

    public SendNewsletterEmailAction(RelativeLayout v)
    {
        super();

        bigView=v;
    }

    @Override
    public void onClick(View v) {
        try {
            // Send the subscription for the entered address
            if (!EmailUtils.sendNewsletterSubscribeEmail(((EditText) bigView.findViewById(R.id.WidgetEmailEditText)).getText().toString())) {
                showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(10)");
            } else {
                // Show confirmation message
                showMessage(SmartHomeTouchMain.getInstance().getString(R.string.newsletter_confirmation));

                // Go back to the parent widget
                Widget parent = WidgetManager.getInstance().getCurrentWidget().getParent();
                // A widget without a parent stays on screen after the confirmation message.
                if (parent != null)
                    parent.showChild();
            }
        } catch (Exception ex) {
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(10)");
        }
    }
}
