package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.LightDevice;
import com.fenvotra.smarthome.android.gui.actions.lights.LightControlAction;
import com.fenvotra.smarthome.android.gui.observers.lights.LightControlStateObserver;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/**
 * Widget for lights with on/off action as the only thing to control.
 */
public class WidgetLight extends Widget implements View.OnClickListener
{

	protected View bigView;
	private GridView rulesGridView;
	private WidgetAdapter widgetRulesAdapter;

	public WidgetLight(String name, String paths, LightDevice device)
	{
		//Chama o construtor do Widget
		super(name, paths);

		// Kept so the anonymous listener below can refer to this widget, since inside it "this" is
		// the listener.
		final WidgetLight thisWidget = this;
		
		/*
		 * Constroi as partes graficas do Widget.
		 */

		//Small Widget
		RelativeLayout smallView = createWidgetLightLayout(name, device
				.getZone().getName(), device.isGroup());
		// A short tap opens the full view; the long-click listener set below sends the control
		// action instead.
		smallView.setOnClickListener(this);
		this.smallView = smallView;

		//Big Widget
		RelativeLayout fullWidget = createWidgetLightFullLayout(name, device
				.getZone().getName(), device.isGroup());
		this.bigView = fullWidget;

		/*
		 * Set Actions
		 */

		//Turn On Button
		View v = fullWidget
				.findViewById(R.id.WidgetLightTurnOnButton);
		// Separate LightControlAction instances serve this button and the small view's long click.
		v.setOnClickListener(new LightControlAction(device));
		//Turn On long click on Small View
		smallView.setOnLongClickListener(new LightControlAction(device));

		//Add New User Action Button Listener
		v = fullWidget.findViewById(R.id.RulesAddNewButton);
		v.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The child path is paths + ":" + name, e.g. "Home" and "Lamp" give "Home:Lamp";
				// this widget becomes its parent.
				final Widget newWidget = new WidgetUserAction(
						"New User Action for:", paths + ":" + name, device);
				newWidget.setParent(thisWidget);
				newWidget.showChild();
			}
		});

		/*
		 * Adicionar Observers
		 */
		//Control State Observer
		LightControlStateObserver controlStateObserver = new LightControlStateObserver(
				device, smallView, bigView, device.isGroup());

		//Add Observer to the Device Control State Member
		device.addObserver(controlStateObserver,
				device.CONTROL_MEMBER_FULL_ID);

		//Init
		init(fullWidget);

	}

	/*
	 * Inicia todos os elementos do Widget
	 */
	private void init(View fullWidget)
	{
		//Inicia o GridView das Rules
		rulesGridView = (GridView) fullWidget
				.findViewById(R.id.RulesGridView);
		// fullWidget must already be inflated, since RulesGridView is looked up inside it.
		widgetRulesAdapter = new WidgetAdapter();
		rulesGridView.setAdapter(widgetRulesAdapter);
	}

	public void showChild()
	{
		//Destroy all childs of parent
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		//Set this lighting has child of parent
		WidgetManager.getInstance().setCurrentWidget(this);

		// Order matters: the previous current widget clears the main view first, then this widget
		// becomes current and draws bigView inside a new ScrollView.
		scrollView = new ScrollView(WidgetManager.getInstance().getMainView()
				.getContext());
		scrollView.addView((View) bigView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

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
	private RelativeLayout createWidgetLightLayout(String name, String zone,
			boolean group)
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
		// Groups and single lights start with different off icons; the control observer is given
		// the same isGroup flag.
		if (group)
		{
			widgetImage.setImageResource(ApplicationLoader.IconLightOffGroup);
		}
		else
		{
			widgetImage.setImageResource(ApplicationLoader.IconLightOff);
		}

		//Set lighting zone
		TextView widgetZone = (TextView) myLayout
				.findViewById(R.id.WidgetNodeDivisionName);
		widgetZone.setText(zone);

		return myLayout;
	}

	private RelativeLayout createWidgetLightFullLayout(String name,
			String zone, boolean group)
	{
		LayoutInflater myinflater = (LayoutInflater) WidgetManager
				.getInstance().getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout myLayout = (RelativeLayout) myinflater.inflate(
				R.layout.widgetlight, null);
		//Set lighting name
		TextView widgetName = (TextView) myLayout
				.findViewById(R.id.WidgetLightDeviceNameText);
		widgetName.setText(name);

		//Set lighting zone
		TextView widgetZone = (TextView) myLayout
				.findViewById(R.id.WidgetLightDeviceZone);
		widgetZone.setText(zone);

		//Draw base image
		ImageView widgetImage = (ImageView) myLayout
				.findViewById(R.id.WidgetLightStateImage);
		if (group)
		{
			widgetImage.setImageResource(ApplicationLoader.IconLightOffGroup);
		}
		else
		{
			widgetImage.setImageResource(ApplicationLoader.IconLightOff);
		}
		
		//Esconder as rules
		View rules = myLayout.findViewById(R.id.RulesLayout);
		if (rules != null)
		{
			// The rules area stays hidden but keeps its layout space; the check tolerates a layout
			// without RulesLayout.
			rules.setVisibility(View.INVISIBLE);
		}

		return myLayout;
	}

	public void onClick(View v)
	{
		showChild();
	}

}
