/*
 * Lists the timed actions set up for one device and lets the user change each action's duration in
 * minutes. The tile and the panel are inflated in the constructor, and the panel's add button
 * opens a WidgetTimedProgramAdd screen with this widget as its parent. Every showChild call clears
 * the current widget's views, shows the panel and rebuilds its table from TimedActionsManager, so
 * the rows match the actions at that moment. Each row's minus and plus buttons write the new
 * duration straight into its TimedAction.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import java.util.Iterator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.automation.TimedAction;
import com.fenvotra.smarthome.android.automation.TimedActionsManager;
import com.fenvotra.smarthome.android.devices.Device;

//Widget for Timed program configuration
public class WidgetTimedProgram extends Widget {

  /**
   * Used for the tile text and, in showChild, to look up actions by the device's id name.
   */
  private final Device device;
  protected View bigView;

  public WidgetTimedProgram(String name, String description, Device device) {
    super(name, description);
    this.device = device;

    // The tile's second line is built from the device name, while the panel shows the device's
    // zone name.
    smallView = createWidgetGenericOnOffLayout(name, "Programacao Horaria para " + device.getName());
    bigView = createWidgetGenericOnOffFullLayout(name, device.getZone().getName());

    bigView.findViewById(R.id.AddButton).setOnClickListener(new OnClickListener() {
      public void onClick(View arg0) {
        // A new add screen is built on each click; setParent links it back to this widget before
        // it takes over the main view.
        WidgetTimedProgramAdd scenario = new WidgetTimedProgramAdd("Programacao Horaria para Rega - Adicionar Horario", "", device);
        scenario.setParent(WidgetTimedProgram.this);
        scenario.showChild();
      }
    });
  }

  @Override
  public void showChild() {
    WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
    WidgetManager.getInstance().setCurrentWidget(WidgetTimedProgram.this);
    scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
    scrollView.addView(bigView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    WidgetManager.getInstance().getMainView().addView(scrollView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    TableLayout table = (TableLayout) bigView.findViewById(R.id.timed_program_table);
    // Clearing first stops rows from piling up, since the same panel view is reused on every
    // showChild call.
    table.removeAllViews();
    // The list is read again on each call, so actions added through the add screen appear the next
    // time this widget is shown.
    Iterator<TimedAction> it = TimedActionsManager.getInstance().getTimedActionsForDevice(device.getDeviceIdName()).iterator();
    while (it.hasNext()) {
      TimedAction action = it.next();
      table.addView(createTableRow(action));
    }
  }

  @Override
  public void hideChild() {
    // No more child to remove
  }

  @Override
  public void destroyAllChild() {
    removeScrollViewChild();
    // No more child to remove
    WidgetManager.getInstance().getMainView().removeAllViews();
  }

  private RelativeLayout createWidgetGenericOnOffLayout(String name, String description) {
    RelativeLayout widgetLayout = (RelativeLayout)
    ((LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widgetnode, null);

    ((TextView)widgetLayout.findViewById(R.id.WidgetNodeName)).setText(name);
    ((TextView)widgetLayout.findViewById(R.id.WidgetNodeDivisionName)).setText(description);

    return widgetLayout;
  }

  // Sets the image of both the small and the big view
  public void setImage(int resID) {
    ((ImageView)smallView.findViewById(R.id.WidgetNodeImage)).setImageResource(resID);
    ((ImageView)bigView.findViewById(R.id.WidgetGenericStateImage)).setImageResource(resID);
  }

  private RelativeLayout createWidgetGenericOnOffFullLayout(String name, String description) {
    RelativeLayout widgetLayout = (RelativeLayout)
    ((LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_timed_program, null);

    ((TextView)widgetLayout.findViewById(R.id.WidgetGenericNameText)).setText(name);
    ((TextView)widgetLayout.findViewById(R.id.WidgetGenericDeviceZone)).setText(description);

    return widgetLayout;
  }

  private TableRow createTableRow(final TimedAction action) {
    TableRow row = (TableRow) ((LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_timed_program_row, null);
    String name = action.getName();
    int durationMinutes = action.getDurationMinutes();
    int recomendedDuration = action.getRecomendedDuration();

    TextView nameText = ((TextView) row.findViewById(R.id.action_name));
    final TextView duration = ((TextView) row.findViewById(R.id.durationText));
    TextView recomendedDurationText = ((TextView) row.findViewById(R.id.recomendedDurationText));
    nameText.setText(name);
    duration.setText(durationMinutes + " min");
    // The tag holds the row's duration as an Integer; the buttons read and update the tag instead
    // of asking the action again.
    duration.setTag(new Integer(durationMinutes));
    recomendedDurationText.setText(recomendedDuration + "min");

    ImageButton minus = (ImageButton) row.findViewById(R.id.minusButton);
    ImageButton plus = (ImageButton) row.findViewById(R.id.plusButton);

    minus.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        // Duration never goes below one minute
        Integer value = ((Integer) duration.getTag()) - 1;
        // Example: a tag of 1 becomes 0, is raised back to 1, and the action is set to 1 again.
        if (value < 1) {
          value = 1;
        }
        action.setDurationMinutes(value);
        duration.setText(value + " min");
        duration.setTag(value);
      }
    });
    plus.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        // There is no upper limit: a tag of 30 becomes 31, is stored on the action and shown as
        // "31 min".
        Integer value = ((Integer) duration.getTag()) + 1;
        action.setDurationMinutes(value);
        duration.setText(value + " min");
        duration.setTag(value);
      }
    });
    // The row is returned unattached; showChild adds it to the table.
    return row;
  }

}
