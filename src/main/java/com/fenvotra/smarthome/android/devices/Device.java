/*
 * Base class for device models: caches server-side values in a map keyed by full member id and
 * keeps that cache in step through the server's observer mechanism. Subclasses look up full ids in
 * the member map passed to their constructor, then call addMember, which seeds a default value and
 * subscribes this device to that id. Reads come only from the cache. Writes go straight to
 * SmartServer and are not stored locally, so a new value appears only after the server calls
 * notifyChange, which stores it and passes it on to this device's own observers.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.resources.Resource;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.HashMap;
import java.util.List;

public abstract class Device extends Resource implements Observer
{
	public enum DeviceType
	{
		LIGHT_ON_OFF,
		LIGHT_DIMMER,
		LIGHT_RGB,
		BLINDS,
		BLINDS_PERCENT,
		SMART_BLINDS,
		GAS_SENSOR,
		FLOOD_SENSOR,
		SMOKE_SENSOR,
		MOTION_SENSOR,
		LUX_SENSOR,
		TEMPERATURE_SENSOR,
		POWER_PLUG,
		WATER_PUMP,
		HEATING,
		GAS_VALVE,
		WATER_VALVE,
		DOOR_BELL,
		DOOR,
		GATE,
		IRRIGATION,
		ALARM,
		DHC3000,
		CAMERA,
		EMETER,
		VIRTUAL_SIGNAL,
		WINDOW_CONTACT,
		DOOR_CONTACT,
		CLIMATE,
		SOUND_MASTER,
		VIDEO_DOOR,
		TV,
		HiFi,
		AirConditioner,
		ElectricityMeter,
		GasMeter,
		WaterMeter,
		Anemometer,
		MediaPlayer,
		SolarShading,
		GateVertical,
		TowelRack
	};

	/**
	 * Static, so all devices share it; it is set only when storing a member in addMember throws.
	 */
	public static boolean isStartupTimeoutOccuring = false;

	protected boolean isGroup = false;

	protected String deviceName;
	protected String deviceIdName;

	/**
	 * Cache of member values keyed by full member id; notifyChange replaces the entries as the
	 * server reports them.
	 */
	protected HashMap<String, Object> deviceMembers;
    protected List<Observer> observers;

	protected Zone zone;

	protected DeviceType deviceType;

	public Device(String Name, String deviceIdName, Zone zone, DeviceType type)
	{
		super.Name = Name;
		this.deviceName = Name;
		this.deviceIdName = deviceIdName;
		this.zone = zone;
		this.deviceType = type;
		this.deviceMembers = new HashMap<String, Object>();
	}
	
	public boolean isGroup()
	{
		return isGroup;
	}

	public String getDeviceIdName()
	{
		return deviceIdName;
	}
	
	public void setDeviceIdName(String deviceIdName)
	{
		this.deviceIdName = deviceIdName;
	}

	public Zone getZone()
	{
		return zone;
	}

	/**
	 * The value given here is only a starting default until the server reports the real one.
	 */
	public void addMember(String member, Object value)
	{
		try
		{
			deviceMembers.put(member, value);
		}
		catch(Exception e)
		{
			isStartupTimeoutOccuring = true;
			deviceMembers.put(member, value);
		}
		
		SmartServer.getInstance().addObserver(this, member);
	}

	/**
	 * Returns 0 when the id was never added; otherwise the stored value must be an Integer for the
	 * cast to succeed.
	 */
	public int getIntMemberValue(String member)
	{
		if(deviceMembers.containsKey(member))
		{
			return ((Integer)deviceMembers.get(member)).intValue();
		}
		else
		{
			return 0;
		}
	}

	public String getStringMemberValue(String member)
	{
		if(deviceMembers.containsKey(member))
		{
			return ((String)deviceMembers.get(member));
		}
		else
		{
			return "";
		}
	}

	/**
	 * Sends the value without touching the cache, so getIntMemberValue keeps returning the old
	 * value until notifyChange arrives.
	 */
	public void setMemberValue(String member, int value)
	{
		SmartServer.getInstance().setInt(member, value);
	}
	
	@Override
	public void notifyChange(Observable.NotificationType notificationType, String member, Object value)
	{
		deviceMembers.put(member, value);
		notifyObservers(notificationType, member, value);
	}

	public DeviceType getType()
	{
		return deviceType;
	}
}
