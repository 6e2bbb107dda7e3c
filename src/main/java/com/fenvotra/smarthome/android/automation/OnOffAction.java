package com.fenvotra.smarthome.android.automation;

import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.OnOffTimeGenericDevice;
import com.fenvotra.smarthome.android.logs.Log;

/**
 * Turns a device on for a number of minutes. The device is looked up by its id when the action
 * runs, so it follows the device of the project loaded at that time.
 */
public class OnOffAction extends Action {

	private String deviceId;

	public OnOffAction(String name, String deviceId) {
		super(name);
		this.deviceId = deviceId;
	}

	/**
	 * obj is the number of minutes (Integer). A device with an OFF time gets that time and is
	 * turned on; the gateway turns it off when the time has passed.
	 */
	@Override
	public void startRun(Object obj) {
		Device device = DeviceManager.getInstance().getDevice(deviceId);

		if (device instanceof OnOffTimeGenericDevice) {
			int minutes = ((Integer) obj).intValue();
			Log.info("OnOffAction " + name + ": " + deviceId + " on for " + minutes + " min");
			((OnOffTimeGenericDevice) device).setTime(minutes);
			((OnOffTimeGenericDevice) device).turnOn();
		} else {
			Log.warning("OnOffAction " + name + ": no on/off device with a time for " + deviceId);
		}
	}
}
