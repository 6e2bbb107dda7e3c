/*
 * Handles a click that moves up one level: it shows the current widget's parent, or the main menu
 * when the current widget has no parent.
 */
package com.fenvotra.smarthome.android.gui;

import android.view.View;

import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class BackButton implements View.OnClickListener {

    public void onClick(View v) {                
    	Widget currentWidget = WidgetManager.getInstance().getCurrentWidget();
    	Widget parent = currentWidget.getParent();
        
        if(parent != null){
        	parent.showChild();
        }else{
        	WidgetManager.getInstance().getMainMenu().showChild();
        }

    }
}
