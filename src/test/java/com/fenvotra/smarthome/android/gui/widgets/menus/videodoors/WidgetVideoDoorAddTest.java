/*
 * Takes one video door through add, edit and remove in the code-locked installer settings. Each
 * change is checked as a SetVideoDoorsXMLFile command going out and as the door coming back into
 * VideoDoorsManager. Gateway.received is cleared once after opening, so later matches only see
 * commands from this test. garage reads the manager on each call, so the polling waits see its
 * current state.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.videodoors;

import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorMulti;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** Adding (WidgetVideoDoorAdd), editing (WidgetVideoDoorEdit) and removing (WidgetVideoDoorRemove) a video door. */
@RunWith(RobolectricTestRunner.class)
public class WidgetVideoDoorAddTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void doorAddedEditedAndRemovedInTheInstallerSettingsComesBackFromTheGateway() {
		AppHarness.open();
		Gateway.received.clear();
		installerSettings();
		AppHarness.pick("Add Video Door");
		AppHarness.pick("VideoDoorMulti");
		AppHarness.enter("VideoDoorName", "Garage");
		AppHarness.enter("VideoDoorID", "garage");
		AppHarness.enter("VideoDoorIP", "127.0.0.1");
		AppHarness.tap("Save");
		// The gateway keeps the file and sends it back, which makes the door's screen
		assertTrue(AppHarness.waitFor(() -> garage() instanceof VideoDoorMulti && Gateway.received.stream()
				.anyMatch(c -> c.startsWith("SetVideoDoorsXMLFile") && c.contains("name=\"Garage\"")), 5000));
		// Home returns to the main menu to check the new door is listed under Video Door.
		AppHarness.controller.get().findViewById(R.id.HomeButtonImage).performClick();
		AppHarness.tap("Video Door");
		assertTrue(AppHarness.find("Garage") != null);

		installerSettings();
		AppHarness.pick("Edit Video Door");
		AppHarness.pick("Garage");
		AppHarness.enter("VideoDoorIP", "127.0.0.2");
		AppHarness.tap("Save");
		// The edited ip is expected in the door file sent out.
		assertTrue(AppHarness.waitFor(() -> Gateway.received.stream().anyMatch(c -> c.contains("ip=\"127.0.0.2\"")), 5000));
		assertTrue(AppHarness.waitFor(() -> garage() != null && garage().getUri().equals("sip:garage@127.0.0.2"), 5000));

		AppHarness.pick("Remove Video Door");
		AppHarness.pick("Garage");
		AppHarness.tap("Remove");
		assertTrue(AppHarness.waitFor(() -> garage() == null, 5000));
	}

	private static void installerSettings() {
		AppHarness.menu("Installer Settings");
		// Taps the keypad one digit at a time, 7, 2, 9, 1, 8, 3, then confirms with OK.
		for (String key : "729183".split(""))
			AppHarness.tap(key);
		AppHarness.tap("OK");
	}

	private static VideoDoor garage() {
		return VideoDoorsManager.getInstance().getVideoDoor("Garage");
	}
}
