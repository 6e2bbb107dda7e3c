/*
 * Shows a bell device only as a full-size panel. It has no small tile, because smallView is set to
 * null. The panel is inflated once in the constructor, filled with the widget name and the
 * device's zone name, and reused on each showChild. showChild tears down whatever the current
 * widget shows, makes this widget current, and places the panel in a new ScrollView that fills the
 * main view. destroyAllChild reverses this.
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
import com.fenvotra.smarthome.android.devices.BellDevice;

/** 
 * Widget representing a bell device.
 */
public class WidgetBell extends Widget 
{
	/**
	 * Built once and reused, so every showChild puts the same view tree back on screen.
	 */
	protected View bigView;
	
	public WidgetBell(String name, String division, BellDevice dev) {
		
		super(name, division);

		smallView = null;
		
		// The zone label uses the device's zone name, not the division passed to the constructor.
		bigView = createWidgetFullLayout(name, dev.getZone().getName());
		
		
	}

	public void showChild() 
	{
		//----------- Delete Previous Stuff ----------------------------------------------------------------------
			WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
			// The old widget is torn down before this one becomes current. If this widget is
			// already current, its own destroyAllChild clears the main view before bigView is
			// added again.
			WidgetManager.getInstance().setCurrentWidget(this);
		// --------------------------------------------------------------------------------------------------------
		
		scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		// A new ScrollView is made on every showing, and it wraps the same bigView.
		scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
	}

	public void hideChild() 
	{
		
	}

	public void destroyAllChild() 
	{
		// Clears the base class's scroll view child before emptying the main view, so bigView can
		// be placed in a new ScrollView later.
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	/**
	 * Inflates the bell layout with no parent and sets only the name and zone labels.
	 */
	private RelativeLayout createWidgetFullLayout(String widgetName, String DeviceDivisionName)
	{	
		
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
		RelativeLayout relativeView = (RelativeLayout) inflater.inflate(R.layout.widget_bell, null);
		
		/* ------------------------ Change Widget Name ----------------------------- */
		TextView lblW_Name = (TextView) relativeView.findViewById(R.id.WidgetDeviceNameText);
		lblW_Name.setText(widgetName);
		
		/* ------------------------ Change Widget Division ----------------------------- */
		TextView lblW_Division = (TextView) relativeView.findViewById(R.id.WidgetDeviceZone);
		lblW_Division.setText(DeviceDivisionName);
		
        return relativeView;
	}
	
}
