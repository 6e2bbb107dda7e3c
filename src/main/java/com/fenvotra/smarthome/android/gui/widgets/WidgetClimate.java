/*
 * Shows a climate device as a tile that opens a full view. The full view's minus and plus buttons
 * are wired to decrease and increase temperature actions for that same device. A
 * ClimateTemperatureObserver built on the full view is registered on the device for the
 * temperature member. The full view is added straight to the main view without a scroll container.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.ClimateDevice;
import com.fenvotra.smarthome.android.gui.actions.climate.DecreaseTemperatureAction;
import com.fenvotra.smarthome.android.gui.actions.climate.IncreaseTemperatureAction;
import com.fenvotra.smarthome.android.gui.observers.climate.ClimateTemperatureObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetClimate extends Widget implements View.OnClickListener {

	protected View bigView;

	public WidgetClimate(String name, String division, ClimateDevice climateDevice) {

		super(name, division);

		smallView = createWidgetClimateLayout(name);
		smallView.setOnClickListener(this);

		bigView = createWidgetClimateFullLayout(name);

		bigView.findViewById(R.id.WidgetClimateMinusButton)
		       .setOnClickListener(new DecreaseTemperatureAction(climateDevice));
		
		bigView.findViewById(R.id.WidgetClimatePlusButton)
        .setOnClickListener(new IncreaseTemperatureAction(climateDevice));
		
		// The observer is registered under the device id name followed by a dot and
		// TEMPERATURE_MEMBER.
		climateDevice.addObserver(new ClimateTemperatureObserver(bigView), 
                                       climateDevice.getDeviceIdName() + "." + ClimateDevice.TEMPERATURE_MEMBER);
		
	}
	
	@Override
	public void showChild() {
		// Clears whichever widget is current before taking its place, then adds the full view with
		// no explicit layout params.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		
		WidgetManager.getInstance().getMainView().addView(bigView);
		
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		// Detaches any scroll view child held by the base class, then empties the shared main
		// view.
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();		
	}

	/**
	 * Builds the tile from the shared node layout with the device name and the climate icon.
	 */
	private RelativeLayout createWidgetClimateLayout(String name) {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Layout do widget
		RelativeLayout widgetClimateLayout = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);

		TextView deviceNameText = (TextView) widgetClimateLayout.findViewById(R.id.WidgetNodeName);
		deviceNameText.setText(name);

		ImageView deviceImage = (ImageView) widgetClimateLayout.findViewById(R.id.WidgetNodeImage);
		deviceImage.setImageResource(R.drawable.climate);

		return widgetClimateLayout;
	}

	private RelativeLayout createWidgetClimateFullLayout(String name) {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// Layout do widget
		RelativeLayout widgetClimateLayout = (RelativeLayout) inflater.inflate(R.layout.widgetclimate, null);

		return widgetClimateLayout;
	}

	@Override
	public void onClick(View arg0) {
		showChild();
	}

}
