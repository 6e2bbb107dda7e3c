/*
 * Wraps a fan-equipped thermostat's six members: fan speed, temperature, set point, state, enabled
 * flag and cold flag. The constructor resolves each key to a full id and registers it on the base
 * device. Getters read registered integers, and setters write directly through the shared
 * SmartServer instance. Set points are integers scaled by 100, so the float setter multiplies and
 * rounds, while the step methods move the stored integer by 50.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class ThermostatFanDevice extends Device {

	public static String TEMPERATURE_MEMBER = "temperature";
	public static String SET_POINT_MEMBER = "setpoint";
	public static String STATE = "state";
	public static String IS_ENABLED = "isenabled";
	public static String IS_COLD_THERMOSTAT = "iscoldthermostat";
	public static String FAN_SPEED_MEMBER = "fanspeed";

	public String TEMPERATURE_MEMBER_FULL_ID;
	public String SET_POINT_MEMBER_FULL_ID;
	public String STATE_MEMBER_FULL_ID;
	public String IS_ENABLED_MEMBER_FULL_ID;
	public String IS_COLD_THERMOSTAT_MEMBER_FULL_ID;
	public String FAN_SPEED_MEMBER_FULL_ID;

	public ThermostatFanDevice(String deviceId, String deviceName, Zone zone, Map<String,String> members) {
		super(deviceId, deviceName, zone, DeviceType.TEMPERATURE_SENSOR);

		this.FAN_SPEED_MEMBER_FULL_ID = members.get(FAN_SPEED_MEMBER);
		this.TEMPERATURE_MEMBER_FULL_ID = members.get(TEMPERATURE_MEMBER);
		this.SET_POINT_MEMBER_FULL_ID = members.get(SET_POINT_MEMBER);
		this.STATE_MEMBER_FULL_ID = members.get(STATE);
		this.IS_ENABLED_MEMBER_FULL_ID = members.get(IS_ENABLED);
		this.IS_COLD_THERMOSTAT_MEMBER_FULL_ID = members.get(IS_COLD_THERMOSTAT);

		// Map.get gives null for a key missing from members, and that null is registered like any
		// other id.
		this.addMember(this.FAN_SPEED_MEMBER_FULL_ID,0);
		this.addMember(this.TEMPERATURE_MEMBER_FULL_ID,0);
		this.addMember(this.SET_POINT_MEMBER_FULL_ID,0);
		this.addMember(this.STATE_MEMBER_FULL_ID,0);
		this.addMember(this.IS_ENABLED_MEMBER_FULL_ID,0);
		this.addMember(this.IS_COLD_THERMOSTAT_MEMBER_FULL_ID,0);
	}
        
        public int getFanSpeed() {
		return this.getIntMemberValue(this.FAN_SPEED_MEMBER_FULL_ID);
	}

	public int getTemperatureValue() {
		return this.getIntMemberValue(this.TEMPERATURE_MEMBER_FULL_ID);
	}

	public int getSetPointValue() {
		return this.getIntMemberValue(this.SET_POINT_MEMBER_FULL_ID);
	}
        
        public int getStateValue() {
                return this.getIntMemberValue(this.STATE_MEMBER_FULL_ID);
	}
        
        public int getIsEnabledValue() {
                return this.getIntMemberValue(this.IS_ENABLED_MEMBER_FULL_ID);
	}
        
        public int getIsColdThermostatValue() {
                return this.getIntMemberValue(this.IS_COLD_THERMOSTAT_MEMBER_FULL_ID);
	}
        
        /**
         * The fan speed is passed through unchanged, with no range check.
         */
        public void setFanSpeed(int value) {
            SmartServer.getInstance().setInt(this.FAN_SPEED_MEMBER_FULL_ID, value);
	}

	/**
	 * Clamps to -100 to 100, then scales by 100 and rounds; for example 22.5 becomes 2250, and
	 * -130 becomes -10000.
	 */
	public void setSetPoint(float value) {
         if (value >100)
                    value=100;
                else if(value< -100)
                    value=-100;
                
                
		double scaled = (double) value * 100;
                double rValue = Math.round(scaled);
                int intValue = (int)rValue;
		SmartServer.getInstance().setInt(this.SET_POINT_MEMBER_FULL_ID, intValue);
	}
        
        public void setIsColdThermostat(boolean isCold) {
                // Encodes the flag as 1 for true and 0 for false.
                if(isCold)
                    SmartServer.getInstance().setInt(this.IS_COLD_THERMOSTAT_MEMBER_FULL_ID, 1);
                else
                    SmartServer.getInstance().setInt(this.IS_COLD_THERMOSTAT_MEMBER_FULL_ID, 0);
		
	}
        
        /**
         * Writes only if the result stays at 0 or above; from 40 the result is -10 and nothing is
         * sent.
         */
        public void decreaseSetPoint() {
		int value = this.getSetPointValue() - 50;
		if(value >= 0)
                    SmartServer.getInstance().setInt(this.SET_POINT_MEMBER_FULL_ID, value);
	}
        
        /**
         * Writes only below 3700; from 3620 it writes 3670, and from 3680 the result 3730 is
         * dropped.
         */
        public void increaseSetPoint() {
		int value = this.getSetPointValue() + 50;
                if(value < 3700)
                    SmartServer.getInstance().setInt(this.SET_POINT_MEMBER_FULL_ID, value);
	}
}
