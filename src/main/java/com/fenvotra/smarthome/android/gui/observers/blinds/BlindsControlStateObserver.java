/*
 * Shows a blind's movement state as text in the big widget view. Each notification carries an
 * integer code, and the label update is posted to the GUI handler so it runs on that handler's
 * thread rather than the notifying one.
 */
package com.fenvotra.smarthome.android.gui.observers.blinds;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

public class BlindsControlStateObserver implements Observer {
	
	private boolean isGroup;
	private TextView blindsVerticalStateText;
	private Handler handler = SmartHomeTouchMain.getInstance().getGuiHandler();
	private String STOPPED_STATE_STRING = "Stopped";
	private String MOVEUP_STATE_STRING = "Opening";
	private String MOVEDOWN_STATE_STRING = "Closing";
	
	/**
	 * Only the big view is used. The state label is looked up once here and reused on every
	 * notification.
	 */
	public BlindsControlStateObserver(View smallWidgetView, final View bigWidgetView) {
		this.blindsVerticalStateText = (TextView) bigWidgetView.findViewById(R.id.WidgetBlindsVerticalStateText);
	}

	@Override
	public void notifyChange(Observable.NotificationType type, String name, final Object value) {
		// The value is final so the posted runnable can read it later, and the Integer cast
		// happens only when the runnable runs; a null value would throw there on unboxing.
		handler.post(new Runnable() {
			public void run() {
				// 1 = moving up, 2 = moving down, anything else = stopped
				if (((Integer) value) == 1) {
					blindsVerticalStateText.setText(MOVEUP_STATE_STRING);
				}
				else if (((Integer) value) == 2) {
					blindsVerticalStateText.setText(MOVEDOWN_STATE_STRING);
				}
				else {
					blindsVerticalStateText.setText(STOPPED_STATE_STRING);
				}
			}
		});
	}

	/**
	 * Left empty, so this observer reacts only to the typed notification above.
	 */
	public void notifyChange(String arg0, int arg1, int arg2) {
		
	}
}
