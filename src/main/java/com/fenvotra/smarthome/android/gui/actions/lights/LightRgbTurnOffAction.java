/*
 * Click handler that sets the held RGB light's state to 0. If the device call throws, the
 * connection-problem message with suffix (3) is shown instead.
 */
package com.fenvotra.smarthome.android.gui.actions.lights;

import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.LightRgbDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class LightRgbTurnOffAction extends UIAction{

	private LightRgbDevice rgbLight;
	
	public LightRgbTurnOffAction(LightRgbDevice l){
		super();
		rgbLight=l;
	}
	
	@Override
	public void onClick(View v) {
		try{
			rgbLight.setState(0);
		}catch(Exception ex){
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(3)");
		}
	}

}
