package com.fenvotra.smarthome.android.gui.actions.connect;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class LoadDemoAction extends UIAction
{
	
	public LoadDemoAction()
	{
		;
	}
	

	/**
	 * Loads the demo app from XML. Any failure shows the demo-loading error instead of
	 * propagating.
	 */
	@Override
	public void onClick(View v)
	{			
		try {
			SmartHomeTouchMain.getInstance().getApplicationLoader().loadAppFromXmlDemo();
		}
		catch(Exception exc)
		{
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_loading_demo));
		}
		
	}
		
};
