/*
 * Models a shading device whose commands and readings go through server member ids looked up by
 * short keys. The constructor resolves each key to a full id and registers it on the base device.
 * Getters read those registered integers. Motion commands write fixed codes to the one control
 * member through the shared SmartServer instance, while position targets go through the base
 * class's setMemberValue.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class SolarShadingDevice extends Device {

	/**
	 * These are keys into the constructor's members map, and each full-id field below holds the
	 * value found under its key.
	 */
	public static String CONTROL_MEMBER = "state";
	public static String PERCENTCONTROL_MEMBER = "percenttune";
	public static String PERCENTSHADECONTROL_MEMBER = "percentshadetune";
	public static String PROGRESS_MEMBER = "progress";
	public static String SHADEPROGRESS_MEMBER = "shadeprogress";

	public String CONTROL_MEMBER_FULL_ID;
	public String PERCENTCONTROL_MEMBER_FULL_ID;
	public String PERCENTSHADECONTROL_MEMBER_FULL_ID;
	public String PROGRESS_MEMBER_FULL_ID;
	public String SHADEPROGRESS_MEMBER_FULL_ID;

	public SolarShadingDevice(String deviceId, String deviceName, Zone zone, DeviceType type, Map<String, String> members, boolean isGroup) {
		super(deviceId, deviceName, zone, type);

		this.isGroup = isGroup;

		// If a key is missing, Map.get gives null, and that null is still passed to addMember
		// below.
		this.CONTROL_MEMBER_FULL_ID = members.get(CONTROL_MEMBER);
		this.PERCENTCONTROL_MEMBER_FULL_ID = members.get(PERCENTCONTROL_MEMBER);
		this.PERCENTSHADECONTROL_MEMBER_FULL_ID = members.get(PERCENTSHADECONTROL_MEMBER);
		this.PROGRESS_MEMBER_FULL_ID = members.get(PROGRESS_MEMBER);
		this.SHADEPROGRESS_MEMBER_FULL_ID = members.get(SHADEPROGRESS_MEMBER);

		this.addMember(this.CONTROL_MEMBER_FULL_ID,0);
		this.addMember(this.PERCENTCONTROL_MEMBER_FULL_ID,0);
		this.addMember(this.PERCENTSHADECONTROL_MEMBER_FULL_ID,0);
		this.addMember(this.PROGRESS_MEMBER_FULL_ID,0);
		this.addMember(this.SHADEPROGRESS_MEMBER_FULL_ID,0);
	}

	public int getControlValue() {
		return this.getIntMemberValue(this.CONTROL_MEMBER_FULL_ID);
	}

	public int getPercentControlValue() {
		return this.getIntMemberValue(this.PERCENTCONTROL_MEMBER_FULL_ID);
	}

	public int getProgressValue() {
		return this.getIntMemberValue(this.PROGRESS_MEMBER_FULL_ID);
	}

	/**
	 * Up, down and stop all write to the same control member, with codes 1, 2 and 0; shadeUp and
	 * shadeDown use the same member with 5 and 6.
	 */
	public void moveUp() {
		SmartServer.getInstance().setInt(this.CONTROL_MEMBER_FULL_ID, 1);
	}

	public void moveDown() {
		SmartServer.getInstance().setInt(this.CONTROL_MEMBER_FULL_ID, 2);
	}

	public void stop() {
		SmartServer.getInstance().setInt(this.CONTROL_MEMBER_FULL_ID, 0);
	}

	/**
	 * Unlike the motion commands, this calls setMemberValue on the percent member and does not
	 * check the range of progress.
	 */
	public void moveTo(int progress) {
		this.setMemberValue(this.PERCENTCONTROL_MEMBER_FULL_ID, progress);
	}

	/* SHADING METHODS */
	public void shadeUp() {
		SmartServer.getInstance().setInt(this.CONTROL_MEMBER_FULL_ID, 5);
	}

	public void shadeDown() {
		SmartServer.getInstance().setInt(this.CONTROL_MEMBER_FULL_ID, 6);
	}

	public void shadeTo(int progress) {
		this.setMemberValue(this.PERCENTSHADECONTROL_MEMBER_FULL_ID, progress);
	}
}
