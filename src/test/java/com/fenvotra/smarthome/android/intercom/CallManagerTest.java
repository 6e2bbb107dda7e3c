/*
 * Plays a full door call. The gateway starts a call, the app comes to the front and rings, and the
 * user answers. Audio then flows both ways, the door is opened and the call is hung up.
 * Robolectric's audio shadows feed the microphone a tone and count played buffers that hold sound.
 * Each user action is checked by waiting for its command in Gateway.received, and each call state
 * is fed back as a gateway line.
 */
package com.fenvotra.smarthome.android.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

	/**
	 * Written from the audio track listener and read by the waiting loop, so volatile keeps the
	 * count visible across threads.
	 */
	private volatile int soundsHeard;

	@After
	public void tearDown() {
		AppHarness.stop();
		// The audio source is static shadow state and would otherwise carry into the next test.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void doorCallRingsIsAnsweredHeardBothWaysOpensTheDoorAndEnds() throws Exception {
		// Granted before the call so the app may open the microphone.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// The microphone hears a tone; the stand-in sends the caller's frames back as the door's voice
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Kept across reads so the tone continues without a jump between buffers.
			int t;

			public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
				// Fills size / 2 samples because each short takes two bytes: a 440 Hz sine at 8000
				// samples a second with peak 8000, so 320 bytes give 160 samples.
				for (int i = 0; i < size / 2; i++, t++)
					buffer.putShort((short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 8000)));
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			for (byte b : data)
				if (b != 0) {
					soundsHeard++;
					return;
				}
		});
		AppHarness.open();
		Gateway.line("VideoDoorsXMLFile <videodoors><videodoor type='VideoDoorUni' name='Front' id='front' "
				+ "uri='sip:front@127.0.0.1' ip='127.0.0.1' previewpath=''/></videodoors>");
		AppHarness.waitFor(() -> AppHarness.find("Video Door") != null, 5000);
		// Cleared so the next started activity checked below is the one the incoming call
		// launches.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Gateway.received.clear();

		Gateway.line("StartCall 0,Front");
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Answer") != null && AppHarness.find("Front") != null, 5000));
		assertEquals(SmartHomeTouchMain.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue("rings", AppHarness.sounds().wasResourcePlayed(R.raw.door_bell_ding_dong1_mp3));

		AppHarness.tap("Answer");
		assertTrue(AppHarness.waitFor(() -> Gateway.received.contains("AcceptCall all"), 3000));
		Gateway.line("CallAccepted");
		Gateway.line("CallInprogress");
		// More than five buffers with sound, that is at least six.
		assertTrue("the door's voice is played", AppHarness.waitFor(() -> soundsHeard > 5, 5000));

		AppHarness.tap("Open door");
		assertTrue(AppHarness.waitFor(() -> Gateway.received.contains("OpenDoor Front"), 3000));
		AppHarness.tap("Hang up");
		assertTrue(AppHarness.waitFor(() -> Gateway.received.contains("HangupCall Front"), 3000));
		Gateway.line("CallTerminated");
		assertTrue("back to the main menu", AppHarness.waitFor(() -> AppHarness.find("Rooms") != null, 3000));
	}
}
