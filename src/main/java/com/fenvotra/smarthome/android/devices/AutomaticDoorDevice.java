/*
 * Drives an automatic door whose twenty members are resolved by short key from the devices
 * database map and registered with value 0. Status members for opened, closed, locked, the two
 * sensors and the two faults are read through getIntMemberValue. Each door command writes 1 to its
 * own control member through the SmartServer singleton. The light member is both read and written,
 * and toggleLight picks its write from the current reading.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class AutomaticDoorDevice extends Device {

    /**
     * Short keys looked up in the devices database; the first seven name status members, and the
     * rest name control and configuration members.
     */
    public static String STATE_OPENED_MEMBER = "stateOpened";
    public static String STATE_CLOSED_MEMBER = "stateClosed";
    public static String STATE_LOCKED_MEMBER = "stateLocked";
    public static String STATE_INDOOR_SENSOR_MEMBER = "stateIndoorSensor";
    public static String STATE_OUTDOOR_SENSOR_MEMBER = "stateOutdoorSensor";
    public static String STATE_DOOR_FAULT_MEMBER = "stateDoorFault";
    public static String STATE_ELECTRICITY_FAULT_MEMBER = "stateElectricityFault";
    public static String CLOSE_CONTROL_MEMBER = "closeControl";
    public static String OPEN_CONTROL_MEMBER = "openControl";
    public static String OPEN_PARCIAL_CONTROL_MEMBER = "openParcialControl";
    public static String OPEN_FOREVER_CONTROL_MEMBER = "openForeverControl";
    public static String LOCK_CONTROL_MEMBER = "lockControl";
    public static String EMERGENCY_CONTROL_MEMBER = "emergencyControl";
    public static String RESET_CONTROL_MEMBER = "resetControl";
    public static String LIGHT_CONTROL_MEMBER = "lightControl";
    public static String CONFIG_CLOSE_DELAY_MEMBER = "configCloseDelay";
    public static String MANUAL_OPERATION_MEMBER = "manualOperation";
    public static String AUTOMATIC_MODE_MEMBER = "automaticMode";
    public static String BLOCK_AUTOMATIC_OPENING_MEMBER = "blockAutomaticOpening";
    public static String BLOCK_AUTOMATIC_CLOSING_MEMBER = "blockAutomaticClosing";

    /**
     * Full member ids, one for each key above, filled in by the constructor; each is null if the
     * database has no entry for its key.
     */
    public String STATE_OPENED_MEMBER_FULL_ID;
    public String STATE_CLOSED_MEMBER_FULL_ID;
    public String STATE_LOCKED_MEMBER_FULL_ID;
    public String STATE_INDOOR_SENSOR_MEMBER_FULL_ID;
    public String STATE_OUTDOOR_SENSOR_MEMBER_FULL_ID;
    public String STATE_DOOR_FAULT_MEMBER_FULL_ID;
    public String STATE_ELECTRICITY_FAULT_MEMBER_FULL_ID;
    public String CLOSE_CONTROL_MEMBER_FULL_ID;
    public String OPEN_CONTROL_MEMBER_FULL_ID;
    public String OPEN_PARCIAL_CONTROL_MEMBER_FULL_ID;
    public String OPEN_FOREVER_CONTROL_MEMBER_FULL_ID;
    public String LOCK_CONTROL_MEMBER_FULL_ID;
    public String EMERGENCY_CONTROL_MEMBER_FULL_ID;
    public String RESET_CONTROL_MEMBER_FULL_ID;
    public String LIGHT_CONTROL_MEMBER_FULL_ID;
    public String CONFIG_CLOSE_DELAY_MEMBER_FULL_ID;
    public String MANUAL_OPERATION_MEMBER_FULL_ID;
    public String AUTOMATIC_MODE_MEMBER_FULL_ID;
    public String BLOCK_AUTOMATIC_OPENING_MEMBER_FULL_ID;
    public String BLOCK_AUTOMATIC_CLOSING_MEMBER_FULL_ID;

    public AutomaticDoorDevice(String id, String server, Zone zone, final Map<String, String> devicesDatabase) {
        super(id, server, zone, DeviceType.DOOR);

        // Every key is resolved before any member is registered, so all the full-id fields are set
        // when the addMember calls run.
        STATE_OPENED_MEMBER_FULL_ID = devicesDatabase.get(STATE_OPENED_MEMBER);
        STATE_CLOSED_MEMBER_FULL_ID = devicesDatabase.get(STATE_CLOSED_MEMBER);
        STATE_LOCKED_MEMBER_FULL_ID = devicesDatabase.get(STATE_LOCKED_MEMBER);
        STATE_INDOOR_SENSOR_MEMBER_FULL_ID = devicesDatabase.get(STATE_INDOOR_SENSOR_MEMBER);
        STATE_OUTDOOR_SENSOR_MEMBER_FULL_ID = devicesDatabase.get(STATE_OUTDOOR_SENSOR_MEMBER);
        STATE_DOOR_FAULT_MEMBER_FULL_ID = devicesDatabase.get(STATE_DOOR_FAULT_MEMBER);
        STATE_ELECTRICITY_FAULT_MEMBER_FULL_ID = devicesDatabase.get(STATE_ELECTRICITY_FAULT_MEMBER);
        CLOSE_CONTROL_MEMBER_FULL_ID = devicesDatabase.get(CLOSE_CONTROL_MEMBER);
        OPEN_CONTROL_MEMBER_FULL_ID = devicesDatabase.get(OPEN_CONTROL_MEMBER);
        OPEN_PARCIAL_CONTROL_MEMBER_FULL_ID = devicesDatabase.get(OPEN_PARCIAL_CONTROL_MEMBER);
        OPEN_FOREVER_CONTROL_MEMBER_FULL_ID = devicesDatabase.get(OPEN_FOREVER_CONTROL_MEMBER);
        LOCK_CONTROL_MEMBER_FULL_ID = devicesDatabase.get(LOCK_CONTROL_MEMBER);
        EMERGENCY_CONTROL_MEMBER_FULL_ID = devicesDatabase.get(EMERGENCY_CONTROL_MEMBER);
        RESET_CONTROL_MEMBER_FULL_ID = devicesDatabase.get(RESET_CONTROL_MEMBER);
        LIGHT_CONTROL_MEMBER_FULL_ID = devicesDatabase.get(LIGHT_CONTROL_MEMBER);
        CONFIG_CLOSE_DELAY_MEMBER_FULL_ID = devicesDatabase.get(CONFIG_CLOSE_DELAY_MEMBER);
        MANUAL_OPERATION_MEMBER_FULL_ID = devicesDatabase.get(MANUAL_OPERATION_MEMBER);
        AUTOMATIC_MODE_MEMBER_FULL_ID = devicesDatabase.get(AUTOMATIC_MODE_MEMBER);
        BLOCK_AUTOMATIC_OPENING_MEMBER_FULL_ID = devicesDatabase.get(BLOCK_AUTOMATIC_OPENING_MEMBER);
        BLOCK_AUTOMATIC_CLOSING_MEMBER_FULL_ID = devicesDatabase.get(BLOCK_AUTOMATIC_CLOSING_MEMBER);

        // All twenty members are registered with 0 as their starting value, configuration members
        // included.
        addMember(STATE_OPENED_MEMBER_FULL_ID, 0);
        addMember(STATE_CLOSED_MEMBER_FULL_ID, 0);
        addMember(STATE_LOCKED_MEMBER_FULL_ID, 0);
        addMember(STATE_INDOOR_SENSOR_MEMBER_FULL_ID, 0);
        addMember(STATE_OUTDOOR_SENSOR_MEMBER_FULL_ID, 0);
        addMember(STATE_DOOR_FAULT_MEMBER_FULL_ID, 0);
        addMember(STATE_ELECTRICITY_FAULT_MEMBER_FULL_ID, 0);
        addMember(CLOSE_CONTROL_MEMBER_FULL_ID, 0);
        addMember(OPEN_CONTROL_MEMBER_FULL_ID, 0);
        addMember(OPEN_PARCIAL_CONTROL_MEMBER_FULL_ID, 0);
        addMember(OPEN_FOREVER_CONTROL_MEMBER_FULL_ID, 0);
        addMember(LOCK_CONTROL_MEMBER_FULL_ID, 0);
        addMember(EMERGENCY_CONTROL_MEMBER_FULL_ID, 0);
        addMember(RESET_CONTROL_MEMBER_FULL_ID, 0);
        addMember(LIGHT_CONTROL_MEMBER_FULL_ID, 0);
        addMember(CONFIG_CLOSE_DELAY_MEMBER_FULL_ID, 0);
        addMember(MANUAL_OPERATION_MEMBER_FULL_ID, 0);
        addMember(AUTOMATIC_MODE_MEMBER_FULL_ID, 0);
        addMember(BLOCK_AUTOMATIC_OPENING_MEMBER_FULL_ID, 0);
        addMember(BLOCK_AUTOMATIC_CLOSING_MEMBER_FULL_ID, 0);
    }

    /**
     * Status getters return the raw integer and leave its meaning to the caller, unlike the light,
     * where isLightTurnedOn treats any nonzero value as on.
     */
    public int getStateOpened() {
        return getIntMemberValue(STATE_OPENED_MEMBER_FULL_ID);
    }

    public int getStateClosed() {
        return getIntMemberValue(STATE_CLOSED_MEMBER_FULL_ID);
    }

    public int getStateLocked() {
        return getIntMemberValue(STATE_LOCKED_MEMBER_FULL_ID);
    }

    /**
     * Indoor and outdoor sensor states are separate members, and each is read on its own.
     */
    public int getStateIndoorSensor() {
        return getIntMemberValue(STATE_INDOOR_SENSOR_MEMBER_FULL_ID);
    }

    public int getStateOutdoorSensor() {
        return getIntMemberValue(STATE_OUTDOOR_SENSOR_MEMBER_FULL_ID);
    }

    /**
     * Fault flags are read the same way as the other status members, as raw integers from
     * getIntMemberValue.
     */
    public int getStateDoorFault() {
        return getIntMemberValue(STATE_DOOR_FAULT_MEMBER_FULL_ID);
    }

    public int getStateElectricityFault() {
        return getIntMemberValue(STATE_ELECTRICITY_FAULT_MEMBER_FULL_ID);
    }

    /**
     * Each command method sends the value 1 to its own control member, and none of them reads or
     * changes local member values itself.
     */
    public void closeControl() {
        SmartServer.getInstance().setInt(CLOSE_CONTROL_MEMBER_FULL_ID, 1);
    }

    public void openControl() {
        SmartServer.getInstance().setInt(OPEN_CONTROL_MEMBER_FULL_ID, 1);
    }

    /**
     * Same pattern as openControl, but it writes to the openParcialControl member.
     */
    public void openParcialControl() {
        SmartServer.getInstance().setInt(OPEN_PARCIAL_CONTROL_MEMBER_FULL_ID, 1);
    }

    public void openForeverControl() {
        SmartServer.getInstance().setInt(OPEN_FOREVER_CONTROL_MEMBER_FULL_ID, 1);
    }

    /**
     * Locking works like the other commands: it writes 1 to the lock control member, while the
     * locked status is read separately through getStateLocked.
     */
    public void lockControl() {
        SmartServer.getInstance().setInt(LOCK_CONTROL_MEMBER_FULL_ID, 1);
    }

    /**
     * The emergency and reset commands also only write 1, and they do not touch the status members
     * read above.
     */
    public void emergencyControl() {
        SmartServer.getInstance().setInt(EMERGENCY_CONTROL_MEMBER_FULL_ID, 1);
    }

    public void resetControl() {
        SmartServer.getInstance().setInt(RESET_CONTROL_MEMBER_FULL_ID, 1);
    }

    /**
     * Returns the light control member as an integer; this same member is read as state and
     * written by the light commands.
     */
    public int getLightControl() {
        return getIntMemberValue(LIGHT_CONTROL_MEMBER_FULL_ID);
    }

    /**
     * Any nonzero value counts as on, so 2 or -1 also read as on.
     */
    public boolean isLightTurnedOn() {
        return (getLightControl() != 0);
    }

    /**
     * Light writes go through SmartServer.setInt and do not call setMemberValue.
     */
    public void turnLightOn() {
        SmartServer.getInstance().setInt(LIGHT_CONTROL_MEMBER_FULL_ID, 1);
    }

    public void turnLightOff() {
        SmartServer.getInstance().setInt(LIGHT_CONTROL_MEMBER_FULL_ID, 0);
    }

    /**
     * The write is chosen from the current reading: a light member of 0 sends 1, and any other
     * value sends 0.
     */
    public void toggleLight() {
        if (isLightTurnedOn()) turnLightOff();
        else turnLightOn();
    }


}
