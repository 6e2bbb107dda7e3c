/*
 * Drives the user settings and the code-locked installer settings through their screens as a user
 * would, then checks where each choice lands. The targets are the shared preferences, the Settings
 * singleton, the audio streams, the event log, the shell log, toasts, the app name label and the
 * commands in Gateway.received. Every test starts the app first, because prefs reads the running
 * instance's preferences and the menus exist only once the project has loaded. The tear-down
 * resets the static device target, which one test switches to a wall pad.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.voip.VoipEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import gateway.Gateway;

/** Settings (WidgetSettings(true)) and, behind code 729183, the installer settings (WidgetSettings(false)). */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {

	@After
	public void tearDown() {
		// The target is static, so without this a wall-pad target set by one test would carry into
		// the next.
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_MOBILE;
		AppHarness.stop();
	}

	/** Starts the app and waits for the project: its loading shows the main menu over any screen opened before. */
	private static SmartHomeTouchMain start() {
		SmartHomeTouchMain app = AppHarness.open();
		return app;
	}

	private static SharedPreferences prefs() {
		// Needs the running instance, so call it only after start.
		return PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());
	}

	@Test
	public void volumeSetsTheStreamsToItsShareOfTheirMaximum() {
		SmartHomeTouchMain app = start();
		AppHarness.menu("Settings");
		AppHarness.tapItem("Audio volume");
		AppHarness.tapItem("50");
		assertNotNull(AppHarness.find("Volume Actual: 50"));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The expected level is the maximum halved with integer division: a maximum of 15 at 50
		// gives 15 / 2 = 7.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void warningEmailsAreStored() {
		start();
		AppHarness.menu("Settings");
		AppHarness.tapItem("Warning e-mails");
		AppHarness.tapItem("E-mail address 2");
		AppHarness.typeInDialog("me@example.org");
		AppHarness.tapItem("OK");
		// The second address is stored under its own key with the _2 suffix.
		assertEquals("me@example.org", prefs().getString("preference_your_email_address_2_key", ""));
	}

	@Test
	public void videoDoorRingTonesAreSavedAndShown() {
		start();
		AppHarness.menu("Settings");
		AppHarness.tapItem("Video door");
		AppHarness.tapItem("Video door ring tone");
		AppHarness.tapItem("RingRing");
		AppHarness.tapItem("Door bell ring tone");
		AppHarness.tapItem("Timbre");
		assertEquals("RingRing", Settings.getInstance().VideoDoorRingTone);
		assertEquals("Timbre", Settings.getInstance().DoorBellRingTone);
		// The screen must list each ring tone title followed by its current choice, in this order;
		// the whole screen text is the failure message.
		assertTrue(AppHarness.screen(), AppHarness.screen().contains("Current RingTone: RingRing\nDoor bell ring tone\nCurrent RingTone: Timbre"));
	}

	@Test
	public void cleanUpEventsBehindItsCodeEmptiesTheLog() {
		start();
		Gateway.line("event DetectorAlert HallMotion");
		// Asserted first, so the empty check later proves the removal rather than a log that never
		// filled.
		assertTrue(AppHarness.waitFor(() -> !EventLogManager.getInstance().getEventLogList().isEmpty(), 5000));
		AppHarness.menu("Settings");
		AppHarness.tapItem("Clean up events");
		// The clean-up has its own code, separate from the installer code.
		AppHarness.keypad("96541");
		AppHarness.tapItem("Remove");
		assertTrue(AppHarness.waitFor(() -> EventLogManager.getInstance().getEventLogList().isEmpty(), 5000));
		// After removing, the settings list is shown again.
		assertNotNull(AppHarness.find("Audio volume"));
	}

	@Test
	public void installerSettingsOpenOnlyWithTheirCode() {
		start();
		AppHarness.menu("Installer Settings");
		// A code one digit off the installer code: the toast appears and the main menu stays, so
		// Lights is still found.
		AppHarness.keypad("729184");
		assertEquals("Invalid Code!!", ShadowToast.getTextOfLatestToast());
		assertNotNull(AppHarness.find("Lights"));
		AppHarness.menu("Installer Settings");
		AppHarness.keypad("729183");
		assertNotNull(AppHarness.screen(), AppHarness.find("Slave wall pad"));
	}

	@Test
	public void leavingSettingsKeepsAPhoneASlaveAndSavesAWallPadsSlaveCheckbox() {
		start();
		AppHarness.menu("Settings");
		AppHarness.back();
		// On the phone target, leaving settings sets the slave flag to the string true.
		assertEquals("true", Settings.getInstance().IsSlaveWallpad);
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD;
		AppHarness.menu("Installer Settings");
		AppHarness.keypad("729183");
		// Tapping toggles the checkbox, so its saved value is read before leaving and the checks
		// do not depend on its starting state.
		AppHarness.tapItem("Slave wall pad");
		boolean checked = prefs().getBoolean("IsSlaveWallpad", false);
		AppHarness.back();
		// Leaving the installer settings copies the checkbox into Settings as the text true or
		// false.
		assertEquals("" + checked, Settings.getInstance().IsSlaveWallpad);
		AppHarness.menu("About");
		// About names the slave role only when the box ended up checked.
		assertEquals(checked, AppHarness.find("Slave") != null);
	}

	@Test
	public void languageIsSavedThenTheDeviceRestarts() throws Exception {
		start();
		// Deleted first so the log read below holds only this test's shell commands.
		Files.deleteIfExists(Paths.get("target/su.log"));
		AppHarness.menu("Installer Settings");
		AppHarness.keypad("729183");
		AppHarness.tapItem("Language");
		AppHarness.tapItem("en");
		assertEquals("en", Settings.getInstance().Language);
		assertEquals("en", prefs().getString("preferences_language", ""));
		assertEquals("The System will restart to change the Language", ShadowToast.getTextOfLatestToast());
		// Choosing a language is expected to write a reboot command to the shell log.
		assertTrue(Files.readAllLines(Paths.get("target/su.log")).contains("reboot"));
	}

	@Test
	public void maximumVolumeIsSavedAndShown() {
		start();
		AppHarness.menu("Installer Settings");
		AppHarness.keypad("729183");
		AppHarness.tapItem("Maximum allowed volume");
		AppHarness.tapItem("70");
		assertEquals(70, Settings.getInstance().MaxAllowedVolume);
		assertNotNull(AppHarness.find("Current Max Allowed Volume: 70"));
	}

	@Test
	public void pushNotificationsChoiceRegistersTheTokenAgainAndNamesTheApp() {
		SmartHomeTouchMain app = start();
		// Read before the toggles so both credential commands can be matched against this exact
		// token.
		String token = VoipEngine.getInstance().getFirebaseToken();
		AppHarness.menu("Installer Settings");
		AppHarness.keypad("729183");
		AppHarness.tapItem("Technician notifications");
		// The installer preference screen is looked up by this fragment id to read the checkbox
		// state.
		PreferenceFragment fragment = (PreferenceFragment) app.getFragmentManager().findFragmentById(256);
		assertTrue(((CheckBoxPreference) fragment.findPreference("IsTekNotifications")).isChecked());
		assertEquals("true", Settings.getInstance().IsTekNotifications);
		// Turning technician notifications on sends the token with the Tek command and relabels
		// the app.
		assertTrue(AppHarness.waitFor(() -> Gateway.received.contains("SetAndroidPushCredentialsTek " + token), 3000));
		assertEquals("Técnico", ((TextView) app.findViewById(R.id.AppNameTextView)).getText().toString());
		AppHarness.tapItem("Technician notifications");
		assertEquals("false", Settings.getInstance().IsTekNotifications);
		assertTrue(AppHarness.waitFor(() -> Gateway.received.contains("SetAndroidPushCredentials " + token), 3000));
		// Turning them off sends the plain command and clears the label.
		assertEquals("", ((TextView) app.findViewById(R.id.AppNameTextView)).getText().toString());
	}
}
