/*
 * Drives the app through AppHarness after setting gateway members with Gateway.line, then checks
 * the screens' text and device values for a plug, a gate, lawn irrigation, the holiday signal and
 * the pellet stove. Each test sets the members it reads to 0 or a known value before
 * AppHarness.open, so the first screen starts from a known state. tearDown stops the app so the
 * next test opens a new one. Checks go through waitText and waitFor because gateway updates reach
 * the screens asynchronously.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static com.fenvotra.smarthome.android.AppHarness.find;
import static com.fenvotra.smarthome.android.AppHarness.tap;
import static com.fenvotra.smarthome.android.AppHarness.waitText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.VirtualSignalDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** On/off devices from the app's start: plugs and gates, timed irrigation, the virtual signal and the pellet stove. */
@RunWith(RobolectricTestRunner.class)
public class OnOffWidgetsTest {

	/**
	 * Set by each test from AppHarness.open and used to reach views such as the home button.
	 */
	private SmartHomeTouchMain app;

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void plugTurnsOnFromItsPanelAndAGateByALongPressOnItsTile() {
		// Both members start at 0, so the plug shows Off and the gate is off until the taps switch
		// them.
		Gateway.line("set 601 0");
		Gateway.line("set 1401 0");
		app = AppHarness.open("Power Plugs", "Coffee machine");
		waitText("Off");
		tap("Turn On");
		waitText("On");
		waitText("Turn Off");
		// The home button returns to the main menu, where the Gates tile is opened.
		app.findViewById(R.id.HomeButtonImage).performClick();
		tap("Gates");
		// The long press on the tile is what switches the gate here; the tap after it only opens
		// the gate's panel so its On state can be read.
		AppHarness.longPress("Main gate");
		tap("Main gate");
		waitText("On");
	}

	@Test
	public void irrigationTimeGoesUpAndDownAndShowsTheElapsedTime() {
		Gateway.line("set 3301 0");
		// 600 shows as 10 min, so the value is read in seconds (600 / 60 = 10).
		Gateway.line("set 3302 600");
		app = AppHarness.open("Irrigation", "Lawn sprinklers");
		waitText("10 min");
		// The irrigation panel has no Program entry.
		assertNull(find("Program"));
		// + and - step by one minute: 10 → 11 → 10.
		tap("+");
		waitText("11 min");
		tap("-");
		waitText("10 min");
		tap("Turn On");
		waitText("On");
		// Member 3303 = 90 shows as 1.50 min, which is 90 / 60 with two decimals.
		Gateway.line("set 3303 90");
		waitText("1.50 min");
	}

	@Test
	public void virtualSignalIsSentAndFlashesItsTile() {
		Gateway.line("set 3801 0");
		app = AppHarness.open("Rooms", "Living");
		VirtualSignalDevice signal = (VirtualSignalDevice) DeviceManager.getInstance().getDevice("HolidaySignal");
		// The flash image sits in the tile that holds the label, so it is found from the label's
		// parent.
		View flash = ((View) find("Holiday signal").getParent()).findViewById(R.id.WidgetImage2);
		tap("Holiday signal");
		// The tile flashes within 2 s of the tap, while the device's control value may take up to
		// 5 s to reach 1.
		assertTrue(AppHarness.waitFor(() -> flash.getVisibility() == View.VISIBLE, 2000));
		assertTrue(AppHarness.waitFor(() -> signal.getControlValue() == 1, 5000));
	}

	@Test
	public void pelletStoveShowsTheModeItWasSet() {
		Gateway.line("set 3701 0");
		app = AppHarness.open("Rooms", "Kitchen", "Water heater");
		// The buttons have spaces around the slash and the shown mode has none, so each wait
		// matches the mode text and not the button.
		tap("Hi / Low");
		waitText("Hi/Low");
		tap("On / Off");
		waitText("On/Off");
	}
}
