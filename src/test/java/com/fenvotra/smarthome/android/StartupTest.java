package com.fenvotra.smarthome.android;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: SmartHomeTouchMain through InitialConfiguration to the startup form. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void startShowsTheServerFormFilledFromSettings() {
		SmartHomeTouchMain app = AppHarness.start();
		assertEquals("127.0.0.1", ((EditText) app.findViewById(R.id.ManualServerIPAddress)).getText().toString());
		// The field is compared as text, so "" + turns the value of AppHarness.gateway() into its
		// String form.
		assertEquals("" + AppHarness.gateway(), ((EditText) app.findViewById(R.id.ManualServerIPPort)).getText().toString());
		assertEquals("admin", ((EditText) app.findViewById(R.id.ManualServerIPUsername)).getText().toString());
		System.out.println(AppHarness.screen());
	}
}
