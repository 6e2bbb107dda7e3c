/*
 * Toggles a timed on/off device on each click. Any exception from the toggle is caught and shown
 * as a connection-problem message with the (3) suffix, the same suffix the other generic actions
 * use in their click handlers.
 */
package com.fenvotra.smarthome.android.gui.actions.generic;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.OnOffTimeGenericDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class GenericOnOffTimeControlAction extends UIAction
{
	private OnOffTimeGenericDevice onOffTimeGenericDevice;
	
	public GenericOnOffTimeControlAction(OnOffTimeGenericDevice onOffTimeGenericDevice)
	{		
		this.onOffTimeGenericDevice = onOffTimeGenericDevice;	
	}
	

	@Override
	public void onClick(View v)
	{
		try
		{
			onOffTimeGenericDevice.toggle();
		}
		catch (Exception exc)
		{
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}
};
