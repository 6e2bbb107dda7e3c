/*
 * Light-level sensor exposing one cached integer reading, found under the short key "measure" and
 * defaulting to 0 until the server reports a value.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class LuxSensorDevice extends Device
{
	public static String LUX_MEMBER = "measure";
	public String LUX_MEMBER_FULL_ID;

	public LuxSensorDevice(String Name, String deviceIdName, Zone zone, Map<String,String> deviceMembers)
	{
		super(Name, deviceIdName, zone, DeviceType.LUX_SENSOR);
		
		LUX_MEMBER_FULL_ID = deviceMembers.get(LUX_MEMBER);

		addMember(LUX_MEMBER_FULL_ID, 0);
	}
	
	public int getLuxValue()
	{
		return getIntMemberValue(LUX_MEMBER_FULL_ID);
	}
}
