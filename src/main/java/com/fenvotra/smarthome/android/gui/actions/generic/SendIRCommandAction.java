/*
 * Sends an infrared command on click, taking the command number from the clicked view's tag, so
 * one action can serve many buttons.
 */
package com.fenvotra.smarthome.android.gui.actions.generic;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.InfraRedDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class SendIRCommandAction extends UIAction
{
	private InfraRedDevice infraRedDevice;
	
	public SendIRCommandAction(InfraRedDevice infraRedDevice)
	{		
		this.infraRedDevice = infraRedDevice;	
	}
	

	@Override
	public void onClick(View v)
	{
		// The tag must be a String of digits: "12" sends command 12, while a non-String tag or
		// unparsable text throws and is shown as a connection problem.
		try
		{
			// The view's tag holds the command number
			String tagString = (String)v.getTag();
			
			// Send command
			infraRedDevice.sendCommand(Integer.parseInt(tagString));
		}
		catch (Exception exc)
		{
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}
};
