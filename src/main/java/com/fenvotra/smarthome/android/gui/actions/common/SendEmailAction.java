/*
 * Click handler that stores a view given at construction, while its onClick performs no action at
 * all.
 */
package com.fenvotra.smarthome.android.gui.actions.common;

import android.view.View;

import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class SendEmailAction extends UIAction {

    private View bigView;

    public SendEmailAction(View bigView) {
        this.bigView = bigView;
    }

    @Override
    public void onClick(View view) {
        // Does nothing
    }
}
