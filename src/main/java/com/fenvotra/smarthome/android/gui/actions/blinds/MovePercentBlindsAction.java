package com.fenvotra.smarthome.android.gui.actions.blinds;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.BlindsDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.customcomponents.VerticalSeekBar;

/**
 * Makes the blinds move to a specific location defined by the percent of movement
 */
public class MovePercentBlindsAction extends UIAction implements VerticalSeekBar.OnSeekBarChangeListener {

    private BlindsDevice blinds;

    public MovePercentBlindsAction(BlindsDevice blinds) {
        this.blinds = blinds;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar verticalSeekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

    }

    /**
     * The device gets a command only when the user lets go of the bar. Changes while dragging are
     * ignored, so each gesture sends one move.
     */
    @Override
    public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
        try {
            // Send a message to the device
            int progress = verticalSeekBar.getProgress();
            // The bar progress is multiplied by 100 before it is sent, so a progress of 40 goes
            // out as 4000.
            blinds.moveTo( progress * 100 );
        } catch (Exception e) {
            // Show a message on the screen
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
        }
    }

    @Override
    public void onClick(View view) {

    }
}
