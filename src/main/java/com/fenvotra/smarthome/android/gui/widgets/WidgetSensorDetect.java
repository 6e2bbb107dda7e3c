/*
 * A detection sensor tile with a translucent red circle that blinks while the sensor reports
 * detection. The constructor registers a DetectSensorObserver for the tile, this widget itself,
 * and, when hasWarning is set, a WarningSensorObserver, all on the device's detect member. On a
 * value of 1 notifyChange adds the widget to TimerManager's blink list; any other value removes it
 * and hides the circle. The widget has no full view, so clicks and the child methods do nothing.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.common.TimerManager;
import com.fenvotra.smarthome.android.devices.SensorDetectDevice;
import com.fenvotra.smarthome.android.gui.observers.sensors.DetectSensorObserver;
import com.fenvotra.smarthome.android.gui.observers.sensors.WarningSensorObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetSensorDetect extends Widget implements View.OnClickListener, Observer
{
	/**
	 * Assigned while the tile is inflated in the constructor, so it is set before any observer is
	 * registered.
	 */
	private View circleView = null;

	public WidgetSensorDetect(String label, String description, SensorDetectDevice device,
			int imageId, boolean hasWarning)
	{
		super(label, description);

		// The zone name comes from the device's zone and fills the division label.
		RelativeLayout widgetLayout = createWidgetFloodSensorLayout(label, device.getZone()
				.getName(), imageId);
		widgetLayout.setOnClickListener(this);
		smallView = widgetLayout;

		DetectSensorObserver detectObs = new DetectSensorObserver(smallView);

		// Adds Observer to device
		device.addObserver(detectObs, device.DETECT_MEMBER_FULL_ID);

		// Adds Observer to device
		device.addObserver(this, device.DETECT_MEMBER_FULL_ID);

		if (hasWarning)
		{
			WarningSensorObserver warningObs = new WarningSensorObserver(this);

			// Adds Observer to device
			device.addObserver(warningObs, device.DETECT_MEMBER_FULL_ID);
		}
	}

	private RelativeLayout createWidgetFloodSensorLayout(String label, String zone, int imageId)
	{
		Context mainContext = WidgetManager.getInstance().getMainView().getContext();

		LayoutInflater inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout sensView = (RelativeLayout) inflater.inflate(
				ApplicationLoader.LayoutWidgetSensor, null);

		TextView devName = (TextView) sensView.findViewById(R.id.WidgetSensorName);
		devName.setText(label);

		ImageView devIcon = (ImageView) sensView.findViewById(R.id.WidgetSensorImage);
		devIcon.setImageResource(imageId);

		TextView devZone = (TextView) sensView.findViewById(R.id.WidgetNodeDivisionName);
		devZone.setText(zone);

		circleView = sensView.findViewById(R.id.WidgetSensorCircleView);
		ShapeDrawable circleShape = new ShapeDrawable(new OvalShape());
		// The circle is 60 by 60 intrinsic pixels; an alpha of 130 out of 255 makes the red
		// roughly half transparent.
		circleShape.setIntrinsicHeight(60);
		circleShape.setIntrinsicWidth(60);
		circleShape.getPaint().setColor(Color.RED);
		circleShape.setAlpha(130);
		circleView.setBackgroundDrawable(circleShape);

		return sensView;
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

	public void blink(final boolean isBlinking)
	{
		// Visibility is changed inside a runnable posted to the GUI handler, so the view is only
		// touched on the GUI thread whichever thread calls blink.
		SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				if (isBlinking)
				{
					circleView.setVisibility(View.VISIBLE);
				}
				else
				{
					circleView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
	}

	// Implements the Observer interface
	public void notifyChange(Observable.NotificationType nType, String object, Object arg)
	{
		// The detect value arrives boxed as an Integer; only 1 starts blinking, so 0 or any other
		// value stops it.
		int value = (Integer) arg;
		if (value == 1)
		{
			TimerManager.getInstance().addSensorToBlinkList(this);
		}
		else
		{
			// Leaving the blink list stops further toggling, and the posted hide then leaves the
			// circle invisible even if it was visible when blinking stopped.
			TimerManager.getInstance().removeSensorFromBlinkList(this);

			SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					circleView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
}
