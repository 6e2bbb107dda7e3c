/*
 * Opens the code-locked installer settings on a chosen device target and checks where network
 * settings go when the screen is left. On a wall-pad server the Ethernet change is expected as an
 * IP-config PDU in the gateway's printed log. On a standard wall pad it is expected as ifconfig,
 * route and setprop lines in the shell log, and on a phone it is refused with a toast. The Wi-Fi
 * test fakes a scan with Robolectric's WifiManager shadow and checks the configured network, and
 * the SIP test checks the gains in Settings. The tear-down resets the two static fields the tests
 * change.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.smartserver.protocol.UserPortPdu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** Installer settings: Ethernet, Wi-Fi and the video door's SIP settings. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsTest {

	@After
	public void tearDown() {
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_MOBILE;
		SmartHomeTouchMain.networkType = SmartHomeTouchMain.NetworkType.WIFI;
		AppHarness.stop();
	}

	/** Starts the app, waits for the project, then opens the installer settings on the given target. */
	private static SmartHomeTouchMain installerSettings(int target) {
		SmartHomeTouchMain app = AppHarness.open();
		// Set after open and before the menu is opened, so the installer screens reached next see
		// this target.
		SmartHomeTouchMain.DEVICE_TARGET = target;
		AppHarness.menu("Installer Settings");
		AppHarness.keypad("729183");
		return app;
	}

	private static void setIpAddress(String address) {
		AppHarness.tapItem("Ethernet");
		AppHarness.tapItem("IP address");
		AppHarness.typeInDialog(address);
		AppHarness.tapItem("OK");
	}

	@Test
	public void ethernetGoesToTheGatewayOnAWallPadServer() {
		SmartHomeTouchMain.networkType = SmartHomeTouchMain.NetworkType.ETHERNET;
		installerSettings(SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER);
		setIpAddress("10.0.0.5");
		// System.out is swapped for a buffer so the gateway's printed log can be searched; the
		// finally block restores it even if waitFor throws.
		PrintStream out = System.out;
		ByteArrayOutputStream gatewayLog = new ByteArrayOutputStream();
		System.setOut(new PrintStream(gatewayLog, true));
		try {
			AppHarness.back();
			// Searches for the message id in hex, so an id of 26 would be looked for as PDU 0x1a;
			// the result is asserted only after the stream is restored.
			AppHarness.waitFor(() -> gatewayLog.toString().contains("PDU 0x" + Integer.toHexString(UserPortPdu.MESSAGE_ID_IP_CONFIGS_SET)), 3000);
		} finally {
			System.setOut(out);
		}
		assertTrue(gatewayLog.toString(), gatewayLog.toString().contains("PDU 0x" + Integer.toHexString(UserPortPdu.MESSAGE_ID_IP_CONFIGS_SET)));
		assertEquals("10.0.0.5", Settings.getInstance().IPAddress);
	}

	@Test
	public void ethernetGoesToTheDeviceShellOnAWallPadAndIsRefusedOnThePhone() throws Exception {
		SmartHomeTouchMain.networkType = SmartHomeTouchMain.NetworkType.ETHERNET;
		installerSettings(SmartHomeTouchMain.DEVICE_TARGET_MOBILE);
		AppHarness.tapItem("Ethernet");
		// On the mobile target the Ethernet item only shows this refusal toast.
		assertEquals("These settings are accessible only on WallPad", ShadowToast.getTextOfLatestToast());

		// The same session is switched to a standard wall pad, and the shell log is cleared so
		// only this change's commands are read.
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD;
		Files.deleteIfExists(Paths.get("target/su.log"));
		setIpAddress("10.0.0.6");
		AppHarness.back();
		// Read after back, since leaving the screen is what applies the settings.
		List<String> shell = Files.readAllLines(Paths.get("target/su.log"));
		assertTrue(shell.toString(), shell.stream().anyMatch(line -> line.startsWith("ifconfig ") && line.contains("10.0.0.6")));
		assertTrue(shell.toString(), shell.stream().anyMatch(line -> line.startsWith("route add default gw")));
		assertTrue(shell.toString(), shell.stream().anyMatch(line -> line.startsWith("setprop net.dns1")));
	}

	@Test
	public void wifiListsTheScanThenConnectsWithThePassword() {
		// start rather than open, so the scan results and signal level are in place before the
		// project finishes loading.
		SmartHomeTouchMain app = AppHarness.start();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("Guest", "02:00:00:00:00:02", "[ESS]", -75, 2437)));
		// Every network then reports 50 percent, which is why both rows read 50%.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Lights") != null, 20000));
		AppHarness.menu("Installer Settings");
		AppHarness.keypad("729183");
		AppHarness.tapItem("Wi-Fi");
		// WPA2-PSK capabilities show as WPA2 and a bare ESS as Open, with name, level and security
		// on separate lines.
		assertTrue(AppHarness.screen(), AppHarness.screen().contains("HomeNet\n50%\nWPA2\nGuest\n50%\nOpen"));
		AppHarness.tap("HomeNet");
		((EditText) app.findViewById(R.id.WidgetWifiPassword)).setText("secret1");
		// The password is typed straight into the field just before Connect.
		AppHarness.tap("Connect");
		assertEquals("HomeNet", Settings.getInstance().WiFiSSID);
		assertEquals("secret1", Settings.getInstance().WiFiPass);
		// The only configured network; Android keeps SSID and pre-shared key in double quotes.
		WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"HomeNet\"", network.SSID);
		assertEquals("\"secret1\"", network.preSharedKey);
		// Connect is also expected to enable that network.
		assertTrue(shadowOf(wifi).isNetworkEnabled(network.networkId));
	}

	@Test
	public void videoDoorSipSettingsReachSettingsOnLeaving() {
		installerSettings(SmartHomeTouchMain.DEVICE_TARGET_MOBILE);
		AppHarness.tapItem("SIP server, NAT and audio gains");
		AppHarness.tapItem("Local speaker gain");
		AppHarness.typeInDialog("5");
		AppHarness.tapItem("OK");
		AppHarness.tapItem("Local microphone gain");
		AppHarness.typeInDialog("3");
		AppHarness.tapItem("OK");
		// The gains reach Settings only when the SIP screen is left, and back lands on the
		// installer list.
		AppHarness.back();
		assertEquals("5", Settings.getInstance().VideoDoorLocalSpeakerGain);
		assertEquals("3", Settings.getInstance().VideoDoorLocalMicGain);
		assertNotNull(AppHarness.find("Slave wall pad"));
	}
}
