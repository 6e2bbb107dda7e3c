/*
 * Reacts to an incoming-call notification by setting the video-door widget's incoming-call flag
 * and then, on the GUI handler, bringing the app to the front and showing the pick-up and hang-up
 * controls. The constructor looks up all four controls once in the big view. notifyChange ignores
 * its arguments and posts every view change rather than touching views itself.
 */
package com.fenvotra.smarthome.android.gui.observers.videodoor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.gui.widgets.WidgetVideoDoor;

public class IncomingCallObserver implements Observer {

	private final WidgetVideoDoor widget;
	private ImageView callButtonImage;
	private ImageView hangupButtonImage;
	private TextView callButton;
	private TextView hangupButton;
	
	public IncomingCallObserver(WidgetVideoDoor widget, View smallView, View bigView) {
		this.widget = widget;
		
		callButton = (TextView) bigView.findViewById(R.id.WidgetPickUpButton);
		hangupButton = (TextView) bigView.findViewById(R.id.WidgetHangUpButton);
		
		this.callButtonImage = (ImageView) bigView.findViewById(R.id.WidgetPickUpButtonImage);
		this.hangupButtonImage = (ImageView) bigView.findViewById(R.id.ImageView01);
	}

	@Override
	public void notifyChange(Observable.NotificationType notificationType, String source,
			Object obj) {
		// The flag is set on the notifying thread before the posted work runs, so it is already
		// true when notifyChange returns.
		this.widget.isUnderIncommingCall=true;
		System.out.println("Incoming Call On Observer 1");

		SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {

			@Override
			public void run() {
								
				SmartHomeTouchMain.getInstance().bringToFront();
				System.out.println("Incoming Call On Observer 2");
				callButton.setVisibility(View.VISIBLE);
				callButton.setText(R.string.action_pick_up);
				hangupButton.setVisibility(View.VISIBLE);

				// The two images may be absent from the layout, so they are null-checked while the
				// text buttons are not.
				if (callButtonImage != null) {
	                callButtonImage.setVisibility(View.VISIBLE);
				}
				if (hangupButtonImage != null) {
	                hangupButtonImage.setVisibility(View.VISIBLE);
				}
				// The widget is shown only after its call controls are visible.
				widget.showChild();
				System.out.println("Incoming Call On Observer 3");
			}

		});
	}
}
