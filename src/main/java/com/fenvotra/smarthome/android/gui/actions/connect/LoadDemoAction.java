/*
 * Starts demo mode on click: builds an offline demo server, makes it the active server, starts it,
 * and then loads the app layout from the demo XML. A failure at any step shows the demo-loading
 * error.
 */
package com.fenvotra.smarthome.android.gui.actions.connect;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.smartserver.DemoOfflineSmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;

public class LoadDemoAction extends UIAction
{
	
	public LoadDemoAction()
	{
		;
	}
	

	@Override
	public void onClick(View v)
	{			
		try {
			// The demo runs on the offline demo server, as ConnectAction does with the demo picked
			SmartServer demoServer = new DemoOfflineSmartServer();
			SmartServerManager.getInstance().setActiveSmartServer(demoServer);
			demoServer.start();
			// Loading runs only after the demo server is active and started.
			SmartHomeTouchMain.getInstance().getApplicationLoader().loadAppFromXmlDemo();
		}
		catch(Exception exc)
		{
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_loading_demo));
		}
		
	}
		
};
