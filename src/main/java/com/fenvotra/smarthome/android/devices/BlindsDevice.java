/*
 * Controls blinds through three members resolved from the devices database map: a movement command
 * member, a target-percentage member and a progress member. Movement commands go to the server
 * through the SmartServer singleton. moveTo instead sets the percentage member through
 * setMemberValue.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class BlindsDevice extends Device {

    public static String CONTROL_MEMBER = "state";
    public static String PERCENTCONTROL_MEMBER = "percenttune";
    public static String PROGRESS_MEMBER = "progress";
    public String CONTROL_MEMBER_FULL_ID;
    public String PERCENTCONTROL_MEMBER_FULL_ID;
    public String PROGRESS_MEMBER_FULL_ID;

    public BlindsDevice(String id, String server, Zone zone, DeviceType type, final Map<String, String> devicesDatabase, boolean isGroup) {
        super(id, server, zone, type);
        // isGroup is a field of Device, set here from the caller's flag.
        this.isGroup = isGroup;
        CONTROL_MEMBER_FULL_ID = devicesDatabase.get(CONTROL_MEMBER);
        PERCENTCONTROL_MEMBER_FULL_ID = devicesDatabase.get(PERCENTCONTROL_MEMBER);
        PROGRESS_MEMBER_FULL_ID = devicesDatabase.get(PROGRESS_MEMBER);

        addMember(CONTROL_MEMBER_FULL_ID, 0);
        addMember(PERCENTCONTROL_MEMBER_FULL_ID, 0);
        addMember(PROGRESS_MEMBER_FULL_ID, 0);
    }

    public int getControlValue() {
        return getIntMemberValue(CONTROL_MEMBER_FULL_ID);
    }

    public int getPercentControlValue() {
        return getIntMemberValue(PERCENTCONTROL_MEMBER_FULL_ID);
    }

    public int getProgressValue() {
        return getIntMemberValue(PROGRESS_MEMBER_FULL_ID);
    }

    /**
     * Movement codes written to the control member are 1 for moveUp, 2 for moveDown and 0 for
     * stop.
     */
    public void moveUp() {
        SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 1);
    }

    public void moveDown() {
        SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 2);
    }

    public void stop() {
        SmartServer.getInstance().setInt(CONTROL_MEMBER_FULL_ID, 0);
    }

    public void moveTo(int percent) {
        // The percent is stored as given; this method does not limit it to a range.
        setMemberValue(PERCENTCONTROL_MEMBER_FULL_ID, percent);
    }

}
