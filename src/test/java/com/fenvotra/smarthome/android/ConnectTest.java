/*
 * Starts the app with AppHarness and checks that its automatic connection loads the project into
 * the main menu, which is shown when a "Lights" entry appears.
 */
package com.fenvotra.smarthome.android;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void autoConnectLoadsTheProjectIntoTheMainMenu() {
		AppHarness.start();
		boolean shown = AppHarness.waitFor(() -> AppHarness.find("Lights") != null, 20000);
		System.out.println(AppHarness.screen());
		// The screen dump is the failure message.
		assertTrue(AppHarness.screen(), shown);
	}
}
