/*
 * Models an alarm panel as a device whose members are found by short key in the devices database
 * map and then read or written by their resolved full ids. State, mode and zone state are read
 * through getIntMemberValue. Mode, passcode and passcode length are written through the
 * SmartServer singleton's setInt. Turning the alarm off also clears the zone state member locally
 * before the mode is sent.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.loader.config.CamerasConfig;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlarmDevice extends Device {

    /**
     * Short keys into the devices database; the constructor resolves each one to a full member id.
     */
    public static String GLOBAL_ZONE_STATE_MEMBER = "globalzonestate";
    public static String PASSCODE_MEMBER = "usercode";
    public static String PASSLEN_MEMBER = "passlen";
    public static String MODE_MEMBER = "setstate";
    public static String STATE_MEMBER = "currentstate";
    public static String ALARM_ZONE_STATE = "zones_0_32_state";

    /**
     * Full member ids resolved from the devices database; each is null when its key is absent from
     * the map.
     */
    public String STATE_MEMBER_FULL_ID;
    public String MODE_MEMBER_FULL_ID;
    public String PASSCODE_MEMBER_FULL_ID;
    public String PASSLEN_MEMBER_FULL_ID;
    public String ALARM_ZONE_STATE_MEMBER_FULL_ID;

    /**
     * Changed only through setHasAlarmState and false until a caller sets it.
     */
    private boolean hasAlarmState = false;
    public boolean askCodeAutomatically = true;

    /**
     * Mode codes for getMode and setMode; inside this class only ALARM_OFF changes behaviour, in
     * setMode.
     */
    public static final int ALARM_OFF = 0;

    public static final int ALARM_ARMING_STAY = 1;
    public static final int ALARM_ARMING_AWAY = 2;
    public static final int ALARM_ARMED_STAY = 4;
    public static final int ALARM_ON_ENTER = 3;
    public static final int ALARM_ALARM = 4;
    public static final int ALARM_ARMED_AWAY = 5;

    public AlarmDevice(String id, String server, Zone zone, final Map<String, String> devicesDatabase) {
        super(id, server, zone, DeviceType.ALARM);

        STATE_MEMBER_FULL_ID = devicesDatabase.get(STATE_MEMBER);
        MODE_MEMBER_FULL_ID = devicesDatabase.get(MODE_MEMBER);
        PASSCODE_MEMBER_FULL_ID = devicesDatabase.get(PASSCODE_MEMBER);
        PASSLEN_MEMBER_FULL_ID = devicesDatabase.get(PASSLEN_MEMBER);
        ALARM_ZONE_STATE_MEMBER_FULL_ID = devicesDatabase.get(ALARM_ZONE_STATE);


        // The passcode length id is resolved but not registered here, so this class only writes
        // it, through setPasslen.
        addMember(STATE_MEMBER_FULL_ID, 0);
        addMember(MODE_MEMBER_FULL_ID, 0);
        addMember(PASSCODE_MEMBER_FULL_ID, 0);
        addMember(ALARM_ZONE_STATE_MEMBER_FULL_ID, 0);
    }

    public void setHasAlarmState(boolean value) {
        hasAlarmState = value;
    }

    public boolean hasAlarmState() {
        return hasAlarmState;
    }

    public int getState() {
        return getIntMemberValue(STATE_MEMBER_FULL_ID);
    }

    public int getZonesState() {
        return getIntMemberValue(ALARM_ZONE_STATE_MEMBER_FULL_ID);
    }

    public int getMode() {
        return getIntMemberValue(MODE_MEMBER_FULL_ID);
    }

    public void setMode(int mode) {
        // Off is the one mode that also resets the zone state member to 0, and that reset happens
        // before the mode write is sent.
        if (mode == ALARM_OFF) {
            setMemberValue(ALARM_ZONE_STATE_MEMBER_FULL_ID, 0);
        }
        SmartServer.getInstance().setInt(MODE_MEMBER_FULL_ID, mode);
    }

    public void setPasscode(String passHexCode) {
        try {
            // The code string is read as hexadecimal, so "1A2B" becomes 6699. A null, non-hex or
            // too-large string such as "80000000" throws, the exception is caught below, and
            // nothing is sent.
            int passcode = Integer.parseInt(passHexCode, 16);
            SmartServer.getInstance().setInt(PASSCODE_MEMBER_FULL_ID, passcode);
        } catch (Exception e) {
            /* no valid passcode*/
        }
    }

    public void setPasslen(int passlen) {
        SmartServer.getInstance().setInt(PASSLEN_MEMBER_FULL_ID, passlen);
    }

    public List<CamerasConfig.CameraConfig> getCamerasOfDetectedZones() {
        List<CamerasConfig.CameraConfig> cameras = new ArrayList<>();

        return cameras;
    }
}
