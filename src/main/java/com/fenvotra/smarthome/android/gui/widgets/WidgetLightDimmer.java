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
import com.fenvotra.smarthome.android.devices.LightDimmerDevice;
import com.fenvotra.smarthome.android.gui.actions.lights.LightControlAction;
import com.fenvotra.smarthome.android.gui.actions.lights.LightPercentAction;
import com.fenvotra.smarthome.android.gui.customcomponents.VerticalSeekBar;
import com.fenvotra.smarthome.android.gui.observers.lights.LightControlStateObserver;
import com.fenvotra.smarthome.android.gui.observers.lights.LightPercentControlStateObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/**
 * Widget for dimmers with on/off action and brightness percent action.
 */
public class WidgetLightDimmer extends Widget implements View.OnClickListener
{

	protected View bigView;

	public WidgetLightDimmer(String name, String paths,
			LightDimmerDevice device)
	{
		//Chama o construtor do Widget
		super(name, paths);

		/*
		 * Constroi as partes graficas do Widget.
		 */

		//Small Widget
		RelativeLayout smallView = createWidgetLightLayout(name, device
				.getZone().getName());
		smallView.setOnClickListener(this);
		this.smallView = smallView;

		//Big Widget
		RelativeLayout fullWidget = createWidgetLightFullLayout(name, device
				.getZone().getName());
		this.bigView = fullWidget;

		/*
		 * Set Actions
		 */

		//Brightness
		View v = fullWidget
				.findViewById(R.id.WidgetLightVerticalPositionSeek);
		// The layout must hold a VerticalSeekBar at this id, otherwise the cast throws
		// ClassCastException.
		VerticalSeekBar vertical = (VerticalSeekBar) v;
		// Slider moves are sent to the device as a brightness percent through LightPercentAction.
		vertical.setOnSeekBarChangeListener(new LightPercentAction(device));

		//Turn On Button
		v = fullWidget.findViewById(R.id.WidgetLightTurnOnButton);
		// Separate LightControlAction instances serve this button and the small view's long click.
		v.setOnClickListener(new LightControlAction(device));
		//Turn On long click on Small View
		smallView.setOnLongClickListener(new LightControlAction(device));

		/*
		 * Adicionar Observers
		 */
		//Control State Observer
		LightControlStateObserver controlStateObserver = new LightControlStateObserver(
				device, smallView, bigView, device.isGroup());

		//Add Observer to the Device Control State Member
		device.addObserver(controlStateObserver,
				device.CONTROL_MEMBER_FULL_ID);

		//Percent Control State Observer
		LightPercentControlStateObserver percentControlObserver = new LightPercentControlStateObserver(
				device, vertical, bigView);
		// Gets the seek bar as well as bigView, so both are views it can update when the percent
		// member changes.
		device.addObserver(percentControlObserver,
				device.PERCENTCONTROL_MEMBER_FULL_ID);

	}

	/**
	 * Order matters: the previous current widget clears the main view first, then this widget
	 * becomes current and draws bigView inside a new ScrollView.
	 */
	public void showChild()
	{

		//Destroy all childs of parent
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();

		//Set this lighting has child of parent
		WidgetManager.getInstance().setCurrentWidget(this);

		scrollView = new ScrollView(WidgetManager.getInstance().getMainView()
				.getContext());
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

	public void destroyAllChild()
	{
		// Runs before removeAllViews. bigView goes into a new ScrollView on every showChild, and
		// Android refuses a view that still has a parent.
		removeScrollViewChild();

		//Remove All Views
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/*
	 * Common widget layouts builders
	 */
	private RelativeLayout createWidgetLightLayout(String name, String zone)
	{
		LayoutInflater myinflater = (LayoutInflater) WidgetManager
				.getInstance().getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout myLayout = (RelativeLayout) myinflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);
		//Set lighting name
		TextView widgetName = (TextView) myLayout
				.findViewById(R.id.WidgetNodeName);
		widgetName.setText(name);

		//Draw base image
		ImageView widgetImage = (ImageView) myLayout
				.findViewById(R.id.WidgetNodeImage);
		// The small view always starts with IconLightOff; isGroup is not consulted here, only
		// passed to the control observer.
		widgetImage.setImageResource(ApplicationLoader.IconLightOff);

		//Set lighting zone
		TextView widgetZone = (TextView) myLayout
				.findViewById(R.id.WidgetNodeDivisionName);
		widgetZone.setText(zone);

		return myLayout;
	}

	private RelativeLayout createWidgetLightFullLayout(String name, String zone)
	{
		LayoutInflater myinflater = (LayoutInflater) WidgetManager
				.getInstance().getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout myLayout = (RelativeLayout) myinflater.inflate(
				R.layout.widgetlight_dimmer, null);
		//Set lighting name
		TextView widgetName = (TextView) myLayout
				.findViewById(R.id.WidgetLightDeviceNameText);
		widgetName.setText(name);

		//Set lighting zone
		TextView widgetZone = (TextView) myLayout
				.findViewById(R.id.WidgetLightDeviceZone);
		widgetZone.setText(zone);
		return myLayout;
	}

	public void onClick(View v)
	{
		showChild();
	}
}
