package com.fenvotra.smarthome.android.gui.actions;

import android.view.View;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;

/**
 * Base of the actions the screens attach to their buttons as click listeners.
 */
public abstract class UIAction implements View.OnClickListener {

    public UIAction() {
    }

    /**
     * Shows a short message on the screen. Can be called from any thread.
     */
    protected void showMessage(String message) {
        SmartHomeTouchMain.getInstance().showMessage(message);
    }

}
