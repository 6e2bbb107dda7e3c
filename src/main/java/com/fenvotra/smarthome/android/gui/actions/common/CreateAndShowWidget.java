package com.fenvotra.smarthome.android.gui.actions.common;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.menus.cameras.WidgetCameraAdd;

/**
 * Allow the bind of a class to a OnClickListener showing the created widget
 */
public class CreateAndShowWidget extends UIAction {

    private Class clazz;

    public CreateAndShowWidget(Class clazz) {
        // Register the class to apply the action
        this.clazz = clazz;
    }

    @Override
    public void onClick(View view) {
        Widget widget = createWidget();
        if(widget != null) {
            widget.showChild();
        }
    }

    /**
     * Create the widget based on the class received in the constructor
     */
    public Widget createWidget() {
        Widget result = null;
        String title = "";
        // Only WidgetCameraAdd is recognised. Any other class returns null, and onClick then shows
        // nothing.
        if(clazz.equals(WidgetCameraAdd.class)) {
            title = SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_config);
            // The configuration menu string is passed as both constructor arguments.
            result = new WidgetCameraAdd(title, title);
        }
        return result;
    }
}
