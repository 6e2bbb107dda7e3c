/*
 * Reads wind speed and wind direction from an anemometer as integer members resolved from the
 * devices database map, and never writes to them.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class AnemometerDevice extends Device {

    public static String WIND_SPEED_MEMBER = "windSpeed";
    public static String WIND_DIRECTION_MEMBER = "windDirection";

    public String WIND_SPEED_MEMBER_FULL_ID;
    public String WIND_DIRECTION_MEMBER_FULL_ID;

    public AnemometerDevice(String id, String server, Zone zone, final Map<String, String> devicesDatabase) {
        super(id, server, zone, DeviceType.Anemometer);

        // Each key is resolved to a full member id and then registered, and both members start at
        // 0; a key missing from the map gives a null id.
        WIND_DIRECTION_MEMBER_FULL_ID = devicesDatabase.get(WIND_DIRECTION_MEMBER);
        WIND_SPEED_MEMBER_FULL_ID = devicesDatabase.get(WIND_SPEED_MEMBER);

        addMember(WIND_DIRECTION_MEMBER_FULL_ID, 0);
        addMember(WIND_SPEED_MEMBER_FULL_ID, 0);

    }

    public int getWindSpeedValue() {
        return getIntMemberValue(WIND_SPEED_MEMBER_FULL_ID);
    }

    public int getWindDirectionValue() {
        return getIntMemberValue(WIND_DIRECTION_MEMBER_FULL_ID);
    }
}
