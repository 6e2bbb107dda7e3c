/*
 * Shows a thermostat device as a compact tile and as a full-screen control panel, both inflated in
 * the constructor. The constructor wires the panel's minus and plus buttons and its seek bar to
 * the device's set-point calls. It also registers three observers whose updates are posted to the
 * GUI handler, so device reports for temperature, set point and state refresh the matching text
 * and images in both views. Tapping the tile calls showChild, which clears whatever the current
 * widget displays, makes this widget current and places the panel in a new ScrollView on the main
 * view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.ImageUtils;
import com.fenvotra.smarthome.android.common.Observable.NotificationType;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.ThermostatDevice;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetThermostat extends Widget implements OnClickListener {

  protected boolean isGroup;
  /**
   * Time in milliseconds of the last set point sent while dragging; starting at 0 lets the first
   * drag event through.
   */
  protected long lastChangeTimestamp = 0;

  protected View bigView;

  /**
   * Grayscale copy of the climate icon, made once in the constructor and shown whenever the state
   * value is 0.
   */
  protected Bitmap climateOff = null;

  // Create new widget for a device
  public WidgetThermostat(String name, String description, ThermostatDevice device, boolean isGroup) {
    super(name, description);
    this.isGroup = isGroup;

    climateOff = ImageUtils.toGrayscale(ApplicationLoader.IconClimate);

    // Create small gui widget
    RelativeLayout widgetLayout = createWidgetLayout(name, device.getZone().getName(), this.isGroup);
    widgetLayout.setOnClickListener(this);
    // smallView is the tile; clicks on it reach onClick, which opens the big panel.
    smallView = widgetLayout;

    // Create big gui widget
    bigView = createWidgetFullLayout(name, device.getZone().getName(), this.isGroup);

    bigView.findViewById(R.id.DesiredTemperatureMinusButton).setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        device.decreaseSetPoint();
      }
    });

    bigView.findViewById(R.id.DesiredTemperaturePlusButton).setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        device.increaseSetPoint();
      }
    });

    // Seek
    SeekBar seek = (SeekBar)bigView.findViewById(R.id.DesireTemperatureSeekBar);
    // Progress runs 0..35 and is passed to setSetPoint as is, with no scaling.
    seek.setMax(35);
    seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
      // On release the final position is always sent, even if the one-second limit in
      // onProgressChanged dropped the last moves.
      public void onStopTrackingTouch(SeekBar seek) {
        int progress = seek.getProgress();
        int degree = progress;
        device.setSetPoint(degree);
      }

      public void onStartTrackingTouch(SeekBar seek) {

      }

      public void onProgressChanged(SeekBar seek, int progress,
          boolean fromUser) {
        // Send at most one set point change per second while dragging
        long time = System.currentTimeMillis();
        // Example: a change sent at t=5000 blocks further sends until t is past 6000, so moves at
        // 5400 and 5900 are dropped and one at 6001 is sent.
        if (lastChangeTimestamp + 1000 < time) {
          // isPressed is false when setpointObserver moves the bar with setProgress, so
          // device-driven updates are not sent back to the device.
          if (seek.isPressed()) {
            int degree = seek.getProgress();
            device.setSetPoint(degree);
            lastChangeTimestamp = System.currentTimeMillis();
          }
        }
      }
    });

    Observer tempObserver = new Observer() {
      public void notifyChange(final NotificationType type, final String source,
          final Object memberObject) {
        // The update is handed to the GUI handler so the views are changed on that handler's
        // thread; the payload must be an Integer, otherwise the cast or unboxing throws inside the
        // runnable.
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
          public void run() {
            int degree = (Integer)memberObject;
            // Values arrive in hundredths of a degree: 2150 gives 21.5, which Math.round turns
            // into 22, displayed as "22.0 ºC".
            float temp = ((float)degree) / 100.0f;
            temp = Math.round(temp);
            ((TextView)bigView.findViewById(R.id.CurrentTemperatureTextView)).setText(temp + " ºC");
            ((TextView)smallView.findViewById(R.id.WidgetCurrentTemperature)).setText(temp + " ºC");
          }
        });
      }

      public void notifyChange(String source, int value, int groupId) {}
    };

    Observer setpointObserver = new Observer() {
      public void notifyChange(final NotificationType type, final String source,
          final Object memberObject) {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
          public void run() {
            int degree = (Integer)memberObject;
            // Unlike the current temperature this is not rounded: 2150 shows "21.5 ºC" and, if the
            // bar is not being dragged, moves it to progress 21.
            float temp = ((float)degree) / 100.0f;
            ((TextView)bigView.findViewById(R.id.DesiredTemperatureTextView)).setText(temp + " ºC");
            ((TextView)smallView.findViewById(R.id.WidgetSetPointTemperature)).setText(temp + " ºC");

            SeekBar seek = (SeekBar)bigView.findViewById(R.id.DesireTemperatureSeekBar);
            // Skipping the move while pressed keeps an incoming value from pulling the bar away
            // from the user's finger.
            if (!seek.isPressed()) {
              seek.setProgress((int) temp);
            }
          }
        });
      }

      public void notifyChange(String source, int value, int groupId) {}
    };

    Observer stateObserver = new Observer() {
      public void notifyChange(final NotificationType type, final String source,
          final Object memberObject) {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
          public void run() {
            int speed = (Integer)memberObject;
            ImageView smallImageView = ((ImageView)smallView.findViewById(R.id.WidgetSensorImage));
            ImageView bigImageView = ((ImageView)bigView.findViewById(R.id.WidgetLightStateImage));
            // Both the group and the single branch pick the grayscale icon for 0 and the normal
            // climate icon for any other value.
            if (WidgetThermostat.this.isGroup) {
              if (speed == 0) {
                bigImageView.setImageBitmap(climateOff);
                smallImageView.setImageBitmap(climateOff);
              } else {
                // If any climate is on show normal
                bigImageView.setImageResource(ApplicationLoader.IconClimate);
                smallImageView.setImageResource(ApplicationLoader.IconClimate);
              }
            } else {
              if (speed == 0) {
                bigImageView.setImageBitmap(climateOff);
                smallImageView.setImageBitmap(climateOff);
              } else {
                bigImageView.setImageResource(ApplicationLoader.IconClimate);
                smallImageView.setImageResource(ApplicationLoader.IconClimate);
              }
            }
          }
        });
      }

      public void notifyChange(String source, int value, int groupId) {}
    };

    // Each observer is tied to one member id of the device, so each one handles exactly one kind
    // of value.
    device.addObserver(tempObserver, device.TEMPERATURE_MEMBER_FULL_ID);
    device.addObserver(setpointObserver, device.SET_POINT_MEMBER_FULL_ID);
    device.addObserver(stateObserver, device.STATE_MEMBER_FULL_ID);
  }

  @Override
  public void showChild() {
    // The previous widget's views are removed first so the main view holds only this panel; if
    // this widget is already current it clears itself before re-adding.
    WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
    WidgetManager.getInstance().setCurrentWidget(this);
    scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
    scrollView.addView(bigView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    WidgetManager.getInstance().getMainView().addView(scrollView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
  }

  @Override
  public void destroyAllChild() {
    // Called by the next widget's showChild before that widget adds its own views to the main
    // view.
    removeScrollViewChild();
    // No more child to remove
    WidgetManager.getInstance().getMainView().removeAllViews();
  }

  @Override
  public void hideChild() {
    // No more child to remove
  }

  private RelativeLayout createWidgetLayout(String name, String description, boolean isGroup) {
    // Inflated without a parent, from the layout id held by ApplicationLoader; the constructor
    // keeps the result as smallView.
    RelativeLayout widgetLayout = (RelativeLayout) ((LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ApplicationLoader.LayoutWidgetThermostat, null);

    ((TextView)widgetLayout.findViewById(R.id.WidgetSensorName)).setText(name);
    ((TextView)widgetLayout.findViewById(R.id.WidgetNodeDivisionName)).setText(description);
    ImageView imageView = (ImageView) widgetLayout.findViewById(R.id.WidgetSensorImage);
    if (isGroup) {
      // Groups start with the group icon and single devices with the off icon until stateObserver
      // reports a state.
      imageView.setImageResource(R.drawable.airconditioner_group);
    } else {
      imageView.setImageResource(R.drawable.airconditioner_off);
    }

    return widgetLayout;
  }

  private RelativeLayout createWidgetFullLayout(String name, String description, boolean isGroup) {
    RelativeLayout widgetLayout = (RelativeLayout) ((LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widgetthermostat_full, null);

    ((TextView)widgetLayout.findViewById(R.id.WidgetLightDeviceNameText)).setText(name);
    ((TextView)widgetLayout.findViewById(R.id.WidgetLightDeviceZone)).setText(description);
    // Both branches set the same climate icon; stateObserver later swaps it with the grayscale
    // copy for state 0.
    ImageView imageView = (ImageView)widgetLayout.findViewById(R.id.WidgetLightStateImage);
    if (isGroup) {
      imageView.setImageResource(ApplicationLoader.IconClimate);
    } else {
      imageView.setImageResource(ApplicationLoader.IconClimate);
    }

    return widgetLayout;
  }

  @Override
  public void onClick(View arg0) {
    // Show big view
    // Destroy all child and create current view
    showChild();
  }
}
