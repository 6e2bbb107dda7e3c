/*
 * Keeps a single tree of zones under a root with path "/", indexed by path and kept in insertion
 * order. destroyCurrentZones resets the root and puts it first in both collections; addZone then
 * links each zone under the zone named by the part of its path before the last backslash.
 */
package com.fenvotra.smarthome.android.zones;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ZoneManager
{
	private final static String ROOT_PATH = "/";
	private final static String ROOT_NAME = "";

	private static ZoneManager instance;

	private Zone rootZone;

	private HashMap<String, Zone> zonesMap;
	private List<Zone> orderedZonesList;

	private ZoneManager()
	{
		zonesMap = new HashMap<String, Zone>();
		orderedZonesList = new ArrayList<Zone>();
		// The root is not put in the map or the list here; that waits for destroyCurrentZones.
		rootZone = new Zone(ROOT_NAME, ROOT_NAME, ROOT_PATH);
	}

	public static ZoneManager getInstance()
	{
		if (instance == null)
		{
			instance = new ZoneManager();
		}

		return instance;
	}

	public void destroyCurrentZones()
	{
		zonesMap.clear();
		rootZone = new Zone(ROOT_NAME, ROOT_NAME, ROOT_PATH);
		zonesMap.put(rootZone.getPath(), rootZone);
		orderedZonesList.clear();
		orderedZonesList.add(rootZone);
	}

	public void addZone(Zone zone)
	{
		if (!zone.getPath().equalsIgnoreCase("/"))
		{
			Zone parentZone = rootZone;
			String zonePath = zone.getPath();
			// For \Floor1\Kitchen, pos is 7 and the parent is \Floor1. A path with no backslash
			// after index 0 goes under the root, and so does one whose parent path is not yet
			// registered, so parents must be added first.
			int pos = zonePath.lastIndexOf("\\");
			if (pos > 0)
			{
				String parentPath = zonePath.substring(0, pos);
				parentZone = getZoneByPath(parentPath);
			}

			parentZone.addZone(zone);
			zone.setParent(parentZone);
			zonesMap.put(zone.getPath(), zone);
			orderedZonesList.add(zone);
		}
	}

	public Collection<Zone> getZones()
	{
		return this.orderedZonesList;
	}

	public Zone getRootZone()
	{
		return this.rootZone;
	}

	public Zone getZoneByPath(String path)
	{
		Zone zone = zonesMap.get(path);
		// An unknown path resolves to the root, never null.
		if (zone == null)
			zone = rootZone;

		return zone;
	}
}
