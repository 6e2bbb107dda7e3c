package com.fenvotra.smarthome.android.common;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenvotra.smarthome.android.logs.Log;

import java.util.List;

/**
 * Connects the wall-pad to the configured WiFi access point, and describes the networks found.
 */
public class WiFiManager {

	private static final String TAG = "WiFiManager";

	private static final String SECURITY_WEP = "WEP";
	private static final String SECURITY_OPEN = "Open";

	/**
	 * Turns WiFi on if needed, adds (or updates) the network with this password and connects to
	 * it. The security is taken from the scan results; a network not seen in them is taken as
	 * WPA, or as open when there is no password.
	 */
	public static void connectToAP(String ssid, String pass, WifiManager wifiManager) {
		if (!wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(true);

		String security = (pass == null || pass.length() == 0) ? SECURITY_OPEN : "WPA";
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			for (ScanResult scanResult : scanResults) {
				if (ssid.equals(scanResult.SSID)) {
					security = getScanResultSecurity(scanResult);
					break;
				}
			}
		}

		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (security.equals(SECURITY_OPEN)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (security.equals(SECURITY_WEP)) {
			config.wepKeys[0] = "\"" + pass + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + pass + "\"";
		}

		// A network saved before is updated rather than added twice
		int networkId = -1;
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
		if (configuredNetworks != null) {
			for (WifiConfiguration configured : configuredNetworks) {
				if (config.SSID.equals(configured.SSID)) {
					config.networkId = configured.networkId;
					networkId = wifiManager.updateNetwork(config);
					break;
				}
			}
		}
		if (networkId == -1)
			networkId = wifiManager.addNetwork(config);
		if (networkId == -1) {
			Log.e(TAG, "Could not add the network " + ssid);
			return;
		}

		wifiManager.disconnect();
		wifiManager.enableNetwork(networkId, true);
		wifiManager.reconnect();
		Log.i(TAG, "Connecting to " + ssid + " (" + security + ")");
	}

	/**
	 * @return the security of the network found: "WEP", "WPA3", "WPA2", "WPA" or "Open"
	 */
	public static String getScanResultSecurity(ScanResult scanResult) {
		String capabilities = scanResult.capabilities != null ? scanResult.capabilities : "";
		if (capabilities.contains("WEP"))
			return SECURITY_WEP;
		if (capabilities.contains("SAE"))
			return "WPA3";
		if (capabilities.contains("WPA2") || capabilities.contains("RSN"))
			return "WPA2";
		if (capabilities.contains("WPA"))
			return "WPA";
		return SECURITY_OPEN;
	}

	/**
	 * @return the IPv4 address of the connection in dotted form, e.g. "192.168.1.20"
	 */
	public static String getIpAddress(WifiInfo wifiInfo) {
		int ip = wifiInfo.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

}
