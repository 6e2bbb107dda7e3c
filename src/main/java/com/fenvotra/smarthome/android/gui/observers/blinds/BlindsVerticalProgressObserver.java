/*
 * Reflects a blind's position in both widget views: a label with the closed percentage, and two
 * background icons whose heights shrink as the blind opens. The icons' layout heights at
 * construction are the full, fully closed sizes. Each update is posted to the GUI handler. Icons
 * are resized only when the whole percent changes and the small view is neither pressed nor
 * hovered. An attached small view must also carry the "FREE" tag and gets its params edited in
 * place, while a detached one has its params set back on both icons.
 */
package com.fenvotra.smarthome.android.gui.observers.blinds;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

public class BlindsVerticalProgressObserver implements Observer {
	
	private ImageView backIconSmallView;
	private int backIconSmallViewMaxSize;
	private ImageView backIconBigView;
	private int backIconBigViewMaxSize;
	private TextView blindsVerticalStateText;
	private Handler handler = SmartHomeTouchMain.getInstance().getGuiHandler();
	private String CLOSE_STATE_STRING;
	private View smallView;
	/**
	 * Read and written only inside posted runnables, which all run on the handler's thread.
	 */
	private int lastValue = -1;
	
	public BlindsVerticalProgressObserver(View smallWidgetView, final View bigWidgetView) {
		smallView = smallWidgetView;
		// The localized "closed" word is prefixed with "% " so it can follow the number directly,
		// as in 75% followed by that word.
		CLOSE_STATE_STRING = "% "+SmartHomeTouchMain.getInstance().getString(R.string.device_state_closed);
		this.blindsVerticalStateText = (TextView) bigWidgetView.findViewById(R.id.WidgetBlindsVerticalStateText);
		this.backIconSmallView = ((ImageView) smallWidgetView.findViewById(R.id.WidgetNodeImageBack));
		// This height is reached when the value is 0; at 10000 the icon height becomes 0.
		this.backIconSmallViewMaxSize = backIconSmallView.getLayoutParams().height;
		this.backIconBigView = ((ImageView) bigWidgetView.findViewById(R.id.WidgetBlindsStateImageBack));
		this.backIconBigViewMaxSize = backIconBigView.getLayoutParams().height;
	}

	@Override
	public void notifyChange(Observable.NotificationType type, String name, final Object value) {
		handler.post(new Runnable() {
			public void run() {
				// value is the open position in hundredths of a percent (0..10000)
				blindsVerticalStateText.setText(100 - (((Integer) value) / 100) + CLOSE_STATE_STRING);
				// Icons are only resized when the whole percent changes. lastValue starts at -1,
				// so the first update always resizes. It is only stored once a resize below is
				// done.
				if(lastValue != ((Integer) value)/100)
				{
					// When the small view is pressed or hovered, the label still updates but
					// lastValue is not touched, so the same percent is retried on the next
					// notification.
					if(!smallView.isPressed() && !smallView.isHovered()) {
						if(smallView.getParent() != null)
						{
							// An attached view that is not tagged "FREE" is skipped without
							// storing lastValue, so a later update with the same percent tries
							// again.
							if(!smallView.isPressed() && smallView.getTag().equals("FREE"))
							{
								// Example: a max height of 200 and a value of 2550 give 200 * 7450
								// / 10000 = 149 by integer division, and the label shows 100 - 25
								// = 75.
								int newBackIconSmallViewSize = (backIconSmallViewMaxSize * (10000 - ((Integer) value)) / 10000);
								backIconSmallView.getLayoutParams().height = newBackIconSmallViewSize;
					
								int newBackIconBigViewSize = (backIconBigViewMaxSize * (10000 - ((Integer) value)) / 10000);
								backIconBigView.getLayoutParams().height = newBackIconBigViewSize;
								// Only the small view is asked to lay out again; the big icon's
								// params are changed in place without a request of their own.
								smallView.requestLayout();
								lastValue = ((Integer) value)/100;
							}
						}
						else
						{
							// With a detached small view, the params are reassigned through
							// setLayoutParams, which also requests a layout for each icon.
							int newBackIconSmallViewSize = (backIconSmallViewMaxSize * (10000 - ((Integer) value)) / 10000);
							ViewGroup.LayoutParams smalll = backIconSmallView.getLayoutParams();
							smalll.height = newBackIconSmallViewSize;
							backIconSmallView.setLayoutParams(smalll);
				
							int newBackIconBigViewSize = (backIconBigViewMaxSize * (10000 - ((Integer) value)) / 10000);
							ViewGroup.LayoutParams bigg = backIconBigView.getLayoutParams();
							bigg.height = newBackIconBigViewSize;
							backIconBigView.setLayoutParams(bigg);
							lastValue = ((Integer) value)/100;
						}
					}
				}
			}
		});
	}

	public void notifyChange(String arg0, int arg1, int arg2) {
		
	}
}
