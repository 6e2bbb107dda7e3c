/*
 * Switches the video-door widget over to the VoIP engine's video view once a call is in progress.
 * Each notification resets the retry counter and posts manageVideoViews to the GUI handler. That
 * runnable removes the widget's MJPEG and JPEG views, empties videoBorder and adds the engine's
 * view. When the engine has no view yet, it re-posts itself one second later. The counter is
 * shared between the notification and the runnable, so a new notification restarts the retries.
 */
package com.fenvotra.smarthome.android.gui.observers.videodoor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.gui.widgets.WidgetVideoDoor;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.voip.VoipEngine;

public class InprogressCallObserver implements Observer {

	private RelativeLayout videoBorder = null;
	@SuppressWarnings("unused")
	private RelativeLayout infoBorder = null;
	@SuppressWarnings("unused")
	private View bigView = null;
	private WidgetVideoDoor widgetVideoDoor = null;
	
	/**
	 * Counts null views from the engine. With the check below, the runnable runs at most four
	 * times per notification: the first post and three delayed retries (0→1, 1→2, 2→3 re-post; 3→4
	 * stops).
	 */
	private int manageViewTries = 0;

	public InprogressCallObserver(View smallView, View bigView, WidgetVideoDoor videoDoor) {
		videoBorder = (RelativeLayout) bigView.findViewById(R.id.videoBorder);
		infoBorder = (RelativeLayout) bigView.findViewById(R.id.infoBorder);
		
		widgetVideoDoor = videoDoor;
		this.bigView = bigView;
	}

	@Override
	public void notifyChange(Observable.NotificationType notificationType, String source,
			Object obj) {
		
		manageViewTries = 0;
		
		SmartHomeTouchMain.getInstance().getGuiHandler().post(manageVideoViews);
	}
	
	/**
	 * Held in a field so the runnable can re-post the very same instance of itself.
	 */
	private Runnable manageVideoViews = new Runnable() {

		@Override
		public void run() {
			Log.e("pt.smarthome.videodoor", "Getting video h263 view...");
			View currentVideoView = VoipEngine.getInstance().getVideoView();
			if (currentVideoView != null) {
				Log.e("pt.smarthome.videodoor", "Removing videodoor mjpeg view...");
				widgetVideoDoor.removeMjpegView();
				Log.e("pt.smarthome.videodoor", "Removing videodoor jpeg view...");
				widgetVideoDoor.removeJpegView();
				Log.e("pt.smarthome.videodoor", "Removing videodoor all views...");
				// Clearing the border first keeps a video view from an earlier call from staying
				// next to the new one.
				videoBorder.removeAllViews();
				Log.e("pt.smarthome.videodoor", "Adding video h263 view...");
				
				// A view can have only one parent, and addView throws IllegalStateException for a
				// view still attached elsewhere, so it is detached first.
				if(currentVideoView.getParent() != null)
				{
					((ViewGroup)currentVideoView.getParent()).removeView(currentVideoView);
					Log.w("pt.smarthome.videodoor", "Remove from parent: video h263 view");
				}
				
				videoBorder.addView(currentVideoView);
				Log.e("pt.smarthome.videodoor", "Added video h263 view to videoBorder");
			} else {
				Log.e("pt.smarthome", "Video view returned by sip engine is null. Try Again 1 second later");
				manageViewTries ++;
				if (manageViewTries < 4) {
					SmartHomeTouchMain.getInstance().getGuiHandler().postDelayed(manageVideoViews, 1000);
				}
			}
		}
		
	};
}
