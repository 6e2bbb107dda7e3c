/*
 * Shows a temperature reading as a tile only. The constructor inflates an image-plus-text tile
 * with the sensor icon and registers a FieldSensorObserver on the device's temperature member,
 * handing it the tile. The panel methods and the click handler are empty, so tapping the tile
 * opens nothing.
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
import com.fenvotra.smarthome.android.devices.TemperatureSensorDevice;
import com.fenvotra.smarthome.android.gui.observers.sensors.FieldSensorObserver;

public class WidgetTemperatureSensor extends Widget implements View.OnClickListener {
	public WidgetTemperatureSensor(String name, String fullPathOfWidget, TemperatureSensorDevice device){
		super(name, fullPathOfWidget);

		RelativeLayout smallViewRelative = createWidgetTemperatureSensorLayout(name, device.getZone().getName());
		smallViewRelative.setOnClickListener(this);
		smallView = smallViewRelative;

		String unit= SmartHomeTouchMain.getInstance().getString(R.string.unit_temperature);
		// The observer receives the same unit string as the placeholder text, so both show one
		// unit.
		device.addObserver(new FieldSensorObserver(smallView, unit), device.TEMPERATURE_MEMBER_FULL_ID);
	}

	@Override
	public void showChild() {

	}

	@Override
	public void hideChild() {

	}

	@Override
	public void destroyAllChild() {

	}

	private RelativeLayout createWidgetTemperatureSensorLayout(String name, String zoneName){
		LayoutInflater vi = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout smallView = (RelativeLayout) vi.inflate(R.layout.widget_image_plus_text, null);
		TextView next = (TextView) smallView.findViewById(R.id.WidgetNodeName);

		next.setText(name);
		ImageView image = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
		image.setImageResource(R.drawable.temperature);

		next = (TextView) smallView.findViewById(R.id.WidgetTextField);
		// Placeholder text set when the tile is built; it stays until something rewrites the
		// field.
		next.setText("-50"+SmartHomeTouchMain.getInstance().getString(R.string.unit_temperature));

		return smallView;
	}

	/**
	 * Registered as the tile's click listener but does nothing, matching the empty showChild.
	 */
	@Override
	public void onClick(View v) {

	}

}
