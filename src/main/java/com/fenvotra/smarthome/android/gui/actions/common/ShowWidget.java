/*
 * Click handler that displays the widget supplied at construction by calling its showChild method
 * on every click, with no error handling.
 */
package com.fenvotra.smarthome.android.gui.actions.common;

import android.view.View;

import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;

public class ShowWidget extends UIAction {

    private Widget widget;

    public ShowWidget(Widget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.showChild();
    }

}
