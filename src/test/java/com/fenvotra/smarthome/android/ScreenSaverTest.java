/*
 * Covers the screen saver under Robolectric. The main activity registers a ScreenStateReceiver for
 * screen-off, and starts ScreenSaver after a minute without a touch when the screen-always-on
 * preference is set. It starts no second saver while one is showing, and a touch ends the saver
 * and starts the main activity again. A second test uses the package manager to resolve the
 * receiver, service and activities that the manifest declares for the system to start.
 */
package com.fenvotra.smarthome.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.fenvotra.smarthome.android.gui.preferences.EditPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** The screen saver where the code turns it on, the screen state receiver, and the parts the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSaverTest {

	@After
	public void tearDown() {
		// The flag is static, so it is set back to false here; otherwise it would still hold for
		// later tests in the same process.
		SmartHomeTouchMain.shouldHaveScreenSaver = false;
		AppHarness.stop();
	}

	@Test
	public void screenSaverStartsAfterAMinuteUntouchedWithTheScreenAlwaysOnAndLeavesOnATouch() {
		SmartHomeTouchMain.shouldHaveScreenSaver = true;
		SmartHomeTouchMain app = AppHarness.start();
		assertTrue(shadowOf(app.getApplication()).getRegisteredReceivers().stream().anyMatch(wrapper ->
				wrapper.broadcastReceiver instanceof ScreenStateReceiver && wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));
		Robolectric.buildActivity(EditPreferences.class).setup();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_is_screen_always_on", true).commit();
		// Idling the main looper for 61 s passes the one-minute wait with a second to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

		// The saver is started for a result, so it is read from the for-result queue, not from the
		// plain list of started activities.
		Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(ScreenSaver.class.getName(), started.getComponent().getClassName());
		// Robolectric does not launch the started intent by itself, so the activity is built from
		// it; building it must set app.currentScreenSaverActivity to this same instance.
		ScreenSaver saver = Robolectric.buildActivity(ScreenSaver.class, started).setup().get();
		assertSame(saver, app.currentScreenSaverActivity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Drains every activity started for a result during the second minute and fails if any of
		// them is another ScreenSaver.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; )
			assertTrue("one screen saver at a time", next.intent.getComponent() == null
					|| !ScreenSaver.class.getName().equals(next.intent.getComponent().getClassName()));
		saver.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppHarness.idle(100);
		assertTrue(saver.isFinishing());
		// Leaving the saver starts SmartHomeTouchMain again, which shows up in the application's
		// list of started activities.
		assertEquals(SmartHomeTouchMain.class.getName(), shadowOf(app.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theManifestDeclaresThePartsTheSystemStarts() {
		SmartHomeTouchMain app = AppHarness.start();
		PackageManager packages = app.getPackageManager();
		// Each query is limited to the app's own package, and get(0) throws if the manifest
		// declares nothing for that action.
		List<ResolveInfo> boot = packages.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
		assertEquals(BootUpReceiver.class.getName(), boot.get(0).activityInfo.name);
		List<ResolveInfo> push = packages.queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
		assertEquals("com.fenvotra.smarthome.android.notifications.NotificationServiceFCM", push.get(0).serviceInfo.name);
		assertNotNull(packages.resolveActivity(new Intent(app, ScreenSaver.class), 0));
		assertNotNull(packages.resolveActivity(new Intent(app, EditPreferences.class), 0));
	}
}
