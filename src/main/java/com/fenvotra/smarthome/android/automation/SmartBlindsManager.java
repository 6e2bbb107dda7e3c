package com.fenvotra.smarthome.android.automation;

/**
 * Holds the smart blinds state of the loaded project: whether it has smart blinds (devices with
 * the geo driver, which the gateway moves after the sun) and the blinds geometry the user enters
 * on the smart control page (angle angL and distance distX).
 */
public class SmartBlindsManager {

	private static SmartBlindsManager instance = null;

	// Set by the loader when a smart blinds device is created
	public boolean hasSmartBlinds = false;

	// Blinds geometry, kept across project loads
	public int angL = 0;
	public int distX = 0;

	private SmartBlindsManager() {
	}

	public static SmartBlindsManager getInstance() {
		if (instance == null) {
			instance = new SmartBlindsManager();
		}
		return instance;
	}

	/**
	 * Called before a project is (re)loaded: the smart blinds of the old project are gone.
	 */
	public void stop() {
		hasSmartBlinds = false;
	}
}
