/*
 * Sets an RGB light to the colour painted on the clicked view. The colour is read from the paint
 * of the view's background, so only a view whose background is a ShapeDrawable sends anything; a
 * missing or other kind of background is ignored without any message. If the device call throws,
 * the connection-problem message with suffix (3) is shown.
 */
package com.fenvotra.smarthome.android.gui.actions.lights;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.LightRgbDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class LightRgbColorChangeAction extends UIAction {
	
	private LightRgbDevice rgbLight;

	public LightRgbColorChangeAction(LightRgbDevice l)
	{
		super();
		rgbLight=l;
	}
	
	@Override
	public void onClick(View v) {
		try{
			if(v.getBackground()!=null){
				Drawable background = v.getBackground();
				
				if(background instanceof ShapeDrawable){
					ShapeDrawable shape = (ShapeDrawable) background;
					int color = shape.getPaint().getColor();
					rgbLight.setColor(color);
				}
			}
			
		}catch(Exception ex){
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+"(3)");
		}

	}

}
