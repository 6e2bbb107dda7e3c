/*
 * Shared by the up and down time buttons of a timed on/off device: a click on the view whose id is
 * the up button calls upTime, and a click on any other view this is attached to calls downTime, so
 * it belongs only on those two buttons.
 */
package com.fenvotra.smarthome.android.gui.actions.generic;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.OnOffTimeGenericDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class GenericOnOffTimeChangeAction extends UIAction
{
	private OnOffTimeGenericDevice onOffTimeGenericDevice;
	
	public GenericOnOffTimeChangeAction(OnOffTimeGenericDevice onOffTimeGenericDevice)
	{		
		this.onOffTimeGenericDevice = onOffTimeGenericDevice;
	}
	

	@Override
	public void onClick(View v)
	{
		try
		{
			if (v.getId() == R.id.WidgetGenericUpTimeButton)
				onOffTimeGenericDevice.upTime();
			else
				onOffTimeGenericDevice.downTime();
		}
		catch (Exception exc)
		{
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}	
};
