/*
 * Wraps a signal device with one control member: the constructor resolves the "state" key to its
 * full id and registers it, getControlValue reads it back, and sendSignal writes 1 to it through
 * the shared SmartServer instance.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class VirtualSignalDevice extends Device {

	public static String CONTROL_MEMBER = "state";

	public String CONTROL_MEMBER_FULL_ID;

	public VirtualSignalDevice(String deviceId, String deviceName, Zone zone, Map<String, String> members) {
		super(deviceId, deviceName, zone, DeviceType.VIRTUAL_SIGNAL);

		this.CONTROL_MEMBER_FULL_ID = members.get(CONTROL_MEMBER);

		this.addMember(this.CONTROL_MEMBER_FULL_ID,0);
	}

	public int getControlValue() {
		return this.getIntMemberValue(this.CONTROL_MEMBER_FULL_ID);
	}

	public void sendSignal() {
		SmartServer.getInstance().setInt(this.CONTROL_MEMBER_FULL_ID, 1);
	}

}
