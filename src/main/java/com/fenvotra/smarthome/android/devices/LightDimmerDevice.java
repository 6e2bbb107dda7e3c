/*
 * Dimmable light that adds a percentage member to the on/off light. The parent constructor first
 * sets up and subscribes the on/off member, then this one adds the percentage member.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class LightDimmerDevice extends LightDevice
{
	public static String PERCENTCONTROL_MEMBER = "percenttune";
	public String PERCENTCONTROL_MEMBER_FULL_ID;

	public LightDimmerDevice(String Name, String deviceIdName, Zone zone, Map<String,String> deviceMembers, boolean isGroup)
	{
		super(Name, deviceIdName, zone, DeviceType.LIGHT_DIMMER, deviceMembers, isGroup);
		
		PERCENTCONTROL_MEMBER_FULL_ID = deviceMembers.get(PERCENTCONTROL_MEMBER);

		addMember(PERCENTCONTROL_MEMBER_FULL_ID, 0);
	}

	public int getPercentControlValue()
	{
		return getIntMemberValue(PERCENTCONTROL_MEMBER_FULL_ID);
	}

	public void setPercentControlValue(int percentValue)
	{
		// Sends the value as given; no range check is made here.
		SmartServer.getInstance().setInt(PERCENTCONTROL_MEMBER_FULL_ID, percentValue);
	}
}
