package com.fenvotra.smarthome.android.gui.actions.warnings;

import android.view.View;

import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.MainMenuWidget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.WidgetWarnings;

/**
 * Clears the warnings screen and goes back to the main menu, where the warnings tile is hidden
 * until a sensor raises a new warning.
 */
public class WarningsCleanupAction extends UIAction {

    private WidgetWarnings warnings;

    public WarningsCleanupAction(WidgetWarnings warnings) {
        this.warnings = warnings;
    }

    @Override
    public void onClick(View view) {
        // The sensor tiles are detached from the grid while the list still holds them
        warnings.destroyAllChild();
        warnings.removeAllChild();

        MainMenuWidget mainMenu = WidgetManager.getInstance().getMainMenu();
        if (mainMenu != null)
            mainMenu.showChild();
    }

}
