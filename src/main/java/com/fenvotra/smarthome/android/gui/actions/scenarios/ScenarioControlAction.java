package com.fenvotra.smarthome.android.gui.actions.scenarios;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.scenarios.Scenario;

/**
 * Action to control a {@link Scenario}
 *
 */

public class ScenarioControlAction extends UIAction implements View.OnLongClickListener {
    private Scenario scenario;

    public ScenarioControlAction(Scenario s)
    {
        super();

        scenario =s;
    }

    /**
     * Does the actual actions to toggle the scenario
     *
     * @param v The clicked on UIIcon
     */
    public void onClick(View v) {
        try {
            // Toggling switches the scenario relative to its current state. A click and a long
            // click do the same thing.
            scenario.toggle();
        } catch (Exception ex) {
            // Show a warning message
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(3)");
        }
    }

    // Toggles the scenario on long click
    public boolean onLongClick(View v) {
        try {
            scenario.toggle();
        } catch (Exception ex) {
            // Show a warning message
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(3)");
            // Returning false leaves the long click unconsumed. Both handlers report a failure
            // with code (3).
            return false;
        }
        return true;
    }
}
