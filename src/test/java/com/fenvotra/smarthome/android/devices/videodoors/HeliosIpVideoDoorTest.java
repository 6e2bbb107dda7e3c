package com.fenvotra.smarthome.android.devices.videodoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.connections.sip.SipEngine;

import org.doubango.ngn.sip.NgnAVSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** A Helios IP door on a master wall-pad: Open door with no call ringing. */
@RunWith(RobolectricTestRunner.class)
public class HeliosIpVideoDoorTest {

	@After
	public void tearDown() {
		AppHarness.stop();
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_MOBILE;
	}

	@Test
	public void openDoorWithNoCallCallsTheDoorSendsItsOpenCodeAndHangsUp() {
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD;
		AppHarness.open();
		// a master wall-pad, whatever an earlier test's phone left in the settings
		Settings.getInstance().IsSlaveWallpad = "false";
		Gateway.line("VideoDoorsXMLFile <videodoors><videodoor type='HeliosIP' name='Gate' id='gate' "
				+ "uri='sip:gate@127.0.0.1' ip='127.0.0.1' previewpath=''/></videodoors>");
		AppHarness.waitText("Video Door");
		AppHarness.tap("Video Door");
		// SipEngine starts its stack 10 s after it is started
		assertTrue(AppHarness.screen(), AppHarness.waitFor(() -> AppHarness.find("SIP Direct OK") != null, 15000));
		AppHarness.tap("Open door");
		assertTrue(AppHarness.waitFor(() -> VideoDoor.currentAvSession != null, 3000));
		NgnAVSession call = (NgnAVSession) VideoDoor.currentAvSession;
		assertEquals("sip:gate@127.0.0.1", call.getRemotePartyUri());
		// the code goes once the call is up; the call is hung up once it is 6 s old
		assertTrue(AppHarness.waitFor(() -> call.getState() == NgnAVSession.InviteState.TERMINATED, 10000));
		assertEquals("00*", call.getDtmfSent());
		assertTrue("back to the main menu", AppHarness.waitFor(() -> AppHarness.find("Rooms") != null, 3000));
		AppHarness.tap("Video Door");
		assertNotNull(AppHarness.screen(), AppHarness.find("Open door"));

		// with a second door, its Open door points the SIP stack at that door, not at the first one
		AppHarness.back();
		Gateway.line("VideoDoorsXMLFile <videodoors><videodoor type='HeliosIP' name='Gate' id='gate' "
				+ "uri='sip:gate@127.0.0.1' ip='127.0.0.1' previewpath=''/><videodoor type='HeliosIP' name='Annex' "
				+ "id='annex' uri='sip:annex@127.0.0.2' ip='127.0.0.2' previewpath=''/></videodoors>");
		AppHarness.idle(1000);
		AppHarness.tap("Video Door");
		AppHarness.tap("Annex");
		assertTrue(AppHarness.screen(), AppHarness.waitFor(() -> AppHarness.find("SIP Direct OK") != null, 15000));
		AppHarness.tap("Open door");
		assertTrue(AppHarness.waitFor(() -> "127.0.0.2".equals(SipEngine.getInstance().SIP_SERVER_HOST), 3000));
	}
}
