/*
 * Checks that a master wall-pad opens a Fermax IP door with an HTTP GET to the door's relay
 * script, which the gateway's HTTP side records in Gateway.received.
 */
package com.fenvotra.smarthome.android.devices.videodoors;

import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.common.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class FermaxIpVideoDoorTest {

	@After
	public void tearDown() {
		// The slave setting lives in the shared Settings singleton, so it is set back to "true"
		// for the tests that follow.
		Settings.getInstance().IsSlaveWallpad = "true";
		AppHarness.stop();
	}

	@Test
	public void masterOpensTheDoorAtTheDoorsOwnRelay() {
		AppHarness.start();
		Gateway.received.clear();
		Settings.getInstance().IsSlaveWallpad = "false";
		// The door's address carries the port of the gateway's HTTP side, so the request lands
		// there.
		String ip = "127.0.0.1:" + Gateway.httpPort;
		new FermaxIpVideoDoor("FermaxIP", "Back", "back", "sip:back@" + ip, ip).openTheDoor();
		assertTrue(AppHarness.waitFor(() -> Gateway.received.contains("GET /cgi-bin/remctrl.sh?id=relay1"), 5000));
	}
}
