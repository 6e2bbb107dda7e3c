/*
 * Shows a lux sensor as a tile only: it inflates the image-plus-text layout with the sensor name,
 * a fixed day/night icon and placeholder text of "100" plus the lux unit. It then registers a
 * FieldSensorObserver on the device's lux member, passing the tile and a space-prefixed unit. No
 * full view is built, and showChild, hideChild, destroyAllChild and onClick have empty bodies, so
 * clicking the tile changes nothing on screen.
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
import com.fenvotra.smarthome.android.devices.LuxSensorDevice;
import com.fenvotra.smarthome.android.gui.observers.sensors.FieldSensorObserver;

public class WidgetLuxSensor extends Widget implements View.OnClickListener
{

	public WidgetLuxSensor(String name, String paths, LuxSensorDevice device)
	{
		//Chama o construtor do Widget
		super(name, paths);

		RelativeLayout smallView = createWidgetLuxSensorLayout(name, device.getZone().getName());
		smallView.setOnClickListener(this);

		this.smallView = smallView;

		/*
		 * Add Observer
		 */
		String unit = SmartHomeTouchMain.getInstance().getString(R.string.unit_lux);
		// The unit comes from string resources and gets a leading space, the same "value unit"
		// format as the placeholder text.
		device.addObserver(new FieldSensorObserver(smallView, " " + unit),
				device.LUX_MEMBER_FULL_ID);

	}

	public void showChild()
	{
	}

	public void hideChild()
	{
	}

	public void destroyAllChild()
	{

	}

	private RelativeLayout createWidgetLuxSensorLayout(String widgetName,
			String widgetDivisionString)
	{
		LayoutInflater myinflater = (LayoutInflater) WidgetManager
				.getInstance().getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout myLayout = (RelativeLayout) myinflater.inflate(
				R.layout.widget_image_plus_text, null);
		TextView widgetName_ = (TextView) myLayout
				.findViewById(R.id.WidgetNodeName);
		widgetName_.setText(widgetName);
		ImageView widgetImage = (ImageView) myLayout
				.findViewById(R.id.WidgetNodeImage);
		widgetImage.setImageResource(R.drawable.daynightsensor);
		TextView widgetFieldText = (TextView) myLayout
				.findViewById(R.id.WidgetTextField);
		// This placeholder is the text the tile shows when it is built.
		widgetFieldText.setText("100 " + SmartHomeTouchMain.getInstance().getString(R.string.unit_lux));
		//Add observer later

		return myLayout;
	}

	public void onClick(View v)
	{

	}

}
