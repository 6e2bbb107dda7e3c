/*
 * Describes a meter device by turning a configuration map into server member ids and registering
 * them with the Device base class. The constructor looks up each of the 41 fixed key names in the
 * supplied map, stores each result in a matching public instance field, and then passes every
 * stored id to addMember with 0. The lookups must come before the registrations, because addMember
 * reads the fields they fill. The class has no accessors for these members; callers read the
 * public id fields and only the group flag comes back through a method.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

/**
 * Unlike the toggle and sensor devices, this class adds no behaviour beyond wiring ids, so the
 * meaning of each value rests entirely on how the ids in conf are named.
 */
public class MeterDevice extends Device {

	/**
	 * Set once in the constructor and returned unchanged by isGroup; nothing here writes it again.
	 */
	private boolean isGroup;
	
	// Members Names
	public static String INSTANT_METER_MEMBER = "instantmeasure";
	/**
	 * These key names are static but not final, so assigning a new string to one changes which
	 * conf entry every later constructor call reads, while devices already built keep their ids.
	 */
	public static String PULSECOUNTER_MEMBER = "pulsecounter";
	
	/**
	 * The constant name is spelled MESURE, but the key string it holds is the correctly spelled
	 * one, so conf must use the string value.
	 */
	public static String CURRENT_HOUR_MESURE_MEMBER = "currenthourmeasure";
	public static String LAST_HOUR_MEASURE_MEMBER = "lasthourmeasure";
	
	public static String CURRENT_DAY_MESURE_MEMBER = "currentdaymeasure";
	public static String LAST_DAY_MEASURE_MEMBER = "lastdaymeasure";
	/**
	 * Day, week, month and year each get a current, last and trend key, while the hour has no
	 * trend key.
	 */
	public static String DAY_TREND_MEMBER = "daytrend";
	
	public static String CURRENT_WEEK_MEASURE_MEMBER = "currentweekmeasure";
	public static String LAST_WEEK_MEASURE_MEMBER = "lastweekmeasure";
	public static String WEEK_TREND_MEMBER = "weektrend";
	
	public static String CURRENT_MONTH_MEASURE_MEMBER = "currentmonthmeasure";
	public static String LAST_MONTH_MEASURE_MEMBER = "lastmonthmeasure";
	public static String MONTH_TREND_MEMBER = "monthtrend";
	
	public static String CURRENT_YEAR_MEASURE_MEMBER = "currentyearmeasure";
	public static String LAST_YEAR_MEASURE_MEMBER = "lastyearmeasure";
	public static String YEAR_TREND_MEMBER = "yeartrend";
	
	/**
	 * Cost keys cover hour, day, week, month and year, each with current and last only and no
	 * trend.
	 */
	public static String CURRENT_HOUR_COST_MEMBER = "currenthourcost";
	public static String LAST_HOUR_COST_MEMBER = "lasthourcost";
	
	public static String CURRENT_DAY_COST_MEMBER = "currentdaycost";
	public static String LAST_DAY_COST_MEMBER = "lastdaycost";
	
	public static String CURRENT_WEEK_COST_MEMBER = "currentweekcost";
	public static String LAST_WEEK_COST_MEMBER = "lastweekcost";
	
	public static String CURRENT_MONTH_COST_MEMBER = "currentmonthcost";
	public static String LAST_MONTH_COST_MEMBER = "lastmonthcost";
	
	public static String CURRENT_YEAR_COST_MEMBER = "currentyearcost";
	public static String LAST_YEAR_COST_MEMBER = "lastyearcost";
	
	/**
	 * Each period from day to year has a goal, a success rate and a success trend key; there is no
	 * hourly goal.
	 */
	public static String USER_GOAL_DAY_MEMBER = "usergoalday";
	public static String USER_SUCCESS_RATE_DAY_MEMBER = "usersuccessrateday";
	public static String USER_SUCCESS_TREND_DAY_MEMBER = "usersuccesstrendday";
	
	public static String USER_GOAL_WEEK_MEMBER = "usergoalweek";
	public static String USER_SUCCESS_RATE_WEEK_MEMBER = "usersuccessrateweek";
	public static String USER_SUCCESS_TREND_WEEK_MEMBER = "usersuccesstrendweek";
	
	public static String USER_GOAL_MONTH_MEMBER = "usergoalmonth";
	public static String USER_SUCCESS_RATE_MONTH_MEMBER = "usersuccessratemonth";
	public static String USER_SUCCESS_TREND_MONTH_MEMBER = "usersuccesstrendmonth";
	
	public static String USER_GOAL_YEAR_MEMBER = "usergoalyear";
	public static String USER_SUCCESS_RATE_YEAR_MEMBER = "usersuccessrateyear";
	public static String USER_SUCCESS_TREND_YEAR_MEMBER = "usersuccesstrendyear";
	
	/**
	 * These three keys have no period suffix and are shared across all goal periods.
	 */
	public static String GOAL_USE_LAST_PERIOD_MEMBER = "goaluselastperiod";
	public static String GOAL_APPLY_REDUCTION_MEMBER = "goalapplyreduction";
	public static String GOAL_APPLY_REDUCTION_VALUE_MEMBER = "goalapplyreductionvalue";
	
	// Members Full Ids
	public String INSTANT_METER_MEMBER_ID;
	/**
	 * Each id field holds whatever conf mapped to its key, or null when the key is absent, since
	 * Map.get returns null for a missing entry.
	 */
	public String PULSECOUNTER_MEMBER_ID;
	
	public String CURRENT_HOUR_MESURE_MEMBER_ID;
	public String LAST_HOUR_MEASURE_MEMBER_ID;
	
	public String CURRENT_DAY_MESURE_MEMBER_ID;
	public String LAST_DAY_MEASURE_MEMBER_ID;
	public String DAY_TREND_MEMBER_ID;
	
	public String CURRENT_WEEK_MEASURE_MEMBER_ID;
	public String LAST_WEEK_MEASURE_MEMBER_ID;
	public String WEEK_TREND_MEMBER_ID;
	
	public String CURRENT_MONTH_MEASURE_MEMBER_ID;
	public String LAST_MONTH_MEASURE_MEMBER_ID;
	public String MONTH_TREND_MEMBER_ID;
	
	public String CURRENT_YEAR_MEASURE_MEMBER_ID;
	public String LAST_YEAR_MEASURE_MEMBER_ID;
	public String YEAR_TREND_MEMBER_ID;
	
	public String CURRENT_HOUR_COST_MEMBER_ID;
	public String LAST_HOUR_COST_MEMBER_ID;
	
	public String CURRENT_DAY_COST_MEMBER_ID;
	public String LAST_DAY_COST_MEMBER_ID;
	
	public String CURRENT_WEEK_COST_MEMBER_ID;
	public String LAST_WEEK_COST_MEMBER_ID;
	
	public String CURRENT_MONTH_COST_MEMBER_ID;
	public String LAST_MONTH_COST_MEMBER_ID;
	
	public String CURRENT_YEAR_COST_MEMBER_ID;
	public String LAST_YEAR_COST_MEMBER_ID;
	
	public String USER_GOAL_DAY_MEMBER_ID;
	public String USER_SUCCESS_RATE_DAY_MEMBER_ID;
	public String USER_SUCCESS_TREND_DAY_MEMBER_ID;
	
	public String USER_GOAL_WEEK_MEMBER_ID;
	public String USER_SUCCESS_RATE_WEEK_MEMBER_ID;
	public String USER_SUCCESS_TREND_WEEK_MEMBER_ID;
	
	public String USER_GOAL_MONTH_MEMBER_ID;
	public String USER_SUCCESS_RATE_MONTH_MEMBER_ID;
	public String USER_SUCCESS_TREND_MONTH_MEMBER_ID;
	
	public String USER_GOAL_YEAR_MEMBER_ID;
	public String USER_SUCCESS_RATE_YEAR_MEMBER_ID;
	public String USER_SUCCESS_TREND_YEAR_MEMBER_ID;
	
	/**
	 * Because these fields are public and non-final, outside code can replace an id after
	 * construction, but the member registered by addMember keeps the original value.
	 */
	public String GOAL_USE_LAST_PERIOD_MEMBER_ID;
	public String GOAL_APPLY_REDUCTION_MEMBER_ID;
	public String GOAL_APPLY_REDUCTION_VALUE_MEMBER_ID;
	
	/**
	 * Meter device object 
	 * 
	 * @param id This is a unique id of the device 
	 * @param name Name of the device
	 * @param location A Location object
	 * @param type The type of the device (just for reference)
	 * @param conf Device configuration
	 * @param isGroup Whether the device is a group
	 */
	
	public MeterDevice(String id, String name, Zone location, DeviceType type,
			Map<String, String> conf, boolean isGroup) {
		
		// The base class must be built first, because addMember, used further down, belongs to
		// Device.
		super(id, name, location, type);
		this.isGroup = isGroup;
		
		// Lookups only read conf and never change it, so one map can configure several devices.
		INSTANT_METER_MEMBER_ID = conf.get(INSTANT_METER_MEMBER);
		PULSECOUNTER_MEMBER_ID = conf.get(PULSECOUNTER_MEMBER);
		
		// A key missing from conf leaves its id field null rather than throwing, so a partial
		// configuration still builds a device.
		CURRENT_HOUR_MESURE_MEMBER_ID = conf.get(CURRENT_HOUR_MESURE_MEMBER);
		LAST_HOUR_MEASURE_MEMBER_ID = conf.get(LAST_HOUR_MEASURE_MEMBER);

		CURRENT_DAY_MESURE_MEMBER_ID = conf.get(CURRENT_DAY_MESURE_MEMBER);
		LAST_DAY_MEASURE_MEMBER_ID = conf.get(LAST_DAY_MEASURE_MEMBER);
		DAY_TREND_MEMBER_ID = conf.get(DAY_TREND_MEMBER);

		CURRENT_WEEK_MEASURE_MEMBER_ID = conf.get(CURRENT_WEEK_MEASURE_MEMBER);
		LAST_WEEK_MEASURE_MEMBER_ID = conf.get(LAST_WEEK_MEASURE_MEMBER);
		WEEK_TREND_MEMBER_ID = conf.get(WEEK_TREND_MEMBER);

		CURRENT_MONTH_MEASURE_MEMBER_ID = conf.get(CURRENT_MONTH_MEASURE_MEMBER);
		LAST_MONTH_MEASURE_MEMBER_ID = conf.get(LAST_MONTH_MEASURE_MEMBER);
		MONTH_TREND_MEMBER_ID = conf.get(MONTH_TREND_MEMBER);

		CURRENT_YEAR_MEASURE_MEMBER_ID = conf.get(CURRENT_YEAR_MEASURE_MEMBER);
		LAST_YEAR_MEASURE_MEMBER_ID = conf.get(LAST_YEAR_MEASURE_MEMBER);
		YEAR_TREND_MEMBER_ID = conf.get(YEAR_TREND_MEMBER);
				
		// The cost lookups follow the same pattern as the measure lookups but without blank lines
		// between periods; their order has no effect because each lookup is independent.
		CURRENT_HOUR_COST_MEMBER_ID = conf.get(CURRENT_HOUR_COST_MEMBER);
		LAST_HOUR_COST_MEMBER_ID = conf.get(LAST_HOUR_COST_MEMBER);
		CURRENT_DAY_COST_MEMBER_ID = conf.get(CURRENT_DAY_COST_MEMBER);
		LAST_DAY_COST_MEMBER_ID = conf.get(LAST_DAY_COST_MEMBER);
		CURRENT_WEEK_COST_MEMBER_ID = conf.get(CURRENT_WEEK_COST_MEMBER);
		LAST_WEEK_COST_MEMBER_ID = conf.get(LAST_WEEK_COST_MEMBER);
		CURRENT_MONTH_COST_MEMBER_ID = conf.get(CURRENT_MONTH_COST_MEMBER);
		LAST_MONTH_COST_MEMBER_ID = conf.get(LAST_MONTH_COST_MEMBER);
		CURRENT_YEAR_COST_MEMBER_ID = conf.get(CURRENT_YEAR_COST_MEMBER);
		LAST_YEAR_COST_MEMBER_ID = conf.get(LAST_YEAR_COST_MEMBER);
		
		// The goal lookups run in the same order as their registrations below, day through year.
		USER_GOAL_DAY_MEMBER_ID = conf.get(USER_GOAL_DAY_MEMBER);
		USER_SUCCESS_RATE_DAY_MEMBER_ID = conf.get(USER_SUCCESS_RATE_DAY_MEMBER);
		USER_SUCCESS_TREND_DAY_MEMBER_ID = conf.get(USER_SUCCESS_TREND_DAY_MEMBER);
		
		USER_GOAL_WEEK_MEMBER_ID = conf.get(USER_GOAL_WEEK_MEMBER);
		USER_SUCCESS_RATE_WEEK_MEMBER_ID = conf.get(USER_SUCCESS_RATE_WEEK_MEMBER);
		USER_SUCCESS_TREND_WEEK_MEMBER_ID = conf.get(USER_SUCCESS_TREND_WEEK_MEMBER);
		
		USER_GOAL_MONTH_MEMBER_ID = conf.get(USER_GOAL_MONTH_MEMBER);
		USER_SUCCESS_RATE_MONTH_MEMBER_ID = conf.get(USER_SUCCESS_RATE_MONTH_MEMBER);
		USER_SUCCESS_TREND_MONTH_MEMBER_ID = conf.get(USER_SUCCESS_TREND_MONTH_MEMBER);
		
		USER_GOAL_YEAR_MEMBER_ID = conf.get(USER_GOAL_YEAR_MEMBER);
		USER_SUCCESS_RATE_YEAR_MEMBER_ID = conf.get(USER_SUCCESS_RATE_YEAR_MEMBER);
		USER_SUCCESS_TREND_YEAR_MEMBER_ID = conf.get(USER_SUCCESS_TREND_YEAR_MEMBER);
		
		// These goal settings are read last, and they are also registered last, as the final three
		// members.
		GOAL_USE_LAST_PERIOD_MEMBER_ID = conf.get(GOAL_USE_LAST_PERIOD_MEMBER);
		GOAL_APPLY_REDUCTION_MEMBER_ID = conf.get(GOAL_APPLY_REDUCTION_MEMBER);
		GOAL_APPLY_REDUCTION_VALUE_MEMBER_ID = conf.get(GOAL_APPLY_REDUCTION_VALUE_MEMBER);
		
		// Add all the members to the device monitoring
		addMember(INSTANT_METER_MEMBER_ID, 0);
		// Every id looked up above is registered exactly once, and always with 0 as the second
		// argument, so no member gets a different starting argument.
		addMember(PULSECOUNTER_MEMBER_ID, 0);
		
		// The registrations repeat the lookup order above, giving 41 calls in total, one for each
		// key constant.
		addMember(CURRENT_HOUR_MESURE_MEMBER_ID, 0);
		addMember(LAST_HOUR_MEASURE_MEMBER_ID, 0);
		
		addMember(CURRENT_DAY_MESURE_MEMBER_ID, 0);
		addMember(LAST_DAY_MEASURE_MEMBER_ID, 0);
		addMember(DAY_TREND_MEMBER_ID, 0);
		
		addMember(CURRENT_WEEK_MEASURE_MEMBER_ID, 0);
		addMember(LAST_WEEK_MEASURE_MEMBER_ID, 0);
		addMember(WEEK_TREND_MEMBER_ID, 0);
		
		addMember(CURRENT_MONTH_MEASURE_MEMBER_ID, 0);
		addMember(LAST_MONTH_MEASURE_MEMBER_ID, 0);
		addMember(MONTH_TREND_MEMBER_ID, 0);
		
		addMember(CURRENT_YEAR_MEASURE_MEMBER_ID, 0);
		addMember(LAST_YEAR_MEASURE_MEMBER_ID, 0);
		addMember(YEAR_TREND_MEMBER_ID, 0);
		
		// The ten cost ids are registered in a single block, current before last for each period.
		addMember(CURRENT_HOUR_COST_MEMBER_ID, 0);
		addMember(LAST_HOUR_COST_MEMBER_ID, 0);
		addMember(CURRENT_DAY_COST_MEMBER_ID, 0);
		addMember(LAST_DAY_COST_MEMBER_ID, 0);
		addMember(CURRENT_WEEK_COST_MEMBER_ID, 0);
		addMember(LAST_WEEK_COST_MEMBER_ID, 0);
		addMember(CURRENT_MONTH_COST_MEMBER_ID, 0);
		addMember(LAST_MONTH_COST_MEMBER_ID, 0);
		addMember(CURRENT_YEAR_COST_MEMBER_ID, 0);
		addMember(LAST_YEAR_COST_MEMBER_ID, 0);
		
		// Goal, success rate and success trend are registered for day, week, month and year,
		// twelve calls in all.
		addMember(USER_GOAL_DAY_MEMBER_ID, 0);
		addMember(USER_SUCCESS_RATE_DAY_MEMBER_ID, 0);
		addMember(USER_SUCCESS_TREND_DAY_MEMBER_ID, 0);
		
		addMember(USER_GOAL_WEEK_MEMBER_ID, 0);
		addMember(USER_SUCCESS_RATE_WEEK_MEMBER_ID, 0);
		addMember(USER_SUCCESS_TREND_WEEK_MEMBER_ID, 0);
		
		addMember(USER_GOAL_MONTH_MEMBER_ID, 0);
		addMember(USER_SUCCESS_RATE_MONTH_MEMBER_ID, 0);
		addMember(USER_SUCCESS_TREND_MONTH_MEMBER_ID, 0);
		
		addMember(USER_GOAL_YEAR_MEMBER_ID, 0);
		addMember(USER_SUCCESS_RATE_YEAR_MEMBER_ID, 0);
		addMember(USER_SUCCESS_TREND_YEAR_MEMBER_ID, 0);
		
		// These must stay after the lookups at the top of the constructor; moving them earlier
		// would pass the fields while they are still null.
		addMember(GOAL_USE_LAST_PERIOD_MEMBER_ID, 0);
		addMember(GOAL_APPLY_REDUCTION_MEMBER_ID, 0);
		addMember(GOAL_APPLY_REDUCTION_VALUE_MEMBER_ID, 0);
	}

	/**
	 * Overrides the base class answer with the flag passed to the constructor, so group status
	 * comes from the caller and not from conf.
	 */
	@Override
	public boolean isGroup() {
		return isGroup;
	}
}
