/*
 * Builds and drives a meter tile and a goals editor for one MeterDevice: the tile shows current
 * and previous readings and costs, a success-rate ring and a trend percentage, while the goals
 * editor holds day, week, month and year goals, two check boxes and a reduction value.
 * Construction inflates both layouts, hooks the shared dashboard spinner, registers as an observer
 * of the device and wires input listeners that write edited values back with setMemberValue. The
 * device then reports member changes through notifyChange, which refreshes the matching goal
 * control and re-reads the readings for the period chosen in the dashboard spinner. Readings,
 * costs and goals travel as integers in thousandths and are shown divided by 1000. After
 * construction, view changes are posted to the handler from getGuiHandler rather than made in the
 * caller.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.MeterDevice;
import com.fenvotra.smarthome.android.gui.menus.EmptyMenu;
import com.fenvotra.smarthome.android.gui.menus.IMenu;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;

/**
 * Represents a widget for a meter device.
 *
 * Shows the name and image of the corresponding device, its
 * readings and costs, and a view to edit the consumption goals.
 *
 */
public class WidgetMeter extends Widget implements View.OnClickListener, Observer {

    protected GridView gridView;
    /**
     * Receives every menu call; the short constructor installs an EmptyMenu, the long one stores
     * the caller's delegate.
     */
    protected IMenu menuDelegate = null;
    protected WidgetAdapter widgetAdapter;
    /**
     * Goals editor inflated from widgetmetergoals; the input listeners and the notify handlers
     * find its controls by id, so it must exist before either runs.
     */
    protected RelativeLayout goalsView;

    /**
     * Source of all readings and target of every edit; it must be set before init, because
     * createWidgetLayout branches on its type and init registers with it.
     */
    protected MeterDevice device = null;

    /**
     * Default constructor, creates a layout with the proper image
     * and name.
     */
    public WidgetMeter(String name,
                       String id,
                       int id_icon,
                       Bitmap icon,
                       MeterDevice device) {
        super(name, id);

        // Default delegate so that updateMenu and handleMenuSelection have an object to forward
        // to.
        menuDelegate = new EmptyMenu();
        // Assigned before init, which reads the device while building the tile; a null device
        // makes init throw there.
        this.device = device;
        init(name, id, id_icon, icon);
    }

    /**
     * Same as the default constructor, but the menu calls go to the delegate passed in.
     */
    public WidgetMeter(String name,
                       String id,
                       int id_icon,
                       Bitmap icon,
                       MeterDevice device,
                       IMenu _menuDelegate) {
        super(name, id);

        // Stored as given; a null delegate makes the two menu forwards throw.
        menuDelegate = _menuDelegate;
        this.device = device;
        init(name, id, id_icon, icon);
    }

    /**
     * Builds both views first, since every listener below looks up its control in goalsView, then
     * subscribes to the device and attaches one listener per goal control.
     */
    private void init(String name,
                      String id,
                      int id_icon,
                      Bitmap icon)
    {
        // Build the widget
        smallView = createWidgetLayout(name, id_icon, icon);
        goalsView = createGoalsView(name, id_icon);

        // Shared singleton, so every meter widget hooks into the same spinner and the same child
        // list.
        final WidgetMeterDashboard dashboard = WidgetMeterDashboard.getInstance();
        // The spinner belongs to the shared dashboard instance. setOnItemSelectedListener keeps a
        // single listener, so the most recently built meter widget's listener refreshes every
        // meter of the dashboard on a spinner change.
        dashboard.MeterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Reads the selection from the spinner rather than from pos, then refreshes each
            // WidgetMeter in the dashboard's children; other widget kinds in childList are
            // skipped.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String meterType = (String)dashboard.MeterTypeSpinner.getSelectedItem();
                for (Widget widget : dashboard.childList)
                    if (widget instanceof WidgetMeter)
                        ((WidgetMeter) widget).updateWidgetWithNewMeterType(meterType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Subscribed only after smallView and goalsView exist, because notifyChange updates both.
        device.addObserver(this);

        // Goal values are entered in units and stored in thousandths
        final EditText goalDayText = (EditText) goalsView.findViewById(R.id.GoalDayEditText);
        // Commits when focus leaves the field, not on each keystroke; setText from
        // updateUserGoalDay does not fire this listener, so values coming from the device are not
        // sent back.
        goalDayText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)
                {
                    // Example: typing 2.5 sends 2500, and 1.0004 gives 1000.4, which intValue
                    // truncates to 1000. Empty text or the -- shown for an unset goal makes
                    // parseDouble throw, so nothing is sent and the message is shown instead.
                    try {
                        Double goalDay = Double.parseDouble(goalDayText.getText().toString());
                        goalDay.getClass();
                        Double valueToSend = goalDay * 1000;
                        device.setMemberValue(device.USER_GOAL_DAY_MEMBER_ID, valueToSend.intValue());

                    } catch (Exception e)
                    {
                        SmartHomeTouchMain.getInstance().showMessage("Invalid Value Inserted, Please fix it!");
                    }
                }
            }
        });

        final EditText goalWeekText = (EditText) goalsView.findViewById(R.id.GoalWeekEditText);
        // Same commit rule and scaling as the day goal, written to the week goal member.
        goalWeekText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)
                {
                    try {
                        Double goalWeek = Double.parseDouble(goalWeekText.getText().toString());
                        goalWeek.getClass();
                        Double valueToSend = goalWeek * 1000;
                        device.setMemberValue(device.USER_GOAL_WEEK_MEMBER_ID, valueToSend.intValue());

                    } catch (Exception e)
                    {
                        SmartHomeTouchMain.getInstance().showMessage("Invalid Value Inserted, Please fix it!");
                    }
                }
            }
        });

        final EditText goalMonthText = (EditText) goalsView.findViewById(R.id.GoalMonthEditText);
        // Same commit rule and scaling as the day goal, written to the month goal member.
        goalMonthText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)
                {
                    try {
                        Double goalMonth = Double.parseDouble(goalMonthText.getText().toString());
                        goalMonth.getClass();
                        Double valueToSend = goalMonth * 1000;
                        device.setMemberValue(device.USER_GOAL_MONTH_MEMBER_ID, valueToSend.intValue());

                    } catch (Exception e)
                    {
                        SmartHomeTouchMain.getInstance().showMessage("Invalid Value Inserted, Please fix it!");
                    }
                }
            }
        });

        final EditText goalYearText = (EditText) goalsView.findViewById(R.id.GoalYearEditText);
        // Same commit rule and scaling as the day goal, written to the year goal member.
        goalYearText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)
                {
                    try {
                        Double goalYear = Double.parseDouble(goalYearText.getText().toString());
                        goalYear.getClass();
                        Double valueToSend = goalYear * 1000;
                        device.setMemberValue(device.USER_GOAL_YEAR_MEMBER_ID, valueToSend.intValue());

                    } catch (Exception e)
                    {
                        SmartHomeTouchMain.getInstance().showMessage("Invalid Value Inserted, Please fix it!");
                    }
                }
            }
        });

        final CheckBox goalUseLastPeriodCheckBox = (CheckBox) goalsView.findViewById(R.id.goalUseLastPeriodCheckBox);
        // A CheckBox has already toggled when its OnClickListener runs, so isChecked gives the new
        // state, which is sent as 1 or 0.
        goalUseLastPeriodCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int currentState = (goalUseLastPeriodCheckBox.isChecked()) ? 1 : 0;
                device.setMemberValue(device.GOAL_USE_LAST_PERIOD_MEMBER_ID, currentState);
            }
        });

        final CheckBox goalApplyReductionCheckBox = (CheckBox) goalsView.findViewById(R.id.goalApplyReductionCheckBox);
        // Same 1 or 0 mapping for the apply-reduction flag.
        goalApplyReductionCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int currentState = (goalApplyReductionCheckBox.isChecked()) ? 1 : 0;
                device.setMemberValue(device.GOAL_APPLY_REDUCTION_MEMBER_ID, currentState);
            }
        });

        final EditText ApplyReductionEditText = (EditText) goalsView.findViewById(R.id.ApplyReductionEditText);
        ApplyReductionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)
                {
                    try {
                        // Unlike the goals, the reduction is not scaled by 1000: typing 12.7 sends
                        // 12 after intValue truncates it, and the display later shows that integer
                        // unchanged.
                        Double reduction = Double.parseDouble(ApplyReductionEditText.getText().toString());
                        device.setMemberValue(device.GOAL_APPLY_REDUCTION_VALUE_MEMBER_ID, reduction.intValue());

                    } catch (Exception e)
                    {
                        SmartHomeTouchMain.getInstance().showMessage("Invalid Value Inserted, Please fix it!");
                    }
                }
            }
        });
    }

    @Override
    public void destroyAllChild() {

    }

    /**
     * Tell if the current widget has a child or not
     *
     * @return true if the widget has children, false otherwise.
     */
    public boolean hasChild()
    {
        // childList is inherited from Widget; the result is true only when it holds at least one
        // entry.
        return (childList.size() > 0);
    }

    @Override
    public void hideChild() {

    }

    @Override
    public void showChild() {

    }


    /**
     * Create the Widget's layout.
     *
     * Fill the layout with proper data from devive
     */
    private RelativeLayout createWidgetLayout(String name, int id_icon, Bitmap icon) {

        RelativeLayout widget_panel = null;

        LayoutInflater layoutInflater =
                (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the returned panel is attached to a container by the
        // caller.
        widget_panel = (RelativeLayout) layoutInflater.inflate(R.layout.widgetmeteritem, null);

        TextView name_text = (TextView) widget_panel.findViewById(R.id.WidgetDeviceNameText);
        name_text.setText(name);

        ImageView image = (ImageView) widget_panel.findViewById(R.id.WidgetLogoImage);
        image.setImageResource(id_icon);

        // Water meters hide the three CO2 views with INVISIBLE, which keeps their layout space,
        // and set m3 as the unit; gas meters keep CO2 visible and fill it. Any other device type
        // skips both branches and keeps the layout's own texts.
        if(device.getType() == Device.DeviceType.WaterMeter)
        {
            View co2 = widget_panel.findViewById(R.id.CurrentMeterCO2);
            co2.setVisibility(View.INVISIBLE);

            View co2Unit1 = widget_panel.findViewById(R.id.CurrentMeterCO2Unit1);
            co2Unit1.setVisibility(View.INVISIBLE);

            View co2Unit2 = widget_panel.findViewById(R.id.CurrentMeterCO2Unit2);
            co2Unit2.setVisibility(View.INVISIBLE);

            TextView meterUnit = (TextView) widget_panel.findViewById(R.id.currentMeterUnit);
            meterUnit.setText("m3");

            TextView currentMeter = (TextView) widget_panel.findViewById(R.id.currentMeter);
            // These texts remain until updateWidgetWithNewMeterType writes the readings of the
            // chosen period; the last-reading fields are not set here.
            currentMeter.setText("14.4");

            TextView currentCost = (TextView) widget_panel.findViewById(R.id.currentCost);
            currentCost.setText("44.6");

            // Seeds the trend and ring: -3 is not positive, so the trend reads -3% in green, and
            // 80 fills the ring to 80 of 100.
            updateUserSuccessTrend(-3);
            updateUserSuccessRate(80);
        }
        else if(device.getType() == Device.DeviceType.GasMeter)
        {
            TextView meterUnit = (TextView) widget_panel.findViewById(R.id.currentMeterUnit);
            meterUnit.setText("m3");

            TextView currentMeter = (TextView) widget_panel.findViewById(R.id.currentMeter);
            currentMeter.setText("3");

            TextView currentCost = (TextView) widget_panel.findViewById(R.id.currentCost);
            currentCost.setText("8.1");

            TextView co2 = (TextView) widget_panel.findViewById(R.id.CurrentMeterCO2);
            co2.setText("6600");

            // 40 is at least 20, so the trend reads +40% in red and the ring is tinted red; the
            // ring is half full at 50.
            updateUserSuccessTrend(40);
            updateUserSuccessRate(50);
        }

        return widget_panel;
    }

    private RelativeLayout createGoalsView(String name, int id_icon) {

        RelativeLayout tempView = null;
        LayoutInflater layoutInflater =
                (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated the same way as the tile; the goals layout reuses the name text and logo image
        // ids, so both are filled identically.
        tempView = (RelativeLayout) layoutInflater.inflate(R.layout.widgetmetergoals, null);

        TextView name_text = (TextView) tempView.findViewById(R.id.WidgetDeviceNameText);
        name_text.setText(name);

        ImageView image = (ImageView) tempView.findViewById(R.id.WidgetLogoImage);
        image.setImageResource(id_icon);

        return tempView;
    }
    

    /**
     * Display the child widgets.
     */
    @Override
    public void onClick(View view) {
        showChild();
    }

    @Override
    public boolean updateMenu(Menu menu, MenuInflater inflater) {
        // Menu handling is fully delegated, and the returned flag is the delegate's.
        return menuDelegate.updateMenu(menu, inflater);
    }

    @Override
    public boolean handleMenuSelection(MenuItem item) {
        return menuDelegate.handleMenuSelection(item);
    }

    /**
     * Converts the device's integer members for the chosen period into display strings and posts
     * them to the tile. Labels match in English or Portuguese; a label that matches none leaves
     * all four strings null, so the tile keeps its previous readings and the goal, rate and trend
     * calls are skipped.
     */
    public void updateWidgetWithNewMeterType(String meterType)
    {
        // A spinner with nothing selected yields null, in which case nothing is updated.
        if(meterType == null)
            return;

        String currentMeterValue = null;
        String lastMeterValue = null;
        String currentCostValue = null;
        String lastCostValue = null;


        // The hourly view reads the day goal, success-rate and trend members, the same three as
        // the daily view.
        if(meterType.equals("Hourly") || meterType.equals("Horário"))
        {
            // Each member holds thousandths: 14400 becomes 14.4f and the string 14.4. Float
            // division keeps about seven significant digits, so very large counts lose their last
            // digits in the text.
            currentMeterValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_HOUR_MESURE_MEMBER_ID))) / 1000.0f);
            currentCostValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_HOUR_COST_MEMBER_ID))) / 1000.0f);
            lastMeterValue = "" + (((float)(device.getIntMemberValue(device.LAST_HOUR_MEASURE_MEMBER_ID))) / 1000.0f);
            lastCostValue = "" + (((float)(device.getIntMemberValue(device.LAST_HOUR_COST_MEMBER_ID))) / 1000.0f);

            updateUserGoal(device.getIntMemberValue(device.USER_GOAL_DAY_MEMBER_ID));
            updateUserSuccessRate(device.getIntMemberValue(device.USER_SUCCESS_RATE_DAY_MEMBER_ID));
            updateUserSuccessTrend(device.getIntMemberValue(device.USER_SUCCESS_TREND_DAY_MEMBER_ID));
        }
        else if(meterType.equals("Daily") || meterType.equals("Diário"))
        {
            currentMeterValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_DAY_MESURE_MEMBER_ID))) / 1000.0f);
            currentCostValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_DAY_COST_MEMBER_ID))) / 1000.0f);
            lastMeterValue = "" + (((float)(device.getIntMemberValue(device.LAST_DAY_MEASURE_MEMBER_ID))) / 1000.0f);
            lastCostValue = "" + (((float)(device.getIntMemberValue(device.LAST_DAY_COST_MEMBER_ID))) / 1000.0f);

            updateUserGoal(device.getIntMemberValue(device.USER_GOAL_DAY_MEMBER_ID));
            updateUserSuccessRate(device.getIntMemberValue(device.USER_SUCCESS_RATE_DAY_MEMBER_ID));
            updateUserSuccessTrend(device.getIntMemberValue(device.USER_SUCCESS_TREND_DAY_MEMBER_ID));
        }
        else if(meterType.equals("Weekly") || meterType.equals("Semanal"))
        {
            currentMeterValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_WEEK_MEASURE_MEMBER_ID))) / 1000.0f);
            currentCostValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_WEEK_COST_MEMBER_ID))) / 1000.0f);
            lastMeterValue = "" + (((float)(device.getIntMemberValue(device.LAST_WEEK_MEASURE_MEMBER_ID))) / 1000.0f);
            lastCostValue = "" + (((float)(device.getIntMemberValue(device.LAST_WEEK_COST_MEMBER_ID))) / 1000.0f);

            updateUserGoal(device.getIntMemberValue(device.USER_GOAL_WEEK_MEMBER_ID));
            updateUserSuccessRate(device.getIntMemberValue(device.USER_SUCCESS_RATE_WEEK_MEMBER_ID));
            updateUserSuccessTrend(device.getIntMemberValue(device.USER_SUCCESS_TREND_WEEK_MEMBER_ID));
        }
        else if(meterType.equals("Monthly") || meterType.equals("Mensal"))
        {
            currentMeterValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_MONTH_MEASURE_MEMBER_ID))) / 1000.0f);
            currentCostValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_MONTH_COST_MEMBER_ID))) / 1000.0f);
            lastMeterValue = "" + (((float)(device.getIntMemberValue(device.LAST_MONTH_MEASURE_MEMBER_ID))) / 1000.0f);
            lastCostValue = "" + (((float) (device.getIntMemberValue(device.LAST_MONTH_COST_MEMBER_ID))) / 1000.0f);

            updateUserGoal(device.getIntMemberValue(device.USER_GOAL_MONTH_MEMBER_ID));
            updateUserSuccessRate(device.getIntMemberValue(device.USER_SUCCESS_RATE_MONTH_MEMBER_ID));
            updateUserSuccessTrend(device.getIntMemberValue(device.USER_SUCCESS_TREND_MONTH_MEMBER_ID));
        }
        else if(meterType.equals("Yearly") || meterType.equals("Anual"))
        {
            currentMeterValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_YEAR_MEASURE_MEMBER_ID))) / 1000.0f);
            currentCostValue = "" + (((float)(device.getIntMemberValue(device.CURRENT_YEAR_COST_MEMBER_ID))) / 1000.0f);
            lastMeterValue = "" + (((float)(device.getIntMemberValue(device.LAST_YEAR_MEASURE_MEMBER_ID))) / 1000.0f);
            lastCostValue = "" + (((float)(device.getIntMemberValue(device.LAST_YEAR_COST_MEMBER_ID))) / 1000.0f);

            updateUserGoal(device.getIntMemberValue(device.USER_GOAL_YEAR_MEMBER_ID));
            updateUserSuccessRate(device.getIntMemberValue(device.USER_SUCCESS_RATE_YEAR_MEMBER_ID));
            updateUserSuccessTrend(device.getIntMemberValue(device.USER_SUCCESS_TREND_YEAR_MEMBER_ID));
        }

        // Final copies let the anonymous Runnable capture the strings; its null checks skip any
        // field no branch set.
        final String currentMeterText = currentMeterValue;
        final String lastMeterText = lastMeterValue;
        final String currentCostText = currentCostValue;
        final String lastCostText = lastCostValue;

        // Strings are built on the caller's thread, and only the writes to the views are posted to
        // the GUI handler.
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                if(currentMeterText != null)
                {
                    TextView currentMeter = (TextView) smallView.findViewById(R.id.currentMeter);
                    currentMeter.setText(currentMeterText);
                }

                if(lastMeterText != null)
                {
                    TextView lastMeter = (TextView) smallView.findViewById(R.id.lastMeter);
                    lastMeter.setText(lastMeterText);
                }

                if(currentCostText != null)
                {
                    TextView currentCost = (TextView) smallView.findViewById(R.id.currentCost);
                    currentCost.setText(currentCostText);
                }

                if(lastCostText != null)
                {
                    // The previous-cost view id is LastCost, with a capital first letter unlike
                    // the other three ids.
                    TextView lastCost = (TextView) smallView.findViewById(R.id.LastCost);
                    lastCost.setText(lastCostText);
                }
            }
        });
    }

    /**
     * Shows the day goal in units, so 2500 becomes 2.5; zero or a negative value shows -- instead.
     */
    private void updateUserGoalDay(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                EditText goalDay = (EditText) goalsView.findViewById(R.id.GoalDayEditText);

                if(newValue > 0)
                    goalDay.setText("" + ((double) newValue / 1000.0));
                else
                    goalDay.setText("--");
            }
        });
    }

    /**
     * Same display rule as the day goal, for the week goal field.
     */
    private void updateUserGoalWeek(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                EditText goalWeek = (EditText) goalsView.findViewById(R.id.GoalWeekEditText);

                if(newValue > 0)
                    goalWeek.setText("" + ((double) newValue / 1000.0));
                else
                    goalWeek.setText("--");
            }
        });
    }

    private void updateUserGoal(int newValue) {}

    /**
     * Same display rule as the day goal, for the month goal field.
     */
    private void updateUserGoalMonth(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                EditText goalMonth = (EditText) goalsView.findViewById(R.id.GoalMonthEditText);

                if(newValue > 0)
                    goalMonth.setText("" + ((double) newValue / 1000.0));
                else
                    goalMonth.setText("--");
            }
        });
    }

    /**
     * Same display rule as the day goal, for the year goal field.
     */
    private void updateUserGoalYear(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                EditText goalYear = (EditText) goalsView.findViewById(R.id.GoalYearEditText);

                if(newValue > 0)
                    goalYear.setText("" + ((double) newValue / 1000.0));
                else
                    goalYear.setText("--");
            }
        });
    }

    /**
     * Any positive value checks the box, and zero or a negative value clears it. setChecked does
     * not call the box's OnClickListener, so this does not write back to the device.
     */
    private void updateGoalUseLastPeriod(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                CheckBox goalUseLastPeriod = (CheckBox) goalsView.findViewById(R.id.goalUseLastPeriodCheckBox);

                if(newValue > 0)
                    goalUseLastPeriod.setChecked(true);
                else
                    goalUseLastPeriod.setChecked(false);
            }
        });
    }

    /**
     * Same positive-means-checked mapping, for the apply-reduction box.
     */
    private void updateGoalShouldApplyReduction(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                CheckBox goalApplyReduction = (CheckBox) goalsView.findViewById(R.id.goalApplyReductionCheckBox);

                if(newValue > 0)
                    goalApplyReduction.setChecked(true);
                else
                    goalApplyReduction.setChecked(false);
            }
        });
    }

    /**
     * Shows the reduction as a plain integer with no scaling; zero or a negative value shows 0, so
     * -5 is displayed as 0.
     */
    private void updateGoalApplyReductionValue(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                EditText applyReductionValue = (EditText) goalsView.findViewById(R.id.ApplyReductionEditText);

                if(newValue > 0)
                    applyReductionValue.setText("" + newValue);
                else
                    applyReductionValue.setText("0");
            }
        });
    }

    /**
     * The rate is a percentage of a fixed maximum of 100. ProgressBar clamps progress into 0 to
     * 100 while the text shows the raw value, so 120 fills the ring but reads 120%.
     */
    private void updateUserSuccessRate(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                ProgressBar bar = (ProgressBar) smallView.findViewById(R.id.MeterGoalProgress);
                bar.setMax(100);
                bar.setProgress(newValue);

                TextView progressGoal = (TextView) smallView.findViewById(R.id.MeterProgressGoal);
                progressGoal.setText(newValue + "%");
            }
        });
    }

    /**
     * Colors the trend text and the ring by sign and size: 1 to 5 yellow, 6 to 19 orange, 20 and
     * above red, each with a + prefix. Zero and negative values stay green and print as they are,
     * so -3 gives -3%. For positive values the ring tint uses alpha A0 instead of full alpha.
     */
    private void updateUserSuccessTrend(final int newValue)
    {
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
            @Override
            public void run() {
                TextView trend = (TextView) smallView.findViewById(R.id.MeterTrendGoal);

                // Text color and progress ring tint go from green to red as the trend grows
                int color = 0xFF00FF00;
                int color_alpha = 0xFF00FF00;
                if(newValue > 0) {
                    if (newValue < 6) {
                        color = 0xFFFFFF00;
                        color_alpha = 0xA0FFFF00;
                    } else if (newValue < 20) {
                        color = 0xFFFF6600;
                        color_alpha = 0xA0FF6600;
                    }
                    else if(newValue >= 20)
                    {
                        color = 0xFFFF0000;
                        color_alpha = 0xA0FF0000;
                    }

                    trend.setText("+" + newValue + "%");
                    trend.setTextColor(color);

                    ProgressBar progressBar = (ProgressBar) smallView.findViewById(R.id.MeterGoalProgress);

                    // Requires the bar's progress drawable to be a LayerDrawable whose
                    // progress_ring_foreground layer is a RotateDrawable, otherwise the casts
                    // throw; SRC_ATOP tints only the pixels that layer draws.
                    RotateDrawable rotate = (RotateDrawable)((LayerDrawable)progressBar.getProgressDrawable()).findDrawableByLayerId(R.id.progress_ring_foreground);
                    rotate.setColorFilter(color_alpha, PorterDuff.Mode.SRC_ATOP);
                }
                else
                {
                    color = 0xFF00FF00;
                    color_alpha = 0xFF00FF00;

                    trend.setText(newValue+"%");
                    trend.setTextColor(color);

                    ProgressBar progressBar = (ProgressBar) smallView.findViewById(R.id.MeterGoalProgress);

                    RotateDrawable rotate = (RotateDrawable)((LayerDrawable)progressBar.getProgressDrawable()).findDrawableByLayerId(R.id.progress_ring_foreground);
                    rotate.setColorFilter(color_alpha, PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Called by the device when a member changes. Goal and check-box members update their
     * controls, and for those the value must be an Integer or the cast throws. Every notification,
     * whether it matches a branch or not, then re-reads all readings for the selected period, so a
     * change to a reading member also reaches the tile.
     */
    public void notifyChange(Observable.NotificationType type, String object, Object value)
    {
        // Member ids are compared ignoring case, and the first matching branch wins.
        if(object.equalsIgnoreCase(device.USER_GOAL_DAY_MEMBER_ID))
        {
            updateUserGoalDay((Integer) value);
        }
        else if(object.equalsIgnoreCase(device.USER_GOAL_WEEK_MEMBER_ID))
        {
            updateUserGoalWeek((Integer) value);
        }
        else if(object.equalsIgnoreCase(device.USER_GOAL_MONTH_MEMBER_ID))
        {
            updateUserGoalMonth((Integer) value);
        }
        else if(object.equalsIgnoreCase(device.USER_GOAL_YEAR_MEMBER_ID))
        {
            updateUserGoalYear((Integer) value);
        }
        else if(object.equalsIgnoreCase(device.GOAL_USE_LAST_PERIOD_MEMBER_ID))
        {
            updateGoalUseLastPeriod((Integer) value);
        }
        else if(object.equalsIgnoreCase(device.GOAL_APPLY_REDUCTION_MEMBER_ID))
        {
            updateGoalShouldApplyReduction((Integer) value);
        }
        else if(object.equalsIgnoreCase(device.GOAL_APPLY_REDUCTION_VALUE_MEMBER_ID))
        {
            updateGoalApplyReductionValue((Integer) value);
        }

        // Reads the dashboard singleton's spinner directly, so every meter shows the same period.
        String meterType = (String)WidgetMeterDashboard.getInstance().MeterTypeSpinner.getSelectedItem();
        updateWidgetWithNewMeterType(meterType);
    }

    
}
