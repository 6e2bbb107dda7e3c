/*
 * Click handler that asks the climate device passed to the constructor to raise its temperature by
 * one step, with the step defined by the device. Any exception from the call is turned into an
 * on-screen connection-error message ending in "(3)".
 */
package com.fenvotra.smarthome.android.gui.actions.climate;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.ClimateDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

/**
 * Action to increase the temperature of a climate device
 */
public class IncreaseTemperatureAction extends UIAction {

    private ClimateDevice climateDevice;

    public IncreaseTemperatureAction(ClimateDevice climateDevice) {
        this.climateDevice = climateDevice;
    }

    @Override
    public void onClick(View view) {
        try {
            // Each click sends one increase request, so repeated taps raise the temperature
            // repeatedly.
            climateDevice.increaseTemperature();
        } catch (Exception e) {
            // Show a message on the screen
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
        }
    }
}
