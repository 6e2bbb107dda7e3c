/*
 * Shows a thermostat with a fan as a compact tile and as a full-screen panel, both inflated in the
 * constructor. The panel's minus and plus buttons, its seek bar and four fan buttons call the
 * device's set-point and fan-speed methods. Four observers, each posted to the GUI handler, write
 * the current temperature, the set point, a fan-speed label and the on/off icon back into the
 * views when the device reports a change. Tapping the tile runs showChild, which clears the
 * current widget's views, makes this widget current and shows the panel inside a new ScrollView on
 * the main view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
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
import com.fenvotra.smarthome.android.common.Observable.NotificationType;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.ThermostatFanDevice;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetThermostatFan extends Widget implements OnClickListener {

  protected boolean isGroup;
  /**
   * Full control panel, built once and reused each time showChild wraps it in a new ScrollView.
   */
  protected View bigView;

  // Create new widget for a device
  public WidgetThermostatFan(String name, String description, ThermostatFanDevice device, boolean isGroup) {
    super(name, description);
    this.isGroup = isGroup;

    // Create small gui widget
    RelativeLayout widgetLayout = createWidgetLayout(name, device.getZone().getName(), this.isGroup);
    // Clicks on the tile reach onClick, which opens the full panel.
    widgetLayout.setOnClickListener(this);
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

    // Switch buttons

    bigView.findViewById(R.id.FanOffButton).setOnClickListener(new OnClickListener() {
      // The four buttons send fixed speeds 0 to 3; speed 4, which speedObserver labels Auto, has
      // no button here.
      public void onClick(View v) {
        device.setFanSpeed(0);
      }
    });

    bigView.findViewById(R.id.FanMinButton).setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        device.setFanSpeed(1);
      }
    });

    bigView.findViewById(R.id.FanMedButton).setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        device.setFanSpeed(2);
      }
    });

    bigView.findViewById(R.id.FanMaxButton).setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        device.setFanSpeed(3);
      }
    });

    // Seek
    SeekBar seek = (SeekBar)bigView.findViewById(R.id.DesireTemperatureSeekBar);
    // Progress 0..35 goes straight to setSetPoint, the same unscaled value that is sent on
    // release.
    seek.setMax(35);
    seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
      // On release the final position is sent once more, whatever was sent during the drag.
      public void onStopTrackingTouch(SeekBar seek) {
        int progress = seek.getProgress();
        int degree = progress;
        device.setSetPoint(degree);
      }

      public void onStartTrackingTouch(SeekBar seek) {
      }

      public void onProgressChanged(SeekBar seek, int progress,
          boolean fromUser) {
        // No time limit applies here: each progress change while pressed sends a set point, so a
        // drag from 10 to 20 can make up to ten calls before the one on release. Programmatic
        // setProgress from setpointObserver leaves isPressed false and sends nothing.
        if (seek.isPressed()) {
          int degree = seek.getProgress();
          device.setSetPoint(degree);
        }
      }
    });

    Observer tempObserver = new Observer() {
      public void notifyChange(final NotificationType type, final String source,
          final Object memberObject) {
        // The update is posted to the GUI handler so the views change on its thread; a null or
        // non-Integer payload throws inside the runnable.
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
          public void run() {
            int degree = (Integer)memberObject;
            float temp = ((float)degree) / 100.0f;
            // Hundredths of a degree are rounded to whole degrees: 2150 gives 21.5, then 22, shown
            // as "22.0 ºC".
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
            // The set point keeps its fraction: 2150 shows "21.5 ºC" and, when the bar is not
            // pressed, sets progress 21.
            float temp = ((float)degree) / 100.0f;
            ((TextView)bigView.findViewById(R.id.DesiredTemperatureTextView)).setText(temp + " ºC");
            ((TextView)smallView.findViewById(R.id.WidgetSetPointTemperature)).setText(temp + " ºC");

            SeekBar seek = (SeekBar)bigView.findViewById(R.id.DesireTemperatureSeekBar);
            // Leaving the bar alone while pressed stops device echoes from fighting the user's
            // drag.
            if (!seek.isPressed()) {
              seek.setProgress((int) temp);
            }
          }
        });
      }

      public void notifyChange(String source, int value, int groupId) {}
    };

    Observer speedObserver = new Observer() {
      public void notifyChange(final NotificationType type, final String source,
          final Object memberObject) {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
          public void run() {
            int speed = (Integer)memberObject;
            TextView txtView = (TextView)bigView.findViewById(R.id.FanSpeed);
            // Speeds 0 to 4 map to OFF, Min, Med, Max and Auto; any other value, such as 5 or -1,
            // shows Unknown.
            if (speed == 0) {
              txtView.setText("OFF");
            } else if (speed == 1) {
              txtView.setText("Min");
            } else if (speed == 2) {
              txtView.setText("Med");
            } else if (speed == 3) {
              txtView.setText("Max");
            } else if (speed == 4) {
              txtView.setText("Auto");
            } else {
              txtView.setText("Unknown");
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
            // Groups keep the group icon whatever value arrives; single devices show the off icon
            // for 0 and the on icon for any other value.
            if (WidgetThermostatFan.this.isGroup) {
              smallImageView.setImageResource(R.drawable.airconditioner_group);
              bigImageView.setImageResource(R.drawable.airconditioner_group);
            } else {
              if (speed == 0) {
                bigImageView.setImageResource(R.drawable.airconditioner_off);
                smallImageView.setImageResource(R.drawable.airconditioner_off);
              } else {
                bigImageView.setImageResource(R.drawable.airconditioner_on);
                smallImageView.setImageResource(R.drawable.airconditioner_on);
              }
            }
          }
        });
      }

      public void notifyChange(String source, int value, int groupId) {}
    };

    // Each observer listens to one member id, so a fan-speed change touches only the FanSpeed text
    // and a state change only the icons.
    device.addObserver(tempObserver, device.TEMPERATURE_MEMBER_FULL_ID);
    device.addObserver(setpointObserver, device.SET_POINT_MEMBER_FULL_ID);
    device.addObserver(speedObserver, device.FAN_SPEED_MEMBER_FULL_ID);
    device.addObserver(stateObserver, device.STATE_MEMBER_FULL_ID);
  }

  @Override
  public void showChild() {
    // The previous widget's views go first so the main view ends up holding only this panel.
    WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
    WidgetManager.getInstance().setCurrentWidget(this);
    scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
    scrollView.addView(bigView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    WidgetManager.getInstance().getMainView().addView(scrollView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
  }

  @Override
  public void destroyAllChild() {
    // Called by the next widget's showChild before it adds its own views to the main view.
    removeScrollViewChild();
    // No more child to remove
    WidgetManager.getInstance().getMainView().removeAllViews();
  }

  @Override
  public void hideChild() {
    // No more child to remove
  }

  private RelativeLayout createWidgetLayout(String name, String description, boolean isGroup) {
    // Uses the same tile layout id as the plain thermostat tile, so the temperature and set-point
    // text ids match.
    RelativeLayout widgetLayout = (RelativeLayout) ((LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ApplicationLoader.LayoutWidgetThermostat, null);

    ((TextView)widgetLayout.findViewById(R.id.WidgetSensorName)).setText(name);
    ((TextView)widgetLayout.findViewById(R.id.WidgetNodeDivisionName)).setText(description);
    ImageView imageView = (ImageView) widgetLayout.findViewById(R.id.WidgetSensorImage);
    if (isGroup) {
      imageView.setImageResource(R.drawable.airconditioner_group);
    } else {
      imageView.setImageResource(R.drawable.airconditioner_off);
    }

    return widgetLayout;
  }

  private RelativeLayout createWidgetFullLayout(String name, String description, boolean isGroup) {
    // The constructor's findViewById calls expect this layout to hold the fan buttons and FanSpeed
    // text; a missing id returns null and the listener setup throws.
    RelativeLayout widgetLayout = (RelativeLayout) ((LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widgetthermostatfan_full, null);

    ((TextView)widgetLayout.findViewById(R.id.WidgetLightDeviceNameText)).setText(name);
    ((TextView)widgetLayout.findViewById(R.id.WidgetLightDeviceZone)).setText(description);
    ImageView imageView = (ImageView) widgetLayout.findViewById(R.id.WidgetLightStateImage);
    // The starting icon matches what stateObserver shows for groups and for state 0 on single
    // devices.
    if (isGroup) {
      imageView.setImageResource(R.drawable.airconditioner_group);
    } else {
      imageView.setImageResource(R.drawable.airconditioner_off);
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
