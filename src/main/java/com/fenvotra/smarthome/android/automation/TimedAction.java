/*
 * Fires its child actions (the constructor adds one on/off action) with a duration in minutes, but
 * only while the current moment lies inside a date window and the clock's hour and minute equal a
 * stored trigger time. The three dates are set through the setters, and both startRun and toXml
 * read all three, so they must be set first. toXml keeps only month, day, hour and minute.
 * createFromXml rebuilds full dates from these around the moment of loading, so the year is
 * recomputed on each load.
 */
package com.fenvotra.smarthome.android.automation;

import java.util.Calendar;
import java.util.Date;

import org.dom4j.Element;

public class TimedAction extends Action {

	private Date firstStartDate;
	private Date lastEndDate;

	/**
	 * Only its hour and minute are read; its date part is ignored.
	 */
	private Date startRunDate;
	/**
	 * Passed, boxed as an Integer, to each child when the action fires.
	 */
	private int durationMinutes;
	/**
	 * Only stored and persisted; startRun does not read it.
	 */
	private int recomendedDuration;

	private Date nextDateToRun;
	private String deviceId;

	/**
	 * A null device id is stored as an empty string, so getDeviceId never returns null; the child
	 * on/off action gets the id exactly as passed.
	 */
	public TimedAction(String name, String deviceId) {
		super(name);

		if (deviceId == null) {
			this.deviceId = "";
		} else {
			this.deviceId = deviceId;
		}

		this.addChildren(new OnOffAction(name, deviceId));
	}

	public void setFirstStartDate(Date firstStartDate) {
		this.firstStartDate = firstStartDate;
	}

	/**
	 * Despite its name this sets lastEndDate, the end of the window that startRun checks.
	 */
	public void setLastStartDate(Date lastStartDate) {
		this.lastEndDate = lastStartDate;
	}

	public void setStartRunDate(Date startRunDate) {
		this.startRunDate = startRunDate;
	}

	public void setDurationMinutes(int durationMinutes) {
		this.durationMinutes = durationMinutes;
	}

	public void setRecomendedDuration(int recomendedDuration) {
		this.recomendedDuration = recomendedDuration;
	}

	public int getDurationMinutes() {
		return this.durationMinutes;
	}

	public int getRecomendedDuration() {
		return this.recomendedDuration;
	}

	@Override
	public void startRun(Object obj) {
		Calendar startCal = Calendar.getInstance();
		Date currentTimeDate = startCal.getTime();
		// Both bounds are strict, so the action does not fire at the exact start or end instant.
		if (firstStartDate.before(currentTimeDate)
				&& lastEndDate.after(currentTimeDate)) {
			 // Matches to the minute: a trigger of 07:30 fires on a check at 07:30:40 but not on
			 // one at 07:31:05. The obj argument is ignored.
			 if(  startCal.get(Calendar.HOUR_OF_DAY)==startRunDate.getHours() &&
					 startCal.get(Calendar.MINUTE)==startRunDate.getMinutes()) {
			 for (Action a : getChild()) {
				 a.startRun(new Integer(this.durationMinutes));
			 }
			 }
		}
	}

	@Override
	public void stopRun(Object obj) {
		
	}
	
	// nextDateToRun
	public Date getNextDateToRun() {
		return nextDateToRun;
	}
	
	// Persistence
	public String toXml() {
		String ret = "<action type=\"TimedAction\" name=\""+escapeXml(name)+"\" deviceid=\""+escapeXml(deviceId)+"\"";

		// Date.getMonth is zero-based and createFromXml puts the value straight into
		// Calendar.MONTH, which is also zero-based, so 5 March is stored as start_month="2"
		// start_day="5" and reloads as March.
		ret = ret + " start_month=\""+firstStartDate.getMonth()+"\"";
		ret = ret + " start_day=\""+firstStartDate.getDate()+"\"";
		
		ret = ret + " end_month=\""+lastEndDate.getMonth()+"\"";
		ret = ret + " end_day=\""+lastEndDate.getDate()+"\"";
		
		ret = ret + " trigger_hour=\""+startRunDate.getHours()+"\"";
		ret = ret + " trigger_minute=\""+startRunDate.getMinutes()+"\"";

		ret = ret + " duration=\""+this.durationMinutes+"\"";
		ret = ret + " recomended_duration=\""+this.recomendedDuration+"\"";		
		
		ret = ret + "> </action>";
		return ret;
	}

	/**
	 * Replaces & first so the entities added by the later replacements are not escaped again:
	 * "a<b" becomes "a&lt;b", whereas replacing & last would give "a&amp;lt;b".
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * A missing or non-numeric attribute makes Integer.parseInt throw; the exception is printed
	 * and null is returned, and LoadActionsFromXmlFile skips null.
	 */
	public static TimedAction createFromXml(Element el) {
		try {
			
			String name = el.attributeValue("name");
			String deviceId = el.attributeValue("deviceid");
			
			String start_month = el.attributeValue("start_month");
			String start_day = el.attributeValue("start_day");
			
			String end_month = el.attributeValue("end_month");
			String end_day = el.attributeValue("end_day");

			String trigger_hour = el.attributeValue("trigger_hour");
			String trigger_minute = el.attributeValue("trigger_minute");
			
			String duration = el.attributeValue("duration");
			String recomended_duration = el.attributeValue("recomended_duration");

			// The year and time of day come from the moment of loading, so the window is rebuilt
			// around the current year; a window crossing the new year reaches into the next or previous year.
			Calendar firstStartDate = Calendar.getInstance();
			// Each calendar starts at the current instant and only its month and day are replaced,
			// so hour, minute and seconds stay those of the loading moment.
			firstStartDate.set(Calendar.MONTH, Integer.parseInt(start_month));
			firstStartDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(start_day));

			Calendar lastEndDate = Calendar.getInstance();
			lastEndDate.set(Calendar.MONTH, Integer.parseInt(end_month));
			lastEndDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(end_day));
			// Example: a window from 1 November to 28 February loaded on 10 January first ends
			// before it starts; now is before the end, so the start moves back to last November.
			// Loaded on 15 December, now is past the end, so the end moves to next February.
			if (lastEndDate.before(firstStartDate)) {
				if (Calendar.getInstance().before(lastEndDate)) {
					firstStartDate.add(Calendar.YEAR, -1);
				} else {
					lastEndDate.add(Calendar.YEAR, 1);
				}
			}
			
			Calendar startRunDate = Calendar.getInstance();
			startRunDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(trigger_hour));
			startRunDate.set(Calendar.MINUTE, Integer.parseInt(trigger_minute));
			
			int duration_i = Integer.parseInt(duration);
			int recomended_duration_i = Integer.parseInt(recomended_duration);
			
			TimedAction tAction;
			tAction = new TimedAction(name, deviceId);
			
			tAction.setDurationMinutes(duration_i);
			tAction.setRecomendedDuration(recomended_duration_i);
			tAction.setFirstStartDate(firstStartDate.getTime());
			tAction.setLastStartDate(lastEndDate.getTime());
			tAction.setStartRunDate(startRunDate.getTime());
			
			return tAction;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getDeviceId() {
		return deviceId;
	}

}
