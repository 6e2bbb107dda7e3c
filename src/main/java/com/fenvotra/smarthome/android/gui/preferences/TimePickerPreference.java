/*
 * Stores a date, time and three repeat flags as one preference string of eight comma-separated
 * fields: year, month, day, hour, minute, and 0/1 flags for every year, every month and every day.
 * initialize builds a default from the current clock. onCreateDialogView reads the persisted
 * string, or that default, splits it and fills the pickers and check boxes through the private
 * getters. onDialogClosed rebuilds and persists the string only on a positive result. The static
 * converter turns "year-month-day hour:minute" text with "*" wildcards into the same eight-field
 * form.
 */
package com.fenvotra.smarthome.android.gui.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.fenvotra.smarthome.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerPreference extends DialogPreference implements TimePicker.OnTimeChangedListener
{
    /**
     * Returned by the converter for unparsable input; it still splits into eight fields, so the
     * getters open it as year 2000, month 1, day 1, 0:00 with no flags.
     */
    private static final String DEFAULT_VALUE_DATE_TIME = "0,0,0,0,0,0,0,0";
    /**
     * Regular expression for hour:minute text such as "7:30" or "23:45".
     */
    private static final String VALIDATION_EXPRESSION = "[0-2]*[0-9]:[0-5]*[0-9]";
    
    private String dateTimeFormat;
    private String[] dateTimeFormatSplitted;
    private String defaultValue;
    
    private DatePicker datePicker;
    private TimePicker timePicker;
    
    private CheckBox everyYear;
    private CheckBox everyMonth;
    private CheckBox everyDay;
    
    /**
     * Each getter compares the split length against this count and falls back to a default when it
     * differs, so indices 0 to 7 are only read from a full array.
     */
    private static int NUM_PERSISTED_FIELDS = 8;
    
    public TimePickerPreference(Context ctxt, AttributeSet attrs)
    {
    	super(ctxt, attrs);
        initialize();
    }
    
    public TimePickerPreference(Context ctxt, AttributeSet attrs, int defStyle)
    {
    	super(ctxt, attrs, defStyle);
        initialize();
    }
    
    /**
     * The time is read from timePicker when the dialog closes, so this callback does nothing.
     */
    public void onTimeChanged(TimePicker view, int hour, int minute)
    {
    }
    
    private void initialize()
    {
        setPersistent(true);
        
        //The default value of the preference is always the current date and time.
        GregorianCalendar calendar = new GregorianCalendar();
        
        // The month is stored 1-based, as the iDom format has it; Calendar.MONTH and DatePicker
        // count from 0. The trailing "0,0,0" clears all three repeat flags.
        defaultValue = calendar.get(Calendar.YEAR) + "," + 
        			   (calendar.get(Calendar.MONTH) + 1) + "," +
        			   calendar.get(Calendar.DAY_OF_MONTH) + "," +
        			   calendar.get(Calendar.HOUR_OF_DAY)	+ "," + 
        			   calendar.get(Calendar.MINUTE) + "," + 
        			   "0,0,0";
    }
    
    @Override
    protected View onCreateDialogView()
    {
        // get the persisted time, or current time if none persisted
        dateTimeFormat = getPersistedString(defaultValue);
        // The getters read this array, so the split must happen before any of them is called
        // below.
        dateTimeFormatSplitted = dateTimeFormat.split(",");
    
        //Create components
        LayoutInflater inflater = (LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        RelativeLayout dateTimeLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_date_time, null);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(this.getHour());
        timePicker.setCurrentMinute(this.getMinute());
        
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datePicker);
        // getMonth turns a stored 0, such as a wildcard month from the converter, into 1, so that
        // case opens on January (picker index 0).
        datePicker.updateDate(this.getYear(), this.getMonth() - 1, this.getDay());
        
        everyYear = (CheckBox) dateTimeLayout.findViewById(R.id.everyYearCheckBox);
        everyYear.setChecked(this.isEveryYear());
        
        everyMonth = (CheckBox) dateTimeLayout.findViewById(R.id.everyMonthCheckBox);
        everyMonth.setChecked(this.isEveryMonth());
        
        everyDay = (CheckBox) dateTimeLayout.findViewById(R.id.everyDayCheckBox);
        everyDay.setChecked(this.isEveryDay());
        
        // The ScrollView keeps both pickers and the check boxes reachable when the screen is too
        // short to show them all.
        ScrollView sv = new ScrollView(getContext());
        sv.addView(dateTimeLayout);
        
        return sv;
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        //Validate if the return of other activity was ok
        if(positiveResult)
        {
            //Construct the string (year,month,day,hour,minute,everyYear,everyMonth,everyDay)
            dateTimeFormat = datePicker.getYear() + "," +
            	    	     (datePicker.getMonth() + 1) + "," +
            	    	     datePicker.getDayOfMonth() + "," +
            				 timePicker.getCurrentHour() + "," + 
            				 timePicker.getCurrentMinute() + "," +
            				 (everyYear.isChecked() ? 1:0) + "," +
            				 (everyMonth.isChecked() ? 1:0) + "," +
            				 (everyDay.isChecked() ? 1:0);
            
            // Keeps the split array in step with the string just built.
            dateTimeFormatSplitted = dateTimeFormat.split(",");
            
            //Save value
            persistString(dateTimeFormat);
        }
    }
    
    @Override
    public void setDefaultValue(Object defaultValue) {
    	super.setDefaultValue(defaultValue);
    }
    
    private int getYear() {
    	// Returns 0 for a malformed string and raises any year up to 1999 to 2000; a wildcard
    	// year, stored as 0, opens as 2000.
    	if(dateTimeFormatSplitted.length != NUM_PERSISTED_FIELDS)
    		return 0;
    	
    	int year = Integer.valueOf(dateTimeFormatSplitted[0]);
    	return year <= 1999 ? 2000 : year;
    }
    
    private int getMonth() {
    	if(dateTimeFormatSplitted.length != NUM_PERSISTED_FIELDS)
    		return 0;
    	
    	int month = Integer.valueOf(dateTimeFormatSplitted[1]);
    	return month <= 0 ? 1 : month;
    }
    
    private int getDay() {
    	// Unlike the other numeric getters, a malformed string gives day 1 here, and a stored 0
    	// also becomes 1.
    	if(dateTimeFormatSplitted.length != NUM_PERSISTED_FIELDS)
    		return 1;
    	
    	int day = Integer.valueOf(dateTimeFormatSplitted[2]);
    	return day <= 0 ? 1 : day;
    }
    
    /**
     * Hour and minute are not range-checked; the stored numbers go straight to the time picker.
     */
    private int getHour() {
    	if(dateTimeFormatSplitted.length != NUM_PERSISTED_FIELDS)
    		return 0;
    	
    	return Integer.valueOf(dateTimeFormatSplitted[3]);
    }
    
    private int getMinute() {
    	if(dateTimeFormatSplitted.length != NUM_PERSISTED_FIELDS)
    		return 0;
    	
    	return Integer.valueOf(dateTimeFormatSplitted[4]);
    }
    
    private boolean isEveryYear() {
    	if(dateTimeFormatSplitted.length != NUM_PERSISTED_FIELDS)
    		return false;
    	
    	// Only the exact value 1 counts as set; any other number reads as false, and non-numeric
    	// text makes Integer.valueOf throw NumberFormatException.
    	return Integer.valueOf(dateTimeFormatSplitted[5]) == 1;
    }
    
    private boolean isEveryMonth() {
    	if(dateTimeFormatSplitted.length != NUM_PERSISTED_FIELDS)
    		return false;
    	
    	return Integer.valueOf(dateTimeFormatSplitted[6]) == 1;
    }
    
    private boolean isEveryDay() {
    	if(dateTimeFormatSplitted.length != NUM_PERSISTED_FIELDS)
    		return false;
    	
    	return Integer.valueOf(dateTimeFormatSplitted[7]) == 1;
    }
    
    /**
     * Any exception, from null input to a missing space or too few date or time parts, yields
     * DEFAULT_VALUE_DATE_TIME. For example, "*-*-15 8:30" gives "0,0,15,8,30,1,1,0".
     */
    public static String getDateFormatFromiDomFormat(String iDomFormat) {
    	try {
        	// iDom format: "year-month-day hour:minute", where "*" is a wildcard
        	String[] dateTimeSplitted = iDomFormat.split(" ");

        	String[] dateParts = dateTimeSplitted[0].split("-");
        	String[] hourParts = dateTimeSplitted[1].split(":");

        	String everyYear = dateParts[0].equals("*") ? "1": "0";
        	String everyMonth = dateParts[1].equals("*") ? "1": "0";
        	String everyDay = dateParts[2].equals("*") ? "1": "0";

        	// Wildcards are replaced by 0 only after the flags above have been read from the "*"
        	// markers.
        	for(int i = 0 ;i < dateParts.length ;i++)
        		if(dateParts[i].equals("*"))
        			dateParts[i] = "0";
        	
        	for(int i = 0 ;i < hourParts.length ;i++)
        		if(hourParts[i].equals("*"))
        			hourParts[i] = "0";

        	return dateParts[0] + "," + dateParts[1] + "," + dateParts[2] + "," + 
        		   hourParts[0] + "," + hourParts[1] + "," + 
        		   everyYear + "," + everyMonth + "," + everyDay;
    	} catch(Exception e) {
    		return DEFAULT_VALUE_DATE_TIME;
    	}
    }
}
