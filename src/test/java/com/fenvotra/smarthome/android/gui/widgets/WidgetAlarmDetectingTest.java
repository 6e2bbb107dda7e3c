/*
 * Arms the alarm through gateway member 3401, then raises an entry (3401 = 3) or a zone alert
 * (3404 = 1). It checks that the app switches to WidgetAlarmDetecting, restarts its main activity,
 * plays a siren, shows the camera stream, and handles Sound off and Call police. startArmed
 * empties the played sounds and the started-activity queue, so later checks see only what the
 * alarm caused. tearDown sets both members back to 0 before stopping the app. The demo test
 * reaches the same screen without the gateway, through LoadDemoAction.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.video.MjpegView;
import com.fenvotra.smarthome.android.gui.actions.connect.LoadDemoAction;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

import gateway.Gateway;

/** The alarm going off: the detecting screen, its siren, sound off, the police call and the camera. */
@RunWith(RobolectricTestRunner.class)
public class WidgetAlarmDetectingTest {

	@After
	public void tearDown() {
		// disarmed, or the next start would show the alarm
		Gateway.line("set 3404 0");
		Gateway.line("set 3401 0");
		AppHarness.stop();
	}

	/**
	 * 3401 = 5 is the state the alarm screen shows as Armed (away) in WidgetAlarmTest.
	 */
	private static SmartHomeTouchMain startArmed() {
		Gateway.line("set 3401 5");
		Gateway.line("set 3404 0");
		SmartHomeTouchMain app = AppHarness.open();
		AppHarness.sounds().clearPlayed();
		// Drains every activity intent recorded during start-up, so started() finds only intents
		// raised later.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		return app;
	}

	/** The next activity the app started with this action, or null */
	private static Intent started(SmartHomeTouchMain app, String action) {
		// Consumes intents in order: the ones before the match are dropped, and a second call
		// continues after the match.
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity())
			if (action.equals(i.getAction()))
				return i;
		return null;
	}

	private static boolean detecting() {
		// Polled through waitFor; true while the current widget is the detecting screen.
		return WidgetManager.getInstance().getCurrentWidget() instanceof WidgetAlarmDetecting;
	}

	@Test
	public void anEntryShowsTheDetectingScreenWithSirenSoundOffPoliceAndCamera() throws Exception {
		SmartHomeTouchMain app = startArmed();
		// Set before the entry so that Call police dials this number, checked as tel:112 below.
		UserConfiguration.getInstance().getAlarmConfig().setPoliceNumber("112");
		Gateway.line("set 3401 3");
		assertTrue(AppHarness.waitFor(WidgetAlarmDetectingTest::detecting, 5000));
		// The entry brought the app forward with an ACTION_MAIN intent for its main activity.
		assertEquals(SmartHomeTouchMain.class.getName(), started(app, Intent.ACTION_MAIN).getComponent().getClassName());
		ShadowSoundPool sounds = AppHarness.sounds();
		// An entry plays beep7; a zone alert plays the burglar siren instead.
		assertTrue(AppHarness.waitFor(() -> sounds.wasResourcePlayed(R.raw.beep7_mp3), 2000));

		// The camera's MJPEG stream shows its frames
		ViewGroup camera = app.findViewById(R.id.WidgetAlarmCameraRelativeLayout);
		// MjpegView's private frame field is read by reflection; a non-null value means a frame
		// has arrived.
		Field frame = MjpegView.class.getDeclaredField("frame");
		frame.setAccessible(true);
		assertTrue(AppHarness.waitFor(() -> {
			try {
				// The camera layout must hold exactly one child, the stream view.
				return camera.getChildCount() == 1 && frame.get(camera.getChildAt(0)) != null;
			} catch (IllegalAccessException e) {
				return false;
			}
		}, 8000));

		AppHarness.tap("Sound off");
		// The played list is cleared after Sound off, so any play in the next 3 s of main-looper
		// time would mean the siren still repeats.
		sounds.clearPlayed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(sounds.wasResourcePlayed(R.raw.beep7_mp3));

		AppHarness.tap("Call police");
		assertEquals("tel:112", started(app, Intent.ACTION_CALL).getDataString());

		// Disarmed: back to the alarm screen
		Gateway.line("set 3401 0");
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Disarmed") != null, 5000));
		// Leaving the detecting screen removes the camera view.
		assertTrue(camera.getChildCount() == 0);
	}

	@Test
	public void aZoneAlertShowsTheAlarmAndPlaysTheBurglarSiren() {
		startArmed();
		// A zone alert alone, with 3401 still at 5, opens the detecting screen.
		Gateway.line("set 3404 1");
		assertTrue(AppHarness.waitFor(WidgetAlarmDetectingTest::detecting, 5000));
		assertTrue(AppHarness.waitFor(() -> AppHarness.sounds().wasResourcePlayed(R.raw.burglar_alarm_mp3), 2000));
		Gateway.line("set 3404 0");
		Gateway.line("set 3401 0");
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Disarmed") != null, 5000));
	}

	@Test
	public void theOfflineDemoSimulatesAnAlarm() {
		startArmed();
		// Called with a null view. It switches the app to the offline demo, whose Alarm screen
		// offers Simulate alarm.
		new LoadDemoAction().onClick(null);
		AppHarness.waitFor(() -> AppHarness.find("Alarm") != null, 5000);
		AppHarness.tap("Alarm");
		AppHarness.tap("Simulate alarm");
		// Not awaited: the demo is on the detecting screen as soon as the tap returns.
		assertTrue(detecting());
		assertTrue(AppHarness.waitFor(() -> AppHarness.sounds().wasResourcePlayed(R.raw.burglar_alarm_mp3), 2000));
	}
}
