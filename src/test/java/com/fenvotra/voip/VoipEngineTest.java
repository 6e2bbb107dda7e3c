package com.fenvotra.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class VoipEngineTest {

	/** The call's audio: 20 ms of 8 kHz 16-bit sound (320 bytes) in a direct buffer, as CallManager passes it. */
	@Test
	public void twentyMillisecondsOfSoundMakeOneSpeexFrameAndDecodeBack() {
		VoipEngine.getInstance();
		ByteBuffer pcm = ByteBuffer.allocateDirect(320), frame = ByteBuffer.allocateDirect(320);
		ByteBuffer decoded = ByteBuffer.allocateDirect(320);
		boolean heard = false;
		for (int n = 0, t = 0; n < 5; n++) {
			pcm.rewind();
			for (int i = 0; i < 160; i++, t++)
				pcm.putShort((short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 8000)));
			pcm.rewind();
			frame.rewind();
			// Narrow band, quality 8: 15 kbit/s, 300 bits a frame
			assertEquals(38, VoipEngine.SpeexEncode(pcm, 320, frame, 320));
			frame.rewind();
			decoded.rewind();
			assertEquals(320, VoipEngine.SpeexDecode(frame, 38, decoded, 320));
			for (int i = 0; i < 160; i++)
				heard |= Math.abs(decoded.getShort(2 * i)) > 1000;
		}
		assertTrue("the tone comes out of the decoder", heard);
	}
}
