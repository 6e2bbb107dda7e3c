/*
 * Sets up a wall-pad build through its installer settings so that it registers on a SIP server,
 * then loads a Helios IP door from a gateway line. An incoming call from that door, made through
 * NgnAVSession.incomingCall, must ring, show Pick Up, answer, hang up and return to the main menu.
 * Last, an invite event for a session the stack does not hold must produce no SIP error toast.
 */
package com.fenvotra.smarthome.android.connections.sip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorsManager;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnInviteEventTypes;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.sip.NgnAVSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class SipEngineTest {

	@After
	public void tearDown() {
		AppHarness.stop();
		// DEVICE_TARGET is static and shared by every test in the process, so it goes back to the
		// phone build once this test ends.
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_MOBILE;
	}

	@Test
	public void doorRegistersThenItsCallRingsAndIsAnsweredAndHungUpThroughTheSession() {
		// A wall-pad, which SIP doors call; its installer leaves it a master and has it register on a SIP server
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD;
		// Granted before the call, so the Answer finds the microphone already allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		SmartHomeTouchMain app = AppHarness.open();
		AppHarness.menu("Installer Settings");
		// Digits typed on the keypad that the Installer Settings entry shows.
		AppHarness.keypad("729183");
		AppHarness.tapItem("SIP server, NAT and audio gains");
		AppHarness.tapItem("Register on a SIP server");
		AppHarness.back();
		app.findViewById(R.id.HomeButtonImage).performClick();
		Gateway.line("VideoDoorsXMLFile <videodoors><videodoor type='HeliosIP' name='Gate' id='gate' "
				+ "uri='sip:gate@127.0.0.1' ip='127.0.0.1' previewpath=''/></videodoors>");
		// The door list arrives through the gateway's connection, so the test waits until the
		// manager holds "Gate".
		assertTrue(AppHarness.waitFor(() -> VideoDoorsManager.getInstance().getVideoDoor("Gate") != null, 5000));
		AppHarness.tap("Video Door");
		// SipEngine starts its stack 10 s after it is started
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("SIP Registered") != null, 15000));
		app.findViewById(R.id.HomeButtonImage).performClick();
		// Clears earlier plays so that the bell check sees only sounds from the coming call.
		AppHarness.sounds().clearPlayed();

		NgnAVSession call = NgnAVSession.incomingCall(app, "sip:gate@127.0.0.1");
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Pick Up") != null && AppHarness.find("Gate") != null, 5000));
		// The settings choose one of several bell files, so doorBellRang tries each of them.
		assertTrue("rings", AppHarness.waitFor(SipEngineTest::doorBellRang, 1000));
		AppHarness.tap("Pick Up");
		assertTrue(AppHarness.waitFor(() -> call.getState() == NgnAVSession.InviteState.INCALL, 3000));
		// hung up once the call is 6 s old
		AppHarness.tap("Hang up");
		assertTrue(AppHarness.waitFor(() -> call.getState() == NgnAVSession.InviteState.TERMINATED, 8000));
		assertTrue("back to the main menu", AppHarness.waitFor(() -> AppHarness.find("Rooms") != null, 3000));

		// A call event for a session that the stack doesn't hold is passed over, not taken for a SIP error
		ShadowToast.reset();
		// Long.MAX_VALUE as the session id matches no session the stack holds; the event goes out
		// as an ordinary broadcast with the args embedded in it.
		app.sendBroadcast(new Intent(NgnInviteEventArgs.ACTION_INVITE_EVENT).putExtra(NgnEventArgs.EXTRA_EMBEDDED,
				new NgnInviteEventArgs(Long.MAX_VALUE, NgnInviteEventTypes.INPROGRESS, NgnMediaType.Audio)));
		AppHarness.idle(1000);
		assertFalse(ShadowToast.showedToast("It Occurs a sip error (45)"));
	}

	/** Whether a door bell rang, whichever the settings choose. */
	private static boolean doorBellRang() {
		// The _mp3 ids are the resources the sound pool records as played, so any match means a
		// bell rang, whichever one is set.
		for (int bell : new int[] { R.raw.door_bell_ding_dong1_mp3, R.raw.door_bell_ding_dong2_mp3, R.raw.door_bell_ding_dong3_mp3,
				R.raw.door_bell_movement_in_c_mp3, R.raw.door_bell_ring_ring_mp3, R.raw.door_bell_timbre_mp3 })
			if (AppHarness.sounds().wasResourcePlayed(bell))
				return true;
		return false;
	}
}
