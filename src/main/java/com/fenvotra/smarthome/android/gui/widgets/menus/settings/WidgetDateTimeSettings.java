/*
 * Full-screen form for setting the date and time. The layout is inflated once in the constructor,
 * attached to the main view on showChild, and removed again by destroyAllChild, which clears the
 * main view. Save reads both pickers, then sends the values as numbers to the SmartServer and as
 * one formatted string to the EthernetManager. Both Save and Cancel return to the parent widget.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.common.EthernetManager;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

public class WidgetDateTimeSettings extends Widget
{
	/**
	 * Built once and re-added on each show; destroyAllChild removes it from the main view so that
	 * it can be attached again.
	 */
	protected RelativeLayout widgetFullLayout;

	/**
	 * When a widget is created it might not be a big widget which is only shown
	 * on click of the small view. It could also be one that's part of the UI. For
	 * this, you can use this constructor instead, a hideChild does nothing in this
	 * case.
	 */
	public WidgetDateTimeSettings()
	{
		super("DateTimeSettings", "Root");
    	widgetFullLayout = createWidgetFullLayout();
	}
	
	
	@Override
	public void hideChild()
	{
	}

	@Override
	public void showChild()
	{
		// Destroy current widget before setting the new one
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);

		widgetFullLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(widgetFullLayout);
	}

	@Override
	public void destroyAllChild()
	{
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	

	private RelativeLayout createWidgetFullLayout()
	{
		RelativeLayout newLayout;

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(inflater);
		newLayout = (RelativeLayout)li.inflate(R.layout.widget_set_date_time, null);

		final DatePicker datePicker1 = (DatePicker)newLayout.findViewById(R.id.datePicker1);
		final TimePicker timePicker1 = (TimePicker)newLayout.findViewById(R.id.timePicker1);
		if (timePicker1 != null)
		{
			// 24-hour mode lets the user pick hours on a 0 to 23 scale, matching the value read
			// back on save.
			timePicker1.setIs24HourView(true);
		}

		ImageButton cancel = (ImageButton)newLayout.findViewById(R.id.CancelButton);
		ImageButton saveNew = (ImageButton)newLayout.findViewById(R.id.SaveButton);

		cancel.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					WidgetManager.getInstance().getCurrentWidget().getParent().showChild();
				}
			}
		);

		saveNew.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{                    
                    TimePicker tp = (TimePicker)timePicker1;
                    DatePicker dp = (DatePicker)datePicker1;

					int yyyy = dp.getYear();
					// DatePicker months run from 0 to 11, so one is added to get a calendar month
					// from 1 to 12.
					int mm = dp.getMonth() + 1;
					int dd = dp.getDayOfMonth();
					int hh = tp.getCurrentHour();
					int nn = tp.getCurrentMinute();

					SmartServer.getInstance().setDateTime(yyyy, mm, dd, hh, nn);

                    // Builds yyyyMMdd.HHmmss with the seconds fixed at 00, and each field below 10
                    // gets a leading zero. For example, month 3, day 7, hour 9 and minute 5 give
                    // 0307.090500 after the year.
                    String dateTime = yyyy + ((mm<10)?"0":"") + mm + ((dd<10)?"0":"") + dd 
                                        + "." + ((hh<10)?"0":"") + hh + ((nn<10)?"0":"") + nn + "00";

					EthernetManager.getInstance().setTimeDate(dateTime);

					// Returns to the parent only after both updates are sent; the parent's
					// showChild then clears this form.
					WidgetManager.getInstance().getCurrentWidget().getParent().showChild();
				}
			}
		);		
		

		return newLayout;
	}
	
	public static class PrefsFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
		}
	}	
}
