/*
 * Builds two views for an on/off device that has a time value: a small tile whose click opens the
 * full view, and a full view inflated from widget_generic_on_off_time. The constructor binds the
 * full view's buttons to action objects holding the device, then registers three observers on the
 * device's control, elapsed-time and time members, each given both views. showChild asks the
 * current widget to clear the main view, makes this widget current, and wraps the full view in a
 * new ScrollView added to the main view. The layout builders take their Context from
 * WidgetManager's main view, so that view must exist before any instance is constructed.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.OnOffTimeGenericDevice;
import com.fenvotra.smarthome.android.gui.actions.generic.GenericOnOffTimeChangeAction;
import com.fenvotra.smarthome.android.gui.actions.generic.GenericOnOffTimeControlAction;
import com.fenvotra.smarthome.android.gui.observers.generic.GenericOnOffControlStateObserver;
import com.fenvotra.smarthome.android.gui.observers.generic.GenericOnOffElapsedTimeObserver;
import com.fenvotra.smarthome.android.gui.observers.generic.GenericOnOffTimeObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetGenericOnOffTime extends Widget implements View.OnClickListener
{

	/**
	 * Full-screen layout, built once in the constructor and reused by every showChild call.
	 */
	protected View bigView;


	public WidgetGenericOnOffTime(String name, String paths, OnOffTimeGenericDevice device, int icon)
	{
		//Chama o construtor do Widget
		super(name, paths);

		/*
		 * Constroi as partes graficas do Widget.
		 */

		//Small Widget
		RelativeLayout smallView = createWidgetGenericOnOffLayout(name,
				device.getZone().getName());
		// A click on the tile reaches onClick, which calls showChild.
		smallView.setOnClickListener(this);
		this.smallView = smallView;

		//Big Widget
		RelativeLayout fullWidget = createWidgetGenericOnOffFullLayout(name,
				device.getZone().getName());
		// Assigned before setImage, which looks up views in both smallView and bigView and would
		// throw a NullPointerException if either were still null.
		this.bigView = fullWidget;

		//Set Image
		setImage(icon);

		/*
		 * Set Actions
		 */

		//Turn On Button
		View v = fullWidget
				.findViewById(R.id.WidgetGenericTurnOnButton);
		v.setOnClickListener(new GenericOnOffTimeControlAction(device));

		// A single action instance is attached to both the up and down buttons.
		GenericOnOffTimeChangeAction genericAction = new GenericOnOffTimeChangeAction(device);
		
		//Up
		v = fullWidget
				.findViewById(R.id.WidgetGenericUpTimeButton);
		v.setOnClickListener(genericAction);
		
		//Down
		v = fullWidget
				.findViewById(R.id.WidgetGenericDownTimeButton);
		v.setOnClickListener(genericAction);
		
		//Program
		 v = fullWidget.findViewById(R.id.TimeProgramButton);
		 
		 /*
		  * Esconder o programar
		  */
		 if (v != null)
		 {
			 // INVISIBLE hides the program button but keeps its space in the layout; the null
			 // check lets a layout without this button still build.
			 v.setVisibility(View.INVISIBLE);
		 }

		/*
		 * Observers
		 */

		//State
		GenericOnOffControlStateObserver genericControlState = new GenericOnOffControlStateObserver(
				smallView, bigView, icon, 0);
		// Each observer gets both views, so one device change can update the tile and the full
		// view together.
		device.addObserver(genericControlState,
				device.CONTROL_MEMBER_FULL_ID);

		//Elapsed Time
		GenericOnOffElapsedTimeObserver elapsedTimeObserver = new GenericOnOffElapsedTimeObserver(smallView, bigView);
		device.addObserver(elapsedTimeObserver,
				device.ELAPSED_MEMBER_FULL_ID);
		
		//Time
		GenericOnOffTimeObserver timeObserver = new GenericOnOffTimeObserver(smallView, bigView);
		device.addObserver(timeObserver, device.TIME_MEMBER_FULL_ID);
		
	}

	/**
	 * The current widget's destroyAllChild must run before setCurrentWidget, because after that
	 * call the current widget is this one.
	 */
	public void showChild()
	{

		//Destroy all childs of parent
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();

		//Set this lighting has child of parent
		WidgetManager.getInstance().setCurrentWidget(this);

		scrollView = new ScrollView(WidgetManager.getInstance().getMainView()
				.getContext());
		// A View can have only one parent, so bigView must already be detached from any earlier
		// ScrollView; destroyAllChild does this through removeScrollViewChild before it clears the
		// main view.
		scrollView.addView((View) bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		//Draw this lighting
		WidgetManager.getInstance().getMainView().addView(scrollView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

	}

	public void hideChild()
	{

	}

	/**
	 * The main view is cleared completely, so whatever another widget had added to it is removed
	 * as well.
	 */
	public void destroyAllChild()
	{
		removeScrollViewChild();

		//Remove all views
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/*
	 * Common widget layouts builders
	 */
	private RelativeLayout createWidgetGenericOnOffLayout(String name, String zone)
	{
		// Inflates the shared node layout with no parent, then fills in the name and zone text.
		LayoutInflater myinflater = (LayoutInflater) WidgetManager
				.getInstance().getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout myLayout = (RelativeLayout) myinflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);
		//Set lighting name
		TextView widgetName = (TextView) myLayout
				.findViewById(R.id.WidgetNodeName);
		widgetName.setText(name);

		//Set lighting zone
		TextView widgetZone = (TextView) myLayout
				.findViewById(R.id.WidgetNodeDivisionName);
		widgetZone.setText(zone);

		return myLayout;
	}

	/**
	 * Sets the same icon on both the tile and the full view, so both views must already be built.
	 */
	public void setImage(int icon)
	{
		ImageView widgetImage = (ImageView) this.smallView
				.findViewById(R.id.WidgetNodeImage);
		widgetImage.setImageResource(icon);

		widgetImage = (ImageView) this.bigView
				.findViewById(R.id.WidgetGenericStateImage);
		widgetImage.setImageResource(icon);

	}

	private RelativeLayout createWidgetGenericOnOffFullLayout(String name,
			String zone)
	{
		LayoutInflater myinflater = (LayoutInflater) WidgetManager
				.getInstance().getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a null root, the inflated layout gets its layout parameters only later, from the
		// addView calls in showChild.
		RelativeLayout myLayout = (RelativeLayout) myinflater.inflate(
				R.layout.widget_generic_on_off_time, null);
		//Set lighting name
		TextView widgetName = (TextView) myLayout
				.findViewById(R.id.WidgetGenericNameText);
		widgetName.setText(name);

		//Set lighting zone
		TextView widgetZone = (TextView) myLayout
				.findViewById(R.id.WidgetGenericDeviceZone);
		widgetZone.setText(zone);

		return myLayout;
	}

	public void onClick(View arg0)
	{
		// The clicked View is ignored; any click opens the full view.
		showChild();

	}

}
