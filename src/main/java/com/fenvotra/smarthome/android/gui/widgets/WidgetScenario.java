/*
 * A scenario widget: a tile that, when clicked, replaces the main view's content with a full
 * on/off layout whose turn-on button triggers the scenario through ScenarioControlAction on both
 * click and long click. A GenericOnOffControlStateObserver registered on the scenario under its id
 * name updates both the tile and the full layout as the scenario's state changes. Both layouts are
 * built once in the constructor and reused on every showChild, and destroyAllChild only empties
 * the main view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.scenarios.ScenarioControlAction;
import com.fenvotra.smarthome.android.gui.observers.generic.GenericOnOffControlStateObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;
import com.fenvotra.smarthome.android.scenarios.Scenario;

public class WidgetScenario extends Widget implements View.OnClickListener
{
	private Scenario scenario;
	/**
	 * Built once; reattached on each showChild after destroyAllChild has detached it.
	 */
	private RelativeLayout bigView;

	public WidgetScenario(String label, String description, Scenario scenario)
	{
		super(label, description);

		this.scenario = scenario;

		RelativeLayout widgetLayout = createWidgetSmallLayout(label);
		widgetLayout.setOnClickListener(this);
		smallView = widgetLayout;

		bigView = createWidgetFullLayout(label);

		View turnOnButton = bigView.findViewById(R.id.WidgetGenericTurnOnButton);

		// Separate action instances serve the short click and the long click.
		turnOnButton.setOnClickListener(new ScenarioControlAction(scenario));
		turnOnButton.setOnLongClickListener(new ScenarioControlAction(scenario));

		// The observer receives both views so a state change shows on the tile and the full layout
		// alike.
		GenericOnOffControlStateObserver stateObserver = new GenericOnOffControlStateObserver(
				smallView, bigView, ApplicationLoader.IconScenarios, 0);

		// Observes the scenario state
		scenario.addObserver(stateObserver, scenario.getIdName());
	}

	public void showChild()
	{
		// The current widget clears the main view before this one becomes current and adds its
		// layout.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		WidgetManager.getInstance().getMainView().addView(bigView);
	}

	public void hideChild()
	{
	}

	public void destroyAllChild()
	{
		// Emptying the main view detaches bigView, so the next showChild can add it again without
		// it still having a parent.
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	private RelativeLayout createWidgetSmallLayout(String label)
	{
		Context mainContext = WidgetManager.getInstance().getMainView().getContext();

		LayoutInflater inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout gridView = (RelativeLayout) inflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);

		TextView devName = (TextView) gridView.findViewById(R.id.WidgetNodeName);
		devName.setText(label);

		ImageView devIcon = (ImageView) gridView.findViewById(R.id.WidgetNodeImage);
		// Both icons start as the off image until the observer reports a state.
		devIcon.setImageResource(R.drawable.scenariosoff);

		return gridView;
	}

	private RelativeLayout createWidgetFullLayout(String label)
	{
		Context mainContext = WidgetManager.getInstance().getMainView().getContext();

		LayoutInflater inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout fullLayout = (RelativeLayout) inflater.inflate(
				R.layout.widget_generic_on_off, null);

		ImageView devIcon = (ImageView) fullLayout.findViewById(R.id.WidgetGenericStateImage);
		devIcon.setImageResource(R.drawable.scenariosoff);

		TextView devName = (TextView) fullLayout.findViewById(R.id.WidgetGenericNameText);
		devName.setText(label);

		TextView devZone = (TextView) fullLayout.findViewById(R.id.WidgetGenericDeviceZone);
		// The zone label always shows the default zone string.
		devZone.setText(SmartHomeTouchMain.getInstance().getString(
				R.string.static_label_zone_default));

		return fullLayout;
	}

	@Override
	public void onClick(View v)
	{
		this.showChild();
	}
}
