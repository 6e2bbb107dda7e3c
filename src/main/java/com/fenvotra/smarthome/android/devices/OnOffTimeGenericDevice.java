package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

/**
 * <code>{@value #CONTROL_MEMBER}</code> - changes ON and OFF (if 1 then ON)
 * <code>{@value #TIME_MEMBER}</code> - sets the OFF time of the device. To use when turning on the device.
 * <code>{@value #ELAPSED_MEMBER}</code> - gets the ON time elapsed of the device.
 * 
 */
public class OnOffTimeGenericDevice extends Device {

	// Members Names

	public static String CONTROL_MEMBER = "state";
	public static String TIME_MEMBER = "time";
	public static String ELAPSED_MEMBER = "elapsed";
	
	// Members Full Ids
	public String CONTROL_MEMBER_FULL_ID;
	public String TIME_MEMBER_FULL_ID;
	public String ELAPSED_MEMBER_FULL_ID;
	
	private int time = 15;
	
	/**
	 * On/off device object with an OFF time
	 * @param id This is a unique id of the device 
	 * @param name Name of the device
	 * @param location A Location object
	 * @param type The type of the device (just for reference)
	 * @param conf Device configuration
	 */
	
	public OnOffTimeGenericDevice(String id, String name, Zone location, DeviceType type, Map<String, String> conf) {
		
		super(id, name, location, type);

		CONTROL_MEMBER_FULL_ID = conf.get(CONTROL_MEMBER);
		TIME_MEMBER_FULL_ID = conf.get(TIME_MEMBER);
		ELAPSED_MEMBER_FULL_ID = conf.get(ELAPSED_MEMBER);
		
		addMember(CONTROL_MEMBER_FULL_ID, 0);
		addMember(TIME_MEMBER_FULL_ID, 0);
		addMember(ELAPSED_MEMBER_FULL_ID, 0);
	}

	public int getControlValue() {
		return getIntMemberValue(CONTROL_MEMBER_FULL_ID);
	}
	
	public int getTimeValue() {
		return getIntMemberValue(TIME_MEMBER_FULL_ID);
	}
	
	public int getElapsedValue() {
		return getIntMemberValue(ELAPSED_MEMBER_FULL_ID);
	}
	
	/**
	 * Any nonzero value counts as ON, the same rule as isTurnOff's check for exactly 0.
	 */
	public boolean isTurnOn() {
		int value = getControlValue();
		return value != 0;
	}
	
	public boolean isTurnOff() {
		int value = getControlValue();
		return value == 0;
	}
	
	public void turnOn() {
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 1);
	}
	
	public void turnOff() {
		SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 0);
	}
	
	public void toggle() {
		if (isTurnOn()) {
			turnOff();
		} else {
			turnOn();
		}
	}
	
	// The time member is stored in seconds
	public void setTime(int minutes) {
		// Converts minutes to the stored seconds: setTime(15) writes 900. Values above
		// Integer.MAX_VALUE / 60 (35791394) overflow int.
		SmartServer.getInstance().setInt(TIME_MEMBER_FULL_ID, minutes * 60);
	}
	
	/**
	 * Integer division drops partial minutes before the step. For example, 150 s gives 2 minutes,
	 * so 3 minutes (180 s) is written. The result is never below 1 minute.
	 */
	public void upTime() {
		int value = (getTimeValue() / 60) + 1;
		if (value < 1)
			value = 1;
		setTime(value);
	}
	
	/**
	 * The floor of 1 minute means 60 to 119 s gives 0 after the step and is written back as 60 s,
	 * so this method never brings the time to 0.
	 */
	public void downTime() {
		int value = (getTimeValue() / 60) - 1;
		if (value < 1)
			value = 1;
		setTime(value);
	}
}
