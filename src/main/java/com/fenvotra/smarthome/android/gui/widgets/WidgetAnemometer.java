/*
 * Shows an anemometer as a small tile with its name and zone, and keeps the tile's wind speed and
 * wind direction labels up to date. The constructor inflates the tile first and then registers two
 * observers on the device, one for the wind speed member and one for the wind direction member.
 * Each observer queues its label change on the GUI handler. Direction codes go through
 * getDirectionString before display. Clicking, showing and hiding do nothing, and destroyAllChild
 * only clears the shared main view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.AnemometerDevice;

public class WidgetAnemometer extends Widget implements View.OnClickListener
{
	public WidgetAnemometer(String name, String division, AnemometerDevice dev)
	{
		super(name, division);
		
		// The tile must exist before the observers are added, because their runnables look up
		// labels inside smallView. The zone name comes from the device, not from the division
		// argument.
		RelativeLayout relativeView = createWidgetLayout(name, dev.getZone().getName());
		relativeView.setOnClickListener(this);
		smallView = relativeView;
	
		// Only the member-notification form of notifyChange does anything; the command form is
		// left empty.
		dev.addObserver(new Observer() {
			
			public void notifyChange(final String cmdName, final int cmdValue, final int command) {
			}

			public void notifyChange(final Observable.NotificationType type, final String member, final Object value) {
				
				// The label change is queued on the application's GUI handler instead of being
				// made in the notifying thread.
				SmartHomeTouchMain.getInstance().getGuiHandler().post( new Runnable() {

					public void run() {
						// The value must be an Integer, otherwise the cast throws inside the
						// posted runnable; 12 is shown as "12 Km/h".
						final int displayVal = (Integer)value;
						TextView textView = (TextView) smallView.findViewById(R.id.WindSpeed);
						textView.setText(displayVal + " Km/h");
					}
				});
			}
			
		}, dev.WIND_SPEED_MEMBER_FULL_ID);
		
		dev.addObserver(new Observer() {
			
			public void notifyChange(final String cmdName, final int cmdValue, final int command) {
			}

			public void notifyChange(final Observable.NotificationType type, final String member, final Object value) {
				
				SmartHomeTouchMain.getInstance().getGuiHandler().post( new Runnable() {

				    public void run() {
					int displayVal = (Integer)value;
					// For example, 4 becomes "SE", and a code outside 1 to 8 shows "Loading...".
					String dirString = getDirectionString(displayVal);
					TextView textView = (TextView) smallView.findViewById(R.id.WindDirection);
					textView.setText(dirString);
			    	    }
			   });
			}
			
		}, dev.WIND_DIRECTION_MEMBER_FULL_ID);
		
		
	}
	
	/**
	 * Maps 1 to 8 clockwise from north (1 N, 3 E, 5 S, 7 W). Any other value, including 0 or a
	 * negative, has no case and returns the initial "Loading...".
	 */
	private String getDirectionString(int direction)
	{
		String displayVal = "Loading..."; 
		
		switch  (direction) {
		case 1:
			displayVal = "N";
			break;
		case 2:
			displayVal = "NE";
			break;
		case 3:
			displayVal = "E";
			break;
		case 4:
			displayVal = "SE";
			break;
		case 5:
			displayVal = "S";
			break;
		case 6:
			displayVal = "SW";
			break;
		case 7:
			displayVal = "W";
			break;
		case 8:
			displayVal = "NW";
			break;
		}
		
		return displayVal;
	}
	
	public void onClick(View arg0)
	{
		
	}

	@Override
	public void hideChild() {
		
	}

	@Override
	public void showChild() {
		
	}

	/**
	 * Runs the base-class scroll view removal first, then empties the main view.
	 */
	public void destroyAllChild() 
	{
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	/**
	 * The inflater comes from the main view's context, so WidgetManager's main view must exist
	 * before this widget is built. The layout is inflated with no parent.
	 */
	private RelativeLayout createWidgetLayout(String widgetName, String divisionName)
	{
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
		RelativeLayout relativeView = (RelativeLayout) inflater.inflate(R.layout.widgetanemometer, null);
		
		TextView myTxt = (TextView) relativeView.findViewById(R.id.WidgetSensorName);
		myTxt.setText(widgetName);
		
		myTxt = (TextView) relativeView.findViewById(R.id.WidgetNodeDivisionName);
		myTxt.setText(divisionName);
		
        return relativeView;
	}

}
