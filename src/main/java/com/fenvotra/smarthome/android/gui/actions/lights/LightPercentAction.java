/*
 * Forwards a vertical seek bar's position to a dimmer device as a percent control value. Clicks,
 * the start of a touch and progress changes during a drag do nothing. If the device call throws,
 * the connection-problem message is shown with the suffix (3).
 */
package com.fenvotra.smarthome.android.gui.actions.lights;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.LightDimmerDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.customcomponents.VerticalSeekBar;

/**
 * Action to control a {@link LightDimmerDevice}
 *
 */

public class LightPercentAction extends UIAction implements VerticalSeekBar.OnSeekBarChangeListener {

	private LightDimmerDevice light;
	
	public LightPercentAction(LightDimmerDevice lightPercentDevice)
	{
		super();
		
		light=lightPercentDevice;
	}
	
	@Override
	public void onClick(View v) {
		
	}

	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		
	}

	/**
	 * The value is sent only when the finger is lifted, so one drag makes one device call with the
	 * final progress rather than one call per progress step.
	 */
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        try {
            // Get percent
            int percent = seekBar.getProgress();
            // Send to the control device
            light.setPercentControlValue(percent);
        } catch (Exception ex) {
            // Show a warning message
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(3)");
        }
    }

	public void onProgressChanged(VerticalSeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

}
