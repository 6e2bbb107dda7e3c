/*
 * Toggles an on/off device from both a tap and a long press, and reports any failure as a
 * connection problem; the (3) and (4) suffixes tell the two handlers apart.
 */
package com.fenvotra.smarthome.android.gui.actions.generic;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.OnOffGenericDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class GenericOnOffControlAction extends UIAction implements View.OnLongClickListener
{
	private OnOffGenericDevice onOffGenericDevice;
	
	public GenericOnOffControlAction(OnOffGenericDevice onOffGenericDevice)
	{		
		this.onOffGenericDevice = onOffGenericDevice;	
	}
	

	@Override
	public void onClick(View v)
	{
		try
		{
			onOffGenericDevice.toggle();
		}
		catch (Exception exc)
		{
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(3)");
		}
	}

	@Override
	public boolean onLongClick(View view) {
		try
		{
			onOffGenericDevice.toggle();
		}
		catch (Exception exc)
		{
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem) + "(4)");
			return false;
		}
		// True tells Android the long press was consumed; the false returned above on failure
		// leaves it unconsumed.
		return true;
	}
};
