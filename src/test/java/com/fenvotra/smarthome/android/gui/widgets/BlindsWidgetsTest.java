/*
 * Robolectric tests seed device states with Gateway.line before opening the app at a blinds panel.
 * They then tap buttons and wait either for the panel's status text or for a value on the device
 * object, which they fetch from DeviceManager by id.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static com.fenvotra.smarthome.android.AppHarness.find;
import static com.fenvotra.smarthome.android.AppHarness.tap;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.BlindsDevice;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.SmartBlindsDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** Blinds from the app's start: up, down, stop and percent; smart blinds' manual and auto; solar shading. */
@RunWith(RobolectricTestRunner.class)
public class BlindsWidgetsTest {

	/**
	 * The running activity, set by each test and used for findViewById.
	 */
	private SmartHomeTouchMain app;

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	/**
	 * Taps a labelled button and waits until the given status text is on screen.
	 */
	private static void tapAndWait(String button, String shown) {
		tap(button);
		AppHarness.waitText(shown);
	}

	@Test
	public void blindsMoveUpDownStopAndToAPercent() {
		Gateway.line("set 2101 0");
		app = AppHarness.open("Blinds", "Bedroom blinds");
		tapAndWait("Up", "Opening");
		tapAndWait("Stop", "Stopped");
		tapAndWait("Down", "Closing");
		app.findViewById(R.id.BackButtonImage).performClick();
		tap("Living blinds");
		SeekBar bar = app.findViewById(R.id.WidgetBlindsVerticalPositionSeek);
		// The finger is put down 40 % of the bar's height up from the bottom.
		LightWidgetsTest.drag(bar, 0.4f);
		int percent = bar.getProgress();
		BlindsDevice blinds = (BlindsDevice) DeviceManager.getInstance().getDevice("LivingBlinds");
		// The device value is expected to be the progress times 100, so a progress of 40 must
		// arrive as 4000. The check that progress is above 20 shows the drag really moved the bar.
		assertTrue("progress " + percent, percent > 20 && AppHarness.waitFor(() -> blinds.getPercentControlValue() == percent * 100, 5000));
		Gateway.line("set 2003 2500"); // the house reports the blinds 25 % open
		// The panel shows the rest as closed: 2500, reported as 25 % open, shows as 75% Closed.
		assertTrue(AppHarness.screen(), AppHarness.waitFor(() -> find("75% Closed") != null, 5000));
	}

	@Test
	public void smartBlindsSwitchBetweenAutoAndManual() {
		Gateway.line("set 4701 0");
		Gateway.line("set 4704 0");
		app = AppHarness.open("Blinds", "Kitchen blinds");
		SmartBlindsDevice blinds = (SmartBlindsDevice) DeviceManager.getInstance().getDevice("KitchenBlinds");
		tap("Auto");
		// The mode is polled on the device object through a method reference, not read from the
		// screen.
		assertTrue(AppHarness.waitFor(blinds::isAuto, 5000));
		tap("Manual");
		assertTrue(AppHarness.waitFor(blinds::isManual, 5000));
		// After going back to manual, the plain movement buttons must still work.
		tapAndWait("Up", "Opening");
	}

	@Test
	public void solarShadingMovesDownAndStops() {
		Gateway.line("set 2201 0");
		app = AppHarness.open("Blinds", "Awning");
		tapAndWait("Down", "Closing");
		tapAndWait("Stop", "Stopped");
		tapAndWait("Up", "Opening");
	}
}
