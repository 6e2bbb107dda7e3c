/*
 * Builds an energy meter tile for a menu and a full detail view, inflating both once in the
 * constructor. Four observers are subscribed on the device, each under its own member id (power,
 * today, current month, current year), and each is handed both views. Tapping the tile runs
 * showChild, which asks the current widget to tear down its children, makes this widget current,
 * and wraps the detail view in a new scroll view on the main view. destroyAllChild reverses that
 * by detaching the scroll view's content and clearing the main view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.EnergyMeterDevice;
import com.fenvotra.smarthome.android.gui.observers.sensors.CurrentMonthConsumptionObserver;
import com.fenvotra.smarthome.android.gui.observers.sensors.CurrentYearConsumptionObserver;
import com.fenvotra.smarthome.android.gui.observers.sensors.EMeterPowerObserver;
import com.fenvotra.smarthome.android.gui.observers.sensors.TodayConsumptionObserver;

public class WidgetEnergyMeter extends Widget implements View.OnClickListener
{
	
	/**
	 * The same detail view instance is reused by every showChild, so the observers built in the
	 * constructor keep updating the view that gets shown.
	 */
	protected View  bigView;
	
	public WidgetEnergyMeter(String widgetText, String widgetDescription, EnergyMeterDevice device )
	{
		super(widgetText, widgetDescription);

		RelativeLayout widgetLayout = createWidgetLayout(widgetText, device.getZone().getName());
		// The tile handles its own clicks, and onClick opens the detail view.
		widgetLayout.setOnClickListener(this);
		smallView = widgetLayout;
		
		bigView = createWidgetFullLayout(widgetText, device.getZone().getName());

		// Add listener to state
		EMeterPowerObserver deviceObserver = new EMeterPowerObserver( smallView, bigView  );
		// The observers and the views must exist before they are subscribed, so subscription is
		// the last step of the constructor.
		device.addObserver(deviceObserver, device.POWER_MEMBER_FULL_ID );
		
		TodayConsumptionObserver todayObserver = new TodayConsumptionObserver( smallView, bigView  );
		device.addObserver(todayObserver, device.TODAY_CONSUMPTION_MEMBER_FULL_ID );

		CurrentMonthConsumptionObserver currentMonthObserver = new CurrentMonthConsumptionObserver( smallView, bigView  );
		device.addObserver( currentMonthObserver, device.CURRENT_MONTH_CONSUMPTION_MEMBER_FULL_ID );

		CurrentYearConsumptionObserver currentYearObserver = new CurrentYearConsumptionObserver( smallView, bigView  );
		device.addObserver( currentYearObserver, device.CURRENT_YEAR_CONSUMPTION_MEMBER_FULL_ID );

	}
	
	/**
	 * The order matters: the previous widget clears the main view before this widget becomes
	 * current and adds its own scroll view, so two full layouts are never stacked.
	 */
	@Override
	public void showChild()
	{
		// Destroy current child
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();

		// Set this Widget as current Widget
		WidgetManager.getInstance().setCurrentWidget(this);
		
	    // A fresh scroll view is made on each call; bigView can only be added to it if it has no
	    // parent, and destroyAllChild calls removeScrollViewChild before clearing the main view.
	    // The -1 layout params are MATCH_PARENT, so both fill the screen.
	    scrollView = new ScrollView( WidgetManager.getInstance().getMainView().getContext() );
	    
	    // Put the full layout inside the scroll view
	    scrollView.addView(bigView, new ViewGroup.LayoutParams(-1, -1));
	    
		// Add the scroll view to the main view
		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(-1, -1));		
	}
	
	@Override
	public void hideChild()
	{
	}
	
	/**
	 * Runs when another widget's showChild, or this one's, replaces the screen; it empties the
	 * scroll view first, then removes everything from the main view.
	 */
	@Override
	public void destroyAllChild()
	{
		removeScrollViewChild();
		// Remove the above level widgets
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	// Layout for the menu
	private RelativeLayout createWidgetLayout( String name, String room )
	{
		// The inflater comes from the main view's context, so WidgetManager must already hold a
		// main view when this widget is constructed.
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The layout is inflated with no parent, so the tile is returned detached and the caller
		// decides where it is added.
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(R.layout.widget_energy_meter_small, null);
		
        // Set the name
		TextView mText = (TextView) rootNode.findViewById(R.id.WidgetNodeName);
		mText.setText(name);
		
		return rootNode;	
    }

	// Full layout for the menu
	private RelativeLayout createWidgetFullLayout( String name, String room )
	{
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The detail layout must contain WidgetDeviceNameText, because findViewById returns null
		// otherwise and setText would throw.
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(R.layout.widget_energy_meter, null);
		
        // Set the name
		TextView mText = (TextView) rootNode.findViewById(R.id.WidgetDeviceNameText);
		mText.setText(name);
		
		return rootNode;	
    }

	@Override
	public void onClick(View v)
	{
		showChild();
	}
	
}
