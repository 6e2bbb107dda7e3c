package com.fenvotra.smarthome.android.gui.observers.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.gui.widgets.WidgetBell;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import gateway.Gateway;

/** The door bell: a ring brings the app to the front on the bell screen and plays the chosen tone once. */
@RunWith(RobolectricTestRunner.class)
public class BellStateObserverTest {

	@After
	public void tearDown() {
		// the bell at rest, or the next start would ring it
		Gateway.line("set 1301 0");
		AppHarness.stop();
	}

	@Test
	public void aRingShowsTheBellAndPlaysTheChosenToneOnce() {
		Gateway.line("set 1301 0");
		SmartHomeTouchMain app = AppHarness.open();
		Settings.getInstance().DoorBellRingTone = "RingRing";
		ShadowSoundPool sounds = AppHarness.sounds();
		sounds.clearPlayed();
		while (shadowOf(app).getNextStartedActivity() != null)
			;

		Gateway.line("set 1301 1");
		assertTrue(AppHarness.waitFor(() -> WidgetManager.getInstance().getCurrentWidget() instanceof WidgetBell, 5000));
		assertTrue(AppHarness.screen().startsWith("Door bell\nLiving\n"));
		assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
		// A second ring within a second is left out; a later one rings again
		Gateway.line("set 1301 0");
		Gateway.line("set 1301 1");
		AppHarness.idle(500);
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.door_bell_ring_ring_mp3).size());
		AppHarness.idle(700);
		Gateway.line("set 1301 0");
		Gateway.line("set 1301 1");
		AppHarness.idle(500);
		assertEquals(2, sounds.getResourcePlaybacks(R.raw.door_bell_ring_ring_mp3).size());
		Settings.getInstance().DoorBellRingTone = "DingDong1";
	}
}
