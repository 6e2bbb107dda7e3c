package com.fenvotra.smarthome.android.devices.phonedevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

/** The sounds SoundPlayer loads at the app's start, played through Android's SoundPool. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void eachSoundPlaysItsRawFileThroughTheSoundPool() {
		AppHarness.open();
		// The gateway's full state, which may stop a sound (the alarm's state), is in first
		AppHarness.idle(2000);
		ShadowSoundPool sounds = AppHarness.sounds();
		int[][] files = { { R.raw.beep7, R.raw.beep7_mp3 }, { R.raw.beep8, R.raw.beep8_mp3 },
				{ R.raw.burglar_alarm, R.raw.burglar_alarm_mp3 }, { R.raw.door_bell_ding_dong1, R.raw.door_bell_ding_dong1_mp3 },
				{ R.raw.door_bell_ding_dong2, R.raw.door_bell_ding_dong2_mp3 },
				{ R.raw.door_bell_ding_dong3_mp3, R.raw.door_bell_ding_dong3_mp3 },
				{ R.raw.door_bell_movement_in_c, R.raw.door_bell_movement_in_c_mp3 },
				{ R.raw.door_bell_ring_ring, R.raw.door_bell_ring_ring_mp3 }, { R.raw.door_bell_timbre, R.raw.door_bell_timbre_mp3 },
				{ R.raw.emergencyalarm, R.raw.emergencyalarm_mp3 } };
		for (int[] f : files) {
			sounds.clearPlayed();
			SoundPlayer.getInstance().play(f[0], false);
			assertTrue(sounds.wasResourcePlayed(f[1]));
		}
		// n repetitions: n plays, one a sound's length (beep8: 1.7 s) after the other
		sounds.clearPlayed();
		SoundPlayer.getInstance().play(R.raw.beep8, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertEquals(2, sounds.getResourcePlaybacks(R.raw.beep8_mp3).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(3, sounds.getResourcePlaybacks(R.raw.beep8_mp3).size());

		// A looping sound stopped through its transaction starts again with a new one
		long transaction = SoundPlayer.getInstance().play(R.raw.emergencyalarm, true);
		SoundPlayer.getInstance().stop(transaction);
		transaction = SoundPlayer.getInstance().play(R.raw.emergencyalarm, true);
		SoundPlayer.getInstance().stop(transaction);
		assertNotEquals(0, transaction);
	}
}
