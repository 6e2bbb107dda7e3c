/*
 * On/off light that keeps its on state in one integer member, cached through the base class.
 * turnOn and turnOff send 1 and 0 to the server. isTurnOn treats any nonzero cached value as on,
 * and toggle picks its command from that cached value. The second constructor lets subclasses pass
 * their own device type while reusing the same member.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class LightDevice extends Device
{
	public static String CONTROL_MEMBER = "state";
	public String CONTROL_MEMBER_FULL_ID;

	public LightDevice(String name, String deviceIdName, Zone zone, Map<String, String> deviceMembers, boolean isGroup)
	{
		super(name, deviceIdName, zone, DeviceType.LIGHT_ON_OFF);
		
		this.isGroup = isGroup;

		CONTROL_MEMBER_FULL_ID = deviceMembers.get(CONTROL_MEMBER);

		addMember(CONTROL_MEMBER_FULL_ID, 0);
	}
	
	public LightDevice(String name, String deviceIdName, Zone zone, DeviceType deviceType, Map<String, String> deviceMembers, boolean isGroup)
	{
		super(name, deviceIdName, zone, deviceType);
		
		this.isGroup = isGroup;
		
		CONTROL_MEMBER_FULL_ID = deviceMembers.get(CONTROL_MEMBER);
	
		addMember(CONTROL_MEMBER_FULL_ID, 0);
	}

	public int getControlValue()
	{
		return getIntMemberValue(CONTROL_MEMBER_FULL_ID);
	}

	public boolean isTurnOn()
	{
		if(getControlValue() != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isTurnOff()
	{
		if(getControlValue() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void turnOn()
	{
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 1);
	}

	public void turnOff()
	{
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 0);
	}

	public void toggle()
	{
		// Decided from the cache, so two quick toggles before the server reports back both send
		// the same command.
		if(isTurnOn())
		{
			turnOff();
		}
		else
		{
			turnOn();
		}
	}
}
