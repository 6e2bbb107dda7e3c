/*
 * Read-only meter device that maps four short keys (power, today, current month, current year) to
 * full server ids, subscribes to each with a default of 0, and exposes each cached value as an
 * int. It has no setters, so values change only when the server notifies the base class.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class EnergyMeterDevice extends Device
{
	public static String POWER_MEMBER = "power";
	public String POWER_MEMBER_FULL_ID;
	public static String TODAY_CONSUMPTION_MEMBER = "today";
	public String TODAY_CONSUMPTION_MEMBER_FULL_ID;
	public static String CURRENT_MONTH_CONSUMPTION_MEMBER = "currentmonth";
	public String CURRENT_MONTH_CONSUMPTION_MEMBER_FULL_ID;
	public static String CURRENT_YEAR_CONSUMPTION_MEMBER = "currentyear";
	public String CURRENT_YEAR_CONSUMPTION_MEMBER_FULL_ID;
		
	public EnergyMeterDevice(String Name, String deviceIdName, Zone zone, Map<String,String> deviceMembers)
	{
		super(Name, deviceIdName, zone, DeviceType.EMETER);
		
		// A key missing from the passed map leaves that field null.
		POWER_MEMBER_FULL_ID = deviceMembers.get(POWER_MEMBER);
		TODAY_CONSUMPTION_MEMBER_FULL_ID = deviceMembers.get(TODAY_CONSUMPTION_MEMBER);
		CURRENT_MONTH_CONSUMPTION_MEMBER_FULL_ID = deviceMembers.get(CURRENT_MONTH_CONSUMPTION_MEMBER);
		CURRENT_YEAR_CONSUMPTION_MEMBER_FULL_ID = deviceMembers.get(CURRENT_YEAR_CONSUMPTION_MEMBER);

		addMember(POWER_MEMBER_FULL_ID, 0);
		addMember(TODAY_CONSUMPTION_MEMBER_FULL_ID, 0);
		addMember(CURRENT_MONTH_CONSUMPTION_MEMBER_FULL_ID, 0);
		addMember(CURRENT_YEAR_CONSUMPTION_MEMBER_FULL_ID, 0);
	}
	
	/**
	 * Value as last reported by the server, or the default 0 set in the constructor.
	 */
	public int getPower()
	{
		return getIntMemberValue(POWER_MEMBER_FULL_ID);
	}
	
	public int getTodayConsumption()
	{
		return getIntMemberValue(TODAY_CONSUMPTION_MEMBER_FULL_ID);
	}
	
	public int getCurrentMonthConsumption()
	{
		return getIntMemberValue(CURRENT_MONTH_CONSUMPTION_MEMBER_FULL_ID);
	}
	
	public int getCurrentYearConsumption()
	{
		return getIntMemberValue(CURRENT_YEAR_CONSUMPTION_MEMBER_FULL_ID);
	}
}
