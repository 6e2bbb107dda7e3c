/*
 * Handles a click that returns to the main menu widget.
 */
package com.fenvotra.smarthome.android.gui;

import android.view.View;

import com.fenvotra.smarthome.android.gui.widgets.MainMenuWidget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class HomeButton implements View.OnClickListener {

    public void onClick(View v) {                
        //Go to the MainMenu
        MainMenuWidget homeWidget = WidgetManager.getInstance().getMainMenu();
        // When the main menu has no children the click does nothing.
        if(homeWidget.getChildNumber() != 0) {
        	homeWidget.showChild();
        }
    }
}
