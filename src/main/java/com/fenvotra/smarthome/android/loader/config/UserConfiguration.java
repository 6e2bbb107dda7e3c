/*
 * Root of the stored user settings, grouping the licence, gateway, device visibility, cameras,
 * display, energy, alarm and LC sections with a version code. getInstance exposes one process-wide
 * instance, creating defaults on first use, and setInstance replaces it. Most sections are created
 * lazily by their getters, but gateway and device visibility are set only by getDefaultConfig or
 * their setters.
 */
package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;

public class UserConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	protected LicenseInformation licenseInformation;
	protected GatewayConfig gatewayConfig;
	protected ShowDevicesConfig showDevicesConfig;
	protected CamerasConfig camerasConfig;
	protected DisplayConfig displayConfig = null;
	protected EnergyMetersConfig energyMetersConfig = null;

	/**
	 * Application version code stored with this configuration.
	 */
	private int currentVersionCode = 0;

	protected AlarmConfig alarmConfig = null;

	protected LC lC = null;

	/**
	 * Shared by every caller of getInstance. It stays null until getInstance or setInstance runs.
	 */
	private static UserConfiguration instance = null;

	public static UserConfiguration getInstance() {
		if (instance == null)
			instance = getDefaultConfig();

		return instance;
	}

	/**
	 * Replaces the shared instance outright. Passing null makes the next getInstance build a fresh
	 * default.
	 */
	public static void setInstance(UserConfiguration inst) {
		instance = inst;
	}

	/**
	 * Fills only the gateway and device-visibility sections. Cameras, alarm, display, energy,
	 * licence and LC are left null until their getters create them.
	 */
	public static UserConfiguration getDefaultConfig() {
		UserConfiguration configuration = new UserConfiguration();
		GatewayConfig gatewayConfig = GatewayConfig.getDefaultConfig();
		ShowDevicesConfig showDevicesConfig = ShowDevicesConfig
				.getDefaultConfig();

		configuration.setGatewayConfig(gatewayConfig);
		configuration.setShowDevicesConfig(showDevicesConfig);

		return configuration;
	}

	/**
	 * Creates an empty section on first access, so callers never get null here, even for a
	 * deserialized object where this field was null.
	 */
	public LicenseInformation getLicenseInformation() {
		if (licenseInformation == null)
			licenseInformation = new LicenseInformation();
		return licenseInformation;
	}

	/**
	 * Not lazily created, unlike the other sections; it returns null unless getDefaultConfig or
	 * setGatewayConfig set a value.
	 */
	public GatewayConfig getGatewayConfig() {
		return gatewayConfig;
	}

	public void setGatewayConfig(GatewayConfig gatewayConfig) {
		this.gatewayConfig = gatewayConfig;
	}

	public LC getLC() {
		if (lC == null)
			lC = new LC();
		return lC;
	}

	public ShowDevicesConfig getShowDevicesConfig() {
		return showDevicesConfig;
	}

	public void setShowDevicesConfig(ShowDevicesConfig showDevicesConfig) {
		this.showDevicesConfig = showDevicesConfig;
	}

	/**
	 * On first access this fills in the four default cameras from CamerasConfig.getDefaultConfig;
	 * after setCamerasConfig(null), the next call brings those defaults back.
	 */
	public CamerasConfig getCamerasConfig() {
		if (camerasConfig == null) {
			this.camerasConfig = CamerasConfig.getDefaultConfig();
		}
		return camerasConfig;
	}

	public AlarmConfig getAlarmConfig() {
		if (null == alarmConfig) {
			alarmConfig = new AlarmConfig();
		}

		return alarmConfig;
	}

	public void setCamerasConfig(CamerasConfig camerasConfig) {
		this.camerasConfig = camerasConfig;
	}

	/**
	 * Plain stored value starting at 0; nothing here compares it with the running application or
	 * with LC.
	 */
	public int getVersionCode() {
		return currentVersionCode;
	}

	public void setVersionCode(int versionCode) {
		this.currentVersionCode = versionCode;
	}

	public DisplayConfig getDisplayConfig() {
		if (displayConfig == null) {
			displayConfig = new DisplayConfig();
		}
		return displayConfig;
	}

	public EnergyMetersConfig getEnergyMetersConfig() {
		if (null == energyMetersConfig) {
			energyMetersConfig = new EnergyMetersConfig();
		}

		return energyMetersConfig;
	}

}
