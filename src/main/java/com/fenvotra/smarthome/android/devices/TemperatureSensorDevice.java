/*
 * Exposes one integer reading from a temperature sensor: the constructor resolves the "measure"
 * key to its full member id and registers it, and getTemperatureValue reads that member back
 * through the base device.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class TemperatureSensorDevice extends Device {

	public static String TEMPERATURE_MEMBER = "measure";
	public String TEMPERATURE_MEMBER_FULL_ID;

	public TemperatureSensorDevice(String deviceId, String deviceName, Zone zone, Map<String, String> members) {
		super(deviceId, deviceName, zone, DeviceType.TEMPERATURE_SENSOR);

		this.TEMPERATURE_MEMBER_FULL_ID = members.get(TEMPERATURE_MEMBER);

		this.addMember(this.TEMPERATURE_MEMBER_FULL_ID,0);
	}

	public int getTemperatureValue() {
		return this.getIntMemberValue(this.TEMPERATURE_MEMBER_FULL_ID);
	}
}
