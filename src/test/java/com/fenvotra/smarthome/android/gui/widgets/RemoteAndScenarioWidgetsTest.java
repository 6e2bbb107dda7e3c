/*
 * Checks that the TV's and Hi-Fi's infra-red buttons write their command values to the devices'
 * members, and that the scenario and action panels switch On and Off. Each test sets the members
 * it checks to 0 before opening the app, so a changed value can only come from the tap.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static com.fenvotra.smarthome.android.AppHarness.find;
import static com.fenvotra.smarthome.android.AppHarness.tap;
import static com.fenvotra.smarthome.android.AppHarness.waitText;
import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.InfraRedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** From the app's start: the TV's and Hi-Fi's infra-red buttons, scenarios and actions. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAndScenarioWidgetsTest {

	private SmartHomeTouchMain app;

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void tvAndHiFiButtonsSendTheirCommands() {
		Gateway.line("set 3901 0");
		Gateway.line("set 4001 0");
		app = AppHarness.open("Multimedia", "Living TV");
		tap("Vol +");
		// The device is fetched by id from DeviceManager. Vol + must set its member 3901 to 2.
		InfraRedDevice tv = (InfraRedDevice) DeviceManager.getInstance().getDevice("LivingTV");
		assertTrue(AppHarness.waitFor(() -> tv.getIntMemberValue("3901") == 2, 5000));
		// Back returns to the Multimedia list, where the Hi-Fi tile is tapped.
		app.findViewById(R.id.BackButtonImage).performClick();
		tap("Hi-Fi");
		tap("Play");
		InfraRedDevice hifi = (InfraRedDevice) DeviceManager.getInstance().getDevice("HiFi");
		// Play on the Hi-Fi must set member 4001 to 5.
		assertTrue(AppHarness.waitFor(() -> hifi.getIntMemberValue("4001") == 5, 5000));
	}

	@Test
	public void scenarioTurnsOnAndOff() {
		// Starting at 0 means the On shown after the tap comes from the tap.
		Gateway.line("set 5001 0");
		app = AppHarness.open("Scenarios", "Movie");
		tap("Turn On");
		waitText("On");
		tap("Turn Off");
		waitText("Off");
	}

	@Test
	public void actionTurnsOnAndOff() {
		Gateway.line("set 5301 0");
		app = AppHarness.open("Actions", "Night");
		tap("Turn On");
		waitText("On");
		tap("Turn Off");
		waitText("Off");
	}
}
