/*
 * A Robolectric test walks the running app's menu tree by tapping labelled tiles. It then leaves
 * device panels by three routes and checks which screen's text shows after each one.
 */
package com.fenvotra.smarthome.android.gui;

import static com.fenvotra.smarthome.android.AppHarness.find;
import static com.fenvotra.smarthome.android.AppHarness.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main menu -> zone or section -> device panel, and back with Back, Home and the hardware back key. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * The harness is stopped after every test, so each test opens the app afresh.
	 */
	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void backHomeAndBackKeyLeaveTheDevicePanel() {
		SmartHomeTouchMain app = AppHarness.open();
		tap("Rooms");
		tap("Living");
		tap("Ceiling light");
		assertNotNull(AppHarness.screen(), find("New rule"));
		// Back goes up one level, to the Living room's device list. The test knows that list by
		// another device in the same room.
		app.findViewById(R.id.BackButtonImage).performClick();
		assertNotNull(AppHarness.screen(), find("Front door contact"));
		// Home jumps straight to the main menu, which is why Lights can be tapped next.
		app.findViewById(R.id.HomeButtonImage).performClick();
		tap("Lights");
		tap("Dimmer");
		// Only a key-down event is sent. The 100 ms idle lets the app handle it before the screen
		// is read.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHarness.idle(100);
		assertNotNull(AppHarness.screen(), find("RGB lamp"));
		// A second back key goes from the Lights list to the main menu, which the test knows by
		// its Rooms tile.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHarness.idle(100);
		assertNotNull(AppHarness.screen(), find("Rooms"));
	}
}
