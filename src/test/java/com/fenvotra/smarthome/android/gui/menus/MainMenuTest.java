/*
 * Robolectric tests open the options menu through the harness and check what each entry does: the
 * About text, the startup form and its dialog, the wall-pad unlock and exit codes, the orientation
 * toggle stored in the default shared preferences, and finishing the activity. Some tests switch
 * the static SmartHomeTouchMain.DEVICE_TARGET to a wall pad. That field outlives a single test, so
 * tearDown sets it back to mobile before stopping the app.
 */
package com.fenvotra.smarthome.android.gui.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** The options menu (MainMenu on R.menu.main_menu): About, Startup, Landscape / Portrait, Exit. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@After
	public void tearDown() {
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_MOBILE;
		AppHarness.stop();
	}

	@Test
	public void aboutShowsBothVersionsTheDeviceIdAndTheSlaveFlag() {
		AppHarness.open();
		// The gateway sends its version over the line protocol. The 500 ms idle lets the app take
		// it in before About is opened.
		Gateway.line("ServerVersion Gateway:1.0");
		AppHarness.idle(500);
		AppHarness.menu("About");
		String screen = AppHarness.screen();
		// The whole screen text is the failure message, so a mismatch shows what was actually
		// displayed.
		assertTrue(screen, screen.contains("SmartHome 2.77\nServer version\nServer: 1.0\nSlave\nDevice ID\nABCD"));
		AppHarness.tap("OK");
		assertNotNull(AppHarness.find("Lights"));
	}

	@Test
	public void startupShowsTheServerFormAgainAndItsConnectingDialogStartsAtZero() {
		AppHarness.open();
		AppHarness.menu("Startup");
		assertNotNull(AppHarness.screen(), AppHarness.find("Connect (remote)"));
		AppHarness.find("Connect (remote)").performClick(); // the dialog, as shown before the new load moves it
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A fresh connecting dialog must start with zero progress.
		assertEquals(0, dialog.getProgress());
	}

	@Test
	public void startupOnAWallPadUnlocksOnlyWithItsCodeEachTime() {
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD;
		AppHarness.open();
		AppHarness.menu("Startup");
		AppHarness.tap("Unlock");
		AppHarness.keypad("729183");
		// Back leaves the startup screen that the first code unlocked. The next prompt gets no
		// digits and must be refused, so an earlier unlock does not carry over.
		AppHarness.back();
		// Clearing the toast record means the assertion below can only see a toast from this
		// second attempt.
		ShadowToast.reset();
		AppHarness.keypad("");
		assertEquals("Invalid Code!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void landscapePortraitIsSavedAndApplied() {
		SmartHomeTouchMain app = AppHarness.start();
		// Portrait is set straight in the settings singleton, so the first toggle starts from a
		// known state. Each toggle then flips the orientation and stores the new one: 0 after
		// landscape, 1 after portrait.
		Settings.getInstance().ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		AppHarness.menu("Landscape / Portrait");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("ScreenOrientation", ""));
		AppHarness.menu("Landscape / Portrait");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("ScreenOrientation", ""));
	}

	@Test
	public void exitFinishesOnThePhone() {
		SmartHomeTouchMain app = AppHarness.start();
		AppHarness.menu("Exit");
		assertTrue(app.isFinishing());
	}

	@Test
	public void exitFinishesOnAWallPadOnlyBehindItsCode() {
		SmartHomeTouchMain app = AppHarness.open();
		// The wall-pad target is set only after the app is open, just before Exit is chosen.
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD;
		AppHarness.menu("Exit");
		// A code one digit short must leave the activity running.
		AppHarness.keypad("1199337");
		assertFalse(app.isFinishing());
		AppHarness.menu("Exit");
		AppHarness.keypad("11993377");
		assertTrue(app.isFinishing());
		// A successful wall-pad exit also writes off under the watchdog state key in the system
		// settings.
		assertEquals("off", android.provider.Settings.System.getString(app.getContentResolver(), "com.fenvotra.smarthome.android.watchdog.state"));
	}
}
