package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

/**
 * 
 * <code>{@value #MODE_MEMBER}</code> - gets or sets the mode (if 0 then Manual, if 1 then Auto) - <code>{@link SmartBlindsMode}</code>
 * <code>{@value #AZIMUTE_MEMBER}</code> - gets the azimuth
 * 
 */
public class SmartBlindsDevice extends BlindsDevice {

	// Members Names

	public static String MODE_MEMBER = "mode";
	public static String AZIMUTE_MEMBER = "azimute";
	
	// Members Full Ids
	public String MODE_MEMBER_FULL_ID;
	public String AZIMUTE_MEMBER_FULL_ID;
	
	/**
	 * Smart blinds device object
	 * @param id This is a unique id of the device 
	 * @param name Name of the device
	 * @param location A Location object
	 * @param type The type of the device (just for reference)
	 * @param conf Device configuration
	 * @param isGroup Whether the device is a group
	 */
	
	public SmartBlindsDevice(String id, String name, Zone location, DeviceType type, Map<String, String> conf, boolean isGroup) {
		
		// The BlindsDevice constructor runs first with the same conf, and the mode and azimute
		// members are added after it.
		super(id, name, location, type, conf, isGroup);

		MODE_MEMBER_FULL_ID = conf.get(MODE_MEMBER);
		AZIMUTE_MEMBER_FULL_ID = conf.get(AZIMUTE_MEMBER);
		
		addMember(MODE_MEMBER_FULL_ID, 0);
		addMember(AZIMUTE_MEMBER_FULL_ID, 0);
	}

	/**
	 * isManual and isAuto test the exact values 0 and 1, so any other mode value makes both return
	 * false.
	 */
	public boolean isManual() {
		return getMode() == 0;
	}
	
	public boolean isAuto() {
		return getMode() == 1;
	}
	
	public int getMode() {
		return getIntMemberValue(MODE_MEMBER_FULL_ID);
	}
	
	public int getAzimuth() {
		return getIntMemberValue(AZIMUTE_MEMBER_FULL_ID);
	}
	
	public void setManual() {
		SmartServer.getInstance().setInt(MODE_MEMBER_FULL_ID, 0);
	}
	
	public void setAuto() {
		SmartServer.getInstance().setInt(MODE_MEMBER_FULL_ID, 1);
	}
	
	/**
	 * Declaration order gives MANUAL ordinal 0 and AUTO ordinal 1, the same numbers that setManual
	 * and setAuto write.
	 */
	public enum SmartBlindsMode {
		MANUAL,
		AUTO,
		AUTO_STANDBY
	}
}
