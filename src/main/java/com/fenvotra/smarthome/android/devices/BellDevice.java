/*
 * Represents a bell with a single control member, read as on or off and switched by writing 1 or 0
 * through the SmartServer singleton.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class BellDevice extends Device {

    public static String CONTROL_MEMBER = "state";
    public String CONTROL_MEMBER_FULL_ID;

    public BellDevice(String id, String server, Zone zone, final Map<String, String> devicesDatabase) {
        super(id, server, zone, DeviceType.DOOR_BELL);

        CONTROL_MEMBER_FULL_ID = devicesDatabase.get(CONTROL_MEMBER);

        addMember(CONTROL_MEMBER_FULL_ID, 0);
    }

    /**
     * Same setup as the constructor above, but the caller supplies the device type instead of
     * DOOR_BELL.
     */
    public BellDevice(String id, String server, Zone zone, DeviceType type, Map<String, String> devicesDatabase)
    {
        super(id, server, zone, type);

        CONTROL_MEMBER_FULL_ID = devicesDatabase.get(CONTROL_MEMBER);

        addMember(CONTROL_MEMBER_FULL_ID, 0);
    }

    public int getControlValue() {
        return getIntMemberValue(CONTROL_MEMBER_FULL_ID);
    }

    /**
     * Any nonzero control value counts as on, and isTurnOff is its exact complement.
     */
    public boolean isTurnOn() {
        return (getControlValue() != 0);
    }

    public boolean isTurnOff() {
        return (getControlValue() == 0);
    }

    public void turnOn() {
        SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 1);
    }

    public void turnOff() {
        SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 0);
    }

    /**
     * Decides from the current reading: 0 sends 1, and anything else sends 0.
     */
    public void toggle() {
        if (isTurnOn()) turnOff();
        else turnOn();
    }
}
