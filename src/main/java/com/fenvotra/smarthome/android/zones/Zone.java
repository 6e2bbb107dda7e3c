/*
 * Represents a node in a tree of zones: it holds the devices placed in it, its child zones and a
 * link to its parent, and ZoneManager sets both links when it adds a zone by path.
 */
package com.fenvotra.smarthome.android.zones;

import com.fenvotra.smarthome.android.devices.Device;

import java.util.ArrayList;
import java.util.List;

public class Zone
{
	private String defaultName;
	private String name;// Name visible to user
	private String path;

	private List<Device> devices;
	private List<Zone> childZones;

	private Zone parentZone;

	public Zone(String defaultName, String name, String path)
	{
		this.defaultName = defaultName;
		this.name = name;
		this.path = path;
		this.devices = new ArrayList<Device>();
		this.childZones = new ArrayList<Zone>();
	}

	public String getDefaultName()
	{
		return this.defaultName;
	}

	public String getName()
	{
		// A name of Root, in any letter case, shows as an empty string; name must not be null
		// here.
		if (name.equalsIgnoreCase("Root"))
			return "";
		else
			return this.name;
	}

	public String getPath()
	{
		return this.path;
	}

	public boolean isRoot()
	{
		// True only when the path is the root path "/".
		return "/".equals(path);
	}

	public void addDevice(Device device)
	{
		devices.add(device);
	}

	/**
	 * Returns the live list, so changes made by callers alter the zone.
	 */
	public List<Device> getDevices()
	{
		return this.devices;
	}

	public void addZone(Zone zone)
	{
		childZones.add(zone);
	}

	public void setParent(Zone parentZone)
	{
		this.parentZone = parentZone;
	}

	public Zone getParent()
	{
		return this.parentZone;
	}

	public List<Zone> getChildZones()
	{
		return this.childZones;
	}
}
