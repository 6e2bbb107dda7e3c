/*
 * Holds alarm settings: one police number string and, per alarm zone id, a list of camera URLs.
 * Zone lists are created the first time a camera is added to the zone, so zones without cameras
 * have no entry in the map.
 */
package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Default used until setPoliceNumber replaces it; the setter stores any value as given, null
	 * included.
	 */
	private String policeNumber = "000";

	private HashMap<Integer, List<String>> alarmZonesCamerasMap = new HashMap<Integer, List<String>>();

	/**
	 * Adding the same URL twice stores it twice, because the list does not check for duplicates.
	 */
	public void addCameraToZone(int zoneId, String url) {
		List<String> camerasList = alarmZonesCamerasMap.get(zoneId);

		if (null == camerasList) {
			camerasList = new ArrayList<String>();
			alarmZonesCamerasMap.put(zoneId, camerasList);
		}

		camerasList.add(url);
	}

	/**
	 * Removes only the first entry equal to the URL, and does nothing for a zone with no list. An
	 * emptied list stays in the map.
	 */
	public void removeCameraFromZone(int zoneId, String url) {
		List<String> camerasList = alarmZonesCamerasMap.get(zoneId);
		if (null == camerasList) {
			return;
		}

		camerasList.remove(url);
	}

	/**
	 * For a zone with no list this returns a new empty list that is not stored, so adding to it
	 * changes nothing. For a known zone it returns the stored list itself.
	 */
	public List<String> getCamerasForZone(int zoneId) {
		List<String> camerasList = alarmZonesCamerasMap.get(zoneId);

		if (null == camerasList) {
			camerasList = new ArrayList<String>();
		}

		return camerasList;
	}

	public void setPoliceNumber(String policeNumber) {
		this.policeNumber = policeNumber;
	}

	public String getPoliceNumber() {
		return policeNumber;
	}

}
