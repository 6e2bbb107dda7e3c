/*
 * Builds a form for scheduling a timed action on one device. It has a compact card showing the
 * widget name and the device name. It also has a full layout with a name field, first and last
 * date pickers, a 24-hour time picker and two minute counters. Each counter keeps its current
 * value as an Integer tag on its TextView; the plus and minus buttons update the tag and the save
 * button reads it back. Saving copies the picker values into a new TimedAction, registers it with
 * the TimedActionsManager singleton, writes the actions to XML and then shows the parent widget.
 * showChild swaps the full layout into the WidgetManager's shared main view after clearing the
 * widget that was current.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.automation.TimedAction;
import com.fenvotra.smarthome.android.automation.TimedActionsManager;
import com.fenvotra.smarthome.android.devices.Device;

import java.util.Calendar;

public class WidgetTimedProgramAdd extends Widget {
    /**
     * Full form layout, built once in the constructor and reused. The save handler and setImage
     * look up its children by id, and showChild wraps it in a new ScrollView each time.
     */
    protected View bigView;

    public WidgetTimedProgramAdd(String name, String description, Device dev) {
        super(name, description);

        // smallView is inherited from Widget; here it is the inflated card whose second line reads
        // the fixed prefix followed by the device name.
        smallView = createWidgetGenericOnOffLayout(name,"Programacao Horaria para "+dev.getName());

        // The device's zone name fills the zone label of the full layout. Both duration counters
        // and their button listeners are also set up inside this call, so their tags exist before
        // any save.
        final RelativeLayout widgetFullLayout = createWidgetGenericOnOffFullLayout(name, dev.getZone().getName());
        bigView = widgetFullLayout;
        EditText actionName = (EditText) widgetFullLayout.findViewById(R.id.action_name);

        actionName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Switches the activity window so the soft keyboard stays visible once the
                    // name field gets focus. Nothing is reset when focus is lost, so the mode
                    // stays set for the rest of the window's life.
                    SmartHomeTouchMain.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        View senderButton = widgetFullLayout.findViewById(R.id.SaveButton);
        senderButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Create a new Action with the values
                        EditText actionName = (EditText)bigView.findViewById(R.id.action_name);
                        DatePicker firstDatePicker = (DatePicker)bigView.findViewById(R.id.firstDatePicker);
                        DatePicker endDatePicker = (DatePicker)bigView.findViewById(R.id.endDatePicker);
                        TimePicker timePicker = (TimePicker)bigView.findViewById(R.id.timePicker);

                        String name = actionName.getText().toString();

                        //check if name is valid
                        if (name.length() == 0) {
                            // An empty name shows a message and returns before any TimedAction is
                            // created, so nothing is added or saved. A name made only of spaces
                            // has a non-zero length and passes this check.
                            SmartHomeTouchMain.getInstance().showMessage("O nome e invalido!");
                            return;
                    	}

                        TimedAction action = new TimedAction(name,dev.getDeviceIdName());
                        // Only year, month and day are set, so the other fields, including hour
                        // and minute, keep their values from the moment of the click. DatePicker
                        // months are 0-based like Calendar.MONTH, so March arrives as 2 and is
                        // stored unchanged.
                        Calendar firstDate = Calendar.getInstance();
                        firstDate.set(Calendar.YEAR, firstDatePicker.getYear());
                        firstDate.set(Calendar.MONTH, firstDatePicker.getMonth());
                        firstDate.set(Calendar.DATE, firstDatePicker.getDayOfMonth());

                        Calendar lastDate = Calendar.getInstance();
                        lastDate.set(Calendar.YEAR, endDatePicker.getYear());
                        lastDate.set(Calendar.MONTH, endDatePicker.getMonth());
                        lastDate.set(Calendar.DATE, endDatePicker.getDayOfMonth());

                        // Only hour and minute are set, so the date, seconds and milliseconds come
                        // from the moment of the click. Picking 07:30 gives today's date at 07:30
                        // with the current seconds.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour().intValue());
                        startTime.set(Calendar.MINUTE, timePicker.getCurrentMinute().intValue());

                        action.setFirstStartDate(firstDate.getTime());
                        action.setLastStartDate(lastDate.getTime());
                        action.setStartRunDate(startTime.getTime());

                        TextView durationText = (TextView)bigView.findViewById(R.id.durationText);
                        TextView recomendedDurationText = (TextView)bigView.findViewById(R.id.recomendedDurationText);
                        // The tags hold the Integer values that createWidgetGenericOnOffFullLayout
                        // set up and the counter buttons maintain, so each is at least 1 here. The
                        // TextView text is for display only and is never parsed.
                        Integer duracao = (Integer)durationText.getTag();
                        Integer durationRecomended = (Integer)recomendedDurationText.getTag();

                        action.setDurationMinutes(duracao);
                        action.setRecomendedDuration(durationRecomended);

                        // The new action is registered first and the whole set is then written
                        // out. The form fields are not reset afterwards, so opening the widget
                        // again shows the last values entered.
                        TimedActionsManager.getInstance().addTimedAction(action);

                        //salva as programacoes no ficheiro!
                        TimedActionsManager.getInstance().SaveActionsToXmlFile();

                        //desloca para o parrent!
                        WidgetTimedProgramAdd.this.getParent().showChild();

                }});

    }

    /**
     * Changes view to the ScrollView(bigView)
     */
    public void showChild() {

        //Desactiva o widget que esta activo de momento
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        // The previously current widget is cleared before this one becomes current and before the
        // new ScrollView is added. For widgets whose destroyAllChild empties the shared main view,
        // this order stops that clearing from removing the view added below.
        WidgetManager.getInstance().setCurrentWidget(this);

        // bigView is the same instance on every call, and Android refuses to add a view that still
        // has a parent. It must therefore be detached by the time this runs, which is why the
        // current widget's children are destroyed first.
        scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
        scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Removes childs
     */
    public void destroyAllChild() {
        // Runs the inherited ScrollView cleanup and then empties the entire shared main view, not
        // only the part this widget added.
        removeScrollViewChild();
        WidgetManager.getInstance().getMainView().removeAllViews();
    }

    /**
     * Does nothing; this widget's views leave the screen only through destroyAllChild.
     */
    public void hideChild() {

    }

    /**
     * Creates the small widget layout
     */
    private RelativeLayout createWidgetGenericOnOffLayout(String name, String description)
    {
        // Inflates with a null parent, so the card is attached nowhere until a caller adds it. The
        // context comes from the WidgetManager main view, which must therefore exist before this
        // widget is constructed.
        LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout widgetLayout =
                (RelativeLayout)inflater.inflate(R.layout.widgetnode, null);


        TextView widgetNodeName = (TextView)widgetLayout.findViewById(R.id.WidgetNodeName);
        widgetNodeName.setText(name);

        TextView widgetNodeDivisionName = (TextView)widgetLayout.findViewById(R.id.WidgetNodeDivisionName);
        widgetNodeDivisionName.setText(description);

        return widgetLayout;
    }

    public void setImage(int resId)
    {
        // Puts the same drawable on both the card and the full form. Both layouts are built in the
        // constructor, so this works any time after construction.
        ImageView convertedImage = (ImageView)smallView.findViewById(R.id.WidgetNodeImage);
        convertedImage.setImageResource(resId);

        ImageView attributeImage = (ImageView)bigView.findViewById(R.id.WidgetGenericStateImage);
        attributeImage.setImageResource(resId);
    }

    /**
     * Creates the full widget layout
     */
    private RelativeLayout createWidgetGenericOnOffFullLayout(String name, String description)
    {
        LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout widgetFullLayout =
                (RelativeLayout)inflater.inflate(R.layout.widget_timed_program_add, null);


        TextView attributeName = (TextView)widgetFullLayout.findViewById(R.id.WidgetGenericNameText);
        attributeName.setText(name);

        TextView deviceRoomName = (TextView)widgetFullLayout.findViewById(R.id.WidgetGenericDeviceZone);
        deviceRoomName.setText(description);

        //all pickers must be in 24hour clock mode
        TimePicker time = (TimePicker)widgetFullLayout.findViewById(R.id.timePicker);
        time.setIs24HourView(true);
        
        ////acerta a duracao do programa (em minutos)
        final TextView actionDuration = (TextView)widgetFullLayout.findViewById(R.id.durationText);
        final TextView actionRecomendedDuration = (TextView)widgetFullLayout.findViewById(R.id.recomendedDurationText);
        // Both counters start at 1 minute. Every button handler keeps the text and the tag in
        // step, and the save handler reads only the tag.
        actionDuration.setText("1 min");
        actionDuration.setTag(new Integer(1));
        actionRecomendedDuration.setText("1 min");
        actionRecomendedDuration.setTag(new Integer(1));

        ImageButton minusButton = (ImageButton)widgetFullLayout.findViewById(R.id.minusButton);
        ImageButton plusButton = (ImageButton)widgetFullLayout.findViewById(R.id.plusButton);
        
        minusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Integer currentDuration = (Integer) actionDuration.getTag();
            	// Unboxes the Integer, decrements it and reboxes it. At 1 it would become 0 and is
            	// clamped back to 1; from 5 it becomes 4 and the label shows "4 min".
            	currentDuration--;
            	//the minimum is one minute
            	if (currentDuration < 1) {
            		currentDuration = 1;
            	}
            	actionDuration.setTag(currentDuration);
            	actionDuration.setText(currentDuration + " min");
            }
        });
        
        plusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Integer currentDuration = (Integer) actionDuration.getTag();
            	// Only increments, for example from 1 to 2, shown as "2 min".
            	currentDuration++;
            	actionDuration.setTag(currentDuration);
            	actionDuration.setText(currentDuration + " min");
            }
        });
        
        ImageButton recomendedMinusButton = (ImageButton)widgetFullLayout.findViewById(R.id.recomendedMinusButton);
        ImageButton recomendedPlusButton = (ImageButton)widgetFullLayout.findViewById(R.id.recomendedPlusButton);
        
        // Applies the same clamp to the recommended duration. That counter is independent of the
        // main duration and reaches the action through setRecomendedDuration.
        recomendedMinusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Integer currentDuration = (Integer) actionRecomendedDuration.getTag();
            	currentDuration--;
            	//the minimum is one minute
            	if (currentDuration < 1) {
            		currentDuration = 1;
            	}
            	actionRecomendedDuration.setTag(currentDuration);
            	actionRecomendedDuration.setText(currentDuration + " min");
            }
        });
        
        recomendedPlusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Integer currentDuration = (Integer) actionRecomendedDuration.getTag();
            	currentDuration++;
            	actionRecomendedDuration.setTag(currentDuration);
            	actionRecomendedDuration.setText(currentDuration + " min");
            }
        });

        return widgetFullLayout;
    }
}
