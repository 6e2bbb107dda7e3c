/*
 * Sends one fixed control value to a heating device each time its button is clicked; failures show
 * the connection-problem message.
 */
package com.fenvotra.smarthome.android.gui.actions.heatingdevices;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.Dhc3000Device;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class ControlDhc3000Action extends UIAction
{
    private Dhc3000Device pelletsMachine;

	/**
	 * This variable indicates which control value is going to be sent.
	 * */
	private int mode;

	/**
	 * value becomes the mode, so each button needs its own instance carrying the value it sends.
	 */
	public ControlDhc3000Action(Dhc3000Device pelletsMachine, int value)
	{
		this.pelletsMachine = pelletsMachine;
		this.mode = value;
	}
	

	@Override
	public void onClick(View v)
	{
        try
		{
            pelletsMachine.setControlValue(mode);
        }
		catch (Exception exc)
		{
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}
};
