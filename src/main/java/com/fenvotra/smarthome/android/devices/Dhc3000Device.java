/*
 * Device with one control member whose integer value selects an operating mode. The three mode
 * methods each send one of the fixed codes 0, 1 or 2 to the server, and setControlValue sends any
 * value as given.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class Dhc3000Device extends Device
{
	public static final int MANUAL_ID = 0;
	public static final int HIGH_LOW_ID = 1;
	public static final int ON_OFF_ID = 2;

	public static String CONTROL_MEMBER = "control";
	public String CONTROL_MEMBER_FULL_ID;

	public Dhc3000Device(String Name, String deviceIdName, Zone zone, Map<String,String> deviceMembers)
	{
		super(Name, deviceIdName, zone, DeviceType.DHC3000);
		
		// Looks up the full id under the short key "control"; if the map lacks that key, the id is
		// null.
		CONTROL_MEMBER_FULL_ID = deviceMembers.get(CONTROL_MEMBER);

		addMember(CONTROL_MEMBER_FULL_ID, 0);
	}

	public int getControlValue()
	{
		// Reads the cached value, so a mode just sent shows up only after the server reports it
		// back.
		return getIntMemberValue(CONTROL_MEMBER_FULL_ID);
	}
	
	public void setControlValue(int value)
	{
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, value);
	}
	
	public void changeToManualMode()
	{
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, MANUAL_ID);
	}
	
	public void changeToHighLowMode()
	{
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, HIGH_LOW_ID);
	}
	
	public void changeToOnOffMode()
	{
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, ON_OFF_ID);
	}
}
