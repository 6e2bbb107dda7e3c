/*
 * Controls a climate unit through temperature, power, mode and fan speed members resolved from the
 * devices database map. Each temperature step reads the current temperature member and adds or
 * subtracts one. It then sends mode, temperature and power writes through the SmartServer
 * singleton, in that order.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class ClimateDevice extends Device {

    public static String TEMPERATURE_MEMBER = "temperature";
    private static String TURN_ON_OFF_MEMBER = "turnOnOff";
    private static String MODE_MEMBER = "mode";
    private static String FAN_SPEED_DEVICE_MEMBER = "fanSpeed";

    public String TEMPERATURE_MEMBER_FULL_ID;
    public String TURN_ON_OFF_MEMBER_FULL_ID;
    public String FAN_SPEED_DEVICE_MEMBER_FULL_ID;
    public String MODE_MEMBER_FULL_ID;
    /**
     * Holds the last target computed by a temperature step; getTemperature does not read it.
     */
    private int temperature = 24;

    private static String deviceIdNameStatic = "MoradiaSmartHome_Showroom_Ar_Condicionado";

    public ClimateDevice(String serverName, String deviceName, Zone zone, final Map<String, String> devicesDatabase) {
        super(serverName, deviceIdNameStatic, zone, DeviceType.CLIMATE);

        TURN_ON_OFF_MEMBER_FULL_ID = devicesDatabase.get(TURN_ON_OFF_MEMBER);
        TEMPERATURE_MEMBER_FULL_ID = devicesDatabase.get(TEMPERATURE_MEMBER);
        FAN_SPEED_DEVICE_MEMBER_FULL_ID = devicesDatabase.get(FAN_SPEED_DEVICE_MEMBER);
        MODE_MEMBER_FULL_ID = devicesDatabase.get(MODE_MEMBER);


        addMember(TURN_ON_OFF_MEMBER_FULL_ID, 0);
        // Temperature starts at 24, while the other three members start at 0.
        addMember(TEMPERATURE_MEMBER_FULL_ID, 24);
        addMember(FAN_SPEED_DEVICE_MEMBER_FULL_ID, 0);
        addMember(MODE_MEMBER_FULL_ID, 0);
    }

    public void increaseTemperature() {
        // With the member at 24 this sends 25; there is no upper limit, and each step also writes
        // mode 1 and power 1.
        temperature = getIntMemberValue(TEMPERATURE_MEMBER_FULL_ID) + 1;
        SmartServer.getInstance().setInt(MODE_MEMBER_FULL_ID, 1);
        SmartServer.getInstance().setInt(TEMPERATURE_MEMBER_FULL_ID,temperature);
        SmartServer.getInstance().setInt(TURN_ON_OFF_MEMBER_FULL_ID,1);
    }

    public void decreaseTemperature() {
        // Mirror of increaseTemperature: 24 becomes 23, with no lower limit.
        temperature = getIntMemberValue(TEMPERATURE_MEMBER_FULL_ID) - 1;
        SmartServer.getInstance().setInt(MODE_MEMBER_FULL_ID, 1);
        SmartServer.getInstance().setInt(TEMPERATURE_MEMBER_FULL_ID,temperature);
        SmartServer.getInstance().setInt(TURN_ON_OFF_MEMBER_FULL_ID,1);
    }

    public int getTemperature() {
        return getIntMemberValue(TEMPERATURE_MEMBER_FULL_ID);
    }


 }
