/*
 * Holds one visibility flag per device category, such as lights, blinds, plugs, pumps, heating,
 * gas, flood, water valves and door. Each flag has a plain setter and getter with no coupling
 * between them. A new instance, including one from getDefaultConfig, shows every category.
 */
package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;

public class ShowDevicesConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All ten flags default to true, so a category is hidden only after its setter is called with
	 * false.
	 */
	private boolean showLights = true;
	private boolean showBlinds = true;
	private boolean showPowerPlugs = true;
	private boolean showWaterPumpOnOff = true;
	private boolean showHeatingOnOff = true;
	private boolean showGasDetectors = true;
	private boolean showGasValves = true;
	private boolean showFloodSensors = true;
	private boolean showWaterValves = true;
	private boolean showDoor = true;

	/**
	 * Equivalent to the constructor; each call returns a separate instance, so changing one does
	 * not affect another.
	 */
	public static ShowDevicesConfig getDefaultConfig() {
		return new ShowDevicesConfig();
	}

	public void setShowLights(boolean showLights) {
		this.showLights = showLights;
	}

	public boolean isShowLights() {
		return showLights;
	}

	public void setShowBlinds(boolean showBlinds) {
		this.showBlinds = showBlinds;
	}

	public boolean isShowBlinds() {
		return showBlinds;
	}

	public void setShowPowerPlugs(boolean showPowerPlugs) {
		this.showPowerPlugs = showPowerPlugs;
	}

	public boolean isShowPowerPlugs() {
		return showPowerPlugs;
	}

	public void setShowWaterPumpOnOff(boolean showWaterPumpOnOff) {
		this.showWaterPumpOnOff = showWaterPumpOnOff;
	}

	public boolean isShowWaterPumpOnOff() {
		return showWaterPumpOnOff;
	}

	public void setShowHeatingOnOff(boolean showHeatingOnOff) {
		this.showHeatingOnOff = showHeatingOnOff;
	}

	public boolean isShowHeatingOnOff() {
		return showHeatingOnOff;
	}

	public void setShowGasDetectors(boolean showGasDetectors) {
		this.showGasDetectors = showGasDetectors;
	}

	public boolean isShowGasDetectors() {
		return showGasDetectors;
	}

	public void setShowGasValves(boolean showGasValves) {
		this.showGasValves = showGasValves;
	}

	public boolean isShowGasValves() {
		return showGasValves;
	}

	public void setShowFloodSensors(boolean showFloodSensors) {
		this.showFloodSensors = showFloodSensors;
	}

	public boolean isShowFloodSensors() {
		return showFloodSensors;
	}

	public void setShowWaterValves(boolean showWaterValves) {
		this.showWaterValves = showWaterValves;
	}

	public boolean isShowWaterValves() {
		return showWaterValves;
	}

	public void setShowDoor(boolean showDoor) {
		this.showDoor = showDoor;
	}

	public boolean isShowDoor() {
		return showDoor;
	}

}
