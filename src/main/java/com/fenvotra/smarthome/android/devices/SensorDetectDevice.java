package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

/**
 * <code>{@value #DETECT_MEMBER}</code> - gets if it detects (if 1 then ON)
 * 
 */
public class SensorDetectDevice extends Device {

	// Members Names

	public static String DETECT_MEMBER = "state";
	
	// Members Full Ids
	public String DETECT_MEMBER_FULL_ID;
	
	/**
	 * Detection sensor device object
	 * @param id This is a unique id of the device 
	 * @param name Name of the device
	 * @param location A Location object
	 * @param type The type of the device (just for reference)
	 * @param conf Device configuration
	 */
	
	public SensorDetectDevice(String id, String name, Zone location, DeviceType type, Map<String, String> conf) {
		
		// Unlike the on/off devices, this constructor takes no isGroup flag.
		super(id, name, location, type);

		DETECT_MEMBER_FULL_ID = conf.get(DETECT_MEMBER);
		
		addMember(DETECT_MEMBER_FULL_ID, 0);
	}

	public int getDetectValue() {
		return getIntMemberValue(DETECT_MEMBER_FULL_ID);
	}
	
	/**
	 * Only exactly 1 counts as detecting. Any other value, including other nonzero values, reads
	 * as not detecting, unlike the on/off devices, which treat any nonzero value as ON.
	 */
	public boolean isDetecting() {
		int value = getIntMemberValue(DETECT_MEMBER_FULL_ID);
		return (value == 1);
	}
}
