/*
 * Process-wide registry of devices, created on the first getInstance call. It indexes each added
 * device by its id and by its name, and keeps a separate list of media player ids. Adding a device
 * whose id or name is already present replaces the older entry in that index.
 */
package com.fenvotra.smarthome.android.devices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager
{
	private static DeviceManager instance;
	private List<String> mediaPlayersIds;
	private Map<String, Device> deviceMap;
	private Map<String, Device> deviceByNameMap;

	private DeviceManager()
	{
		this.mediaPlayersIds = new ArrayList<String>();
		this.deviceMap = new HashMap<String, Device>();
		this.deviceByNameMap = new HashMap<String, Device>();
	}

	public static DeviceManager getInstance()
	{
		if(instance == null)
		{
			instance = new DeviceManager();
		}

		return instance;
	}

	public Collection<Device> getAllDevices()
	{
		// The returned collection is the map's live view, so it reflects later adds and
		// removeAllDevices.
		return deviceMap.values();
	}

	public void removeAllDevices()
	{
		deviceMap.clear();
		deviceByNameMap.clear();
		mediaPlayersIds.clear();
	}

	public void addDevice(Device device)
	{
		deviceMap.put(device.getDeviceIdName(), device);
		deviceByNameMap.put(device.getName(), device);
		
		if(device instanceof MediaPlayerDevice)
		{
			// A media player added twice appears twice here, since this list is appended without a
			// duplicate check.
			mediaPlayersIds.add(device.getDeviceIdName());
		}
	}

	public Device getDevice(String deviceId)
	{
		if(deviceMap.containsKey(deviceId))
		{
			return deviceMap.get(deviceId);
		}
		else
		{
			return null;
		}
	}

	public Device getDeviceByName(String deviceName)
	{
		if(deviceByNameMap.containsKey(deviceName))
		{
			return deviceByNameMap.get(deviceName);
		}
		else
		{
			return null;
		}
	}

	public List<String> getAllMediaPlayerIds()
	{
		return mediaPlayersIds;
	}
}
