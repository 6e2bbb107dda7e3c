package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

/**
 * 
 * <code>{@value #CONTROL_MEMBER}</code> - gets whether it is ON or OFF (if not 0 then ON)
 * 
 */
public class OnOffGenericDevice extends Device {
	
	// Members Names

	public static String CONTROL_MEMBER = "state";
	
	// Members Full Ids
	public String CONTROL_MEMBER_FULL_ID;
	
	/**
	 * On/off device object
	 * @param id This is a unique id of the device 
	 * @param name Name of the device
	 * @param location A Location object
	 * @param type The type of the device (just for reference)
	 * @param conf Device configuration
	 * @param isGroup Whether the device is a group
	 */
	
	public OnOffGenericDevice(String id, String name, Zone location, DeviceType type, Map<String, String> conf, boolean isGroup) {
		
		super(id, name, location, type);
		// isGroup is not declared in this class, so this assigns a field inherited from Device.
		this.isGroup = isGroup;

		CONTROL_MEMBER_FULL_ID = conf.get(CONTROL_MEMBER);
		
		addMember(CONTROL_MEMBER_FULL_ID, 0);
	}
	
	public int getControlValue() {
		return getIntMemberValue(CONTROL_MEMBER_FULL_ID);
	}
	
	/**
	 * Any nonzero value counts as ON and only 0 as OFF, so isTurnOn and isTurnOff always return
	 * opposite results.
	 */
	public boolean isTurnOn() {
		int value = getControlValue();
		return value != 0;
	}
	
	public boolean isTurnOff() {
		int value = getControlValue();
		return value == 0;
	}
	
	/**
	 * Writes 1 for ON, although any nonzero value reads back as ON.
	 */
	public void turnOn() {
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 1);
	}
	
	public void turnOff() {
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 0);
	}
	
	/**
	 * The choice rests on the control value read at call time. turnOn and turnOff themselves only
	 * call SmartServer.setInt.
	 */
	public void toggle() {
		if (isTurnOn()) {
			turnOff();
		} else {
			turnOn();
		}
	}
}
