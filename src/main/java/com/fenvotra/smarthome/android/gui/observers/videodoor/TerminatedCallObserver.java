/*
 * Returns the video-door screen to its idle state when a call ends. The constructor looks up the
 * call buttons and both borders in the big view. Unless Settings marks this unit as a slave
 * wallpad, it hides the buttons at once. notifyChange posts a runnable to the GUI handler that
 * repeats the hiding, removes the call video from videoBorder and, when the video-door widget is
 * the current one, switches to the main menu.
 */
package com.fenvotra.smarthome.android.gui.observers.videodoor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.WidgetVideoDoor;

public class TerminatedCallObserver implements Observer {

	private RelativeLayout videoBorder = null;
	private RelativeLayout infoBorder = null;
	@SuppressWarnings("unused")
	private View bigView = null;
	/**
	 * Both sizes are read once at construction; a view that has not been laid out yet reports 0
	 * for each.
	 */
	private int infoBorderHeight = 0;
	private int infoBorderWeight = 0;
	
	private ImageView callButtonImage;
	private ImageView hangupButtonImage;
	private TextView callButton;
	private TextView hangupButton;	
	
	public TerminatedCallObserver(View smallView, View bigView) {
		
		callButton = (TextView) bigView.findViewById(R.id.WidgetPickUpButton);
		hangupButton = (TextView) bigView.findViewById(R.id.WidgetHangUpButton);
		
		this.callButtonImage = (ImageView) bigView.findViewById(R.id.WidgetPickUpButtonImage);
		this.hangupButtonImage = (ImageView) bigView.findViewById(R.id.ImageView01);		
		
		//Get info border size
		infoBorder = (RelativeLayout) bigView.findViewById(R.id.infoBorder);
		infoBorderHeight = infoBorder.getHeight();
		infoBorderWeight = infoBorder.getWidth();
		videoBorder = (RelativeLayout) bigView.findViewById(R.id.videoBorder);

		// The setting is compared as text, ignoring case, against "false"; any other value leaves
		// the buttons as they are.
		if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("false")) {
			callButton.setVisibility(View.INVISIBLE);
			hangupButton.setVisibility(View.INVISIBLE);
			if (callButtonImage != null) {
                callButtonImage.setVisibility(View.INVISIBLE);
			}
			if (hangupButtonImage != null) {
                hangupButtonImage.setVisibility(View.INVISIBLE);
			}
		}
		
		this.bigView = bigView;
	}

	@Override
	public void notifyChange(Observable.NotificationType notificationType, String source,
			Object obj) {
		
		SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {

			@Override
			public void run() {
				// The check runs again at call end because IncomingCallObserver makes these
				// buttons visible during the call.
				if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("false")) {
					callButton.setVisibility(View.INVISIBLE);
					hangupButton.setVisibility(View.INVISIBLE);
					if (callButtonImage != null) {
		                callButtonImage.setVisibility(View.INVISIBLE);
					}
					if (hangupButtonImage != null) {
		                hangupButtonImage.setVisibility(View.INVISIBLE);
					}
				}
				
				//Finishing call
				videoBorder.removeAllViews();
				
				// The main menu is shown only if the video-door widget is still current, so a call
				// ending while another widget is open does not switch screens.
				WidgetManager wManager = WidgetManager.getInstance();
				 if (wManager.getCurrentWidget() instanceof WidgetVideoDoor) {
					 wManager.getMainMenu().showChild();
				 }
			}
			
		});
		
	}

}
