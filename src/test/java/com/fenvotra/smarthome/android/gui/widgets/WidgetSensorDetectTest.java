/*
 * Checks detector tiles and the warnings screen, driven by gateway members 2301 (Hall motion),
 * 2401 (smoke), 2501 (gas) and 2601 (flood), set to 1 to detect and 0 to rest. start and tearDown
 * both put all four at 0, so no test opens on warnings left by another. A detecting tile blinks
 * its circle. Flood, gas and smoke also open WidgetWarnings with the emergency sound, which Sound
 * off stops and Clean up clears.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

/** Detectors: the blinking tile, and the warnings screen that flood, gas and smoke open. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSensorDetectTest {

	@After
	public void tearDown() {
		// the sensors at rest, or the next start would raise their warnings
		atRest();
		AppHarness.stop();
	}

	private static void atRest() {
		for (String id : new String[] { "2301", "2401", "2501", "2601" })
			Gateway.line("set " + id + " 0");
	}

	private static void start() {
		atRest();
		AppHarness.open();
	}

	@Test
	public void aDetectingSensorBlinksOnItsTile() {
		start();
		AppHarness.tap("Sensors");
		View tile = (View) AppHarness.find("Hall motion").getParent();
		View circle = tile.findViewById(R.id.WidgetSensorCircleView);
		Gateway.line("set 2301 1");
		// shown and hidden in turn
		List<Integer> changes = new ArrayList<Integer>();
		// Records the circle's visibility each time it differs from the last recorded value. Four
		// records mean three changes, such as hidden, shown, hidden, shown, within 3 s.
		AppHarness.waitFor(() -> {
			if (changes.isEmpty() || changes.get(changes.size() - 1) != circle.getVisibility())
				changes.add(circle.getVisibility());
			return changes.size() == 4;
		}, 3000);
		assertEquals(4, changes.size());
		// While the sensor detects, the tile's text field is hidden.
		assertEquals(View.INVISIBLE, tile.findViewById(R.id.WidgetTextField).getVisibility());
		// A motion sensor raises no warning
		assertFalse(WidgetManager.getInstance().getCurrentWidget() instanceof WidgetWarnings);

		Gateway.line("set 2301 0");
		AppHarness.waitFor(() -> tile.findViewById(R.id.WidgetTextField).getVisibility() == View.VISIBLE, 3000);
		// After the text returns, 1.2 s of idling lets any pending blink step run; the circle must
		// end up hidden.
		AppHarness.idle(1200);
		assertEquals(View.INVISIBLE, circle.getVisibility());
	}

	@Test
	public void floodGasAndSmokeOpenTheWarningsWithTheEmergencySound() {
		start();
		ShadowSoundPool sounds = AppHarness.sounds();
		// Raised in this order, and the warnings screen later lists them in the same order.
		String[][] sensors = { { "2601", "Flood sensor" }, { "2501", "Gas detector" }, { "2401", "Smoke detector" } };
		for (String[] s : sensors) {
			sounds.clearPlayed();
			Gateway.line("set " + s[0] + " 1");
			assertTrue(s[1], AppHarness.waitFor(() -> AppHarness.find(s[1]) != null
					&& WidgetManager.getInstance().getCurrentWidget() instanceof WidgetWarnings, 5000));
			assertTrue(AppHarness.waitFor(() -> sounds.wasResourcePlayed(R.raw.emergencyalarm_mp3), 2000));
			// Home returns to the main menu, so the next alert must open the warnings screen again
			// by itself.
			AppHarness.controller.get().findViewById(R.id.HomeButtonImage).performClick();
		}
		AppHarness.tap("Warnings");
		assertTrue(AppHarness.screen().contains("Flood sensor\nKitchen\nGas detector\nKitchen\nSmoke detector"));

		AppHarness.tap("Sound off");
		sounds.clearPlayed();
		// No replay during 5 s of main-looper time shows that Sound off stopped the repeats.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(sounds.wasResourcePlayed(R.raw.emergencyalarm_mp3));

		AppHarness.tap("Clean up");
		// Clean up returns to the main menu and removes the Warnings tile.
		assertTrue(WidgetManager.getInstance().getCurrentWidget() instanceof MainMenuWidget);
		assertNull(AppHarness.find("Warnings"));
	}
}
