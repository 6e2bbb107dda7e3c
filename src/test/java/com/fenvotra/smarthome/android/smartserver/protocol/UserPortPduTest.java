/*
 * Checks UserPortPdu decoding a SetInteger32 frame, the bytes SetInteger32Pdu.Create builds for
 * versions 1 and 2, a StartIRLearn round trip, and null for malformed frames.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The PDU codec that every gateway job rests on. */
public class UserPortPduTest {

	@Test
	public void parsesSetInteger32FrameIntoIdAndValue() {
		// Value bytes FF FF FF FE read as a signed 32-bit int give -2.
		byte[] frame = {(byte) 0xFA, 1, 0, 0x48, 0, 9, 0, 0, 0x01, 0x2C, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE, (byte) 0xAB};
		UserPortPdu pdu = UserPortPdu.createFromPacket(frame);
		assertTrue(pdu instanceof SetInteger32Pdu);
		assertEquals(300, ((SetInteger32Pdu) pdu).getId());
		assertEquals(-2, ((SetInteger32Pdu) pdu).getValue());
	}

	@Test
	public void buildsTheFramesThatSetIntSends() {
		assertArrayEquals(new byte[] {(byte) 0xFA, 1, 0, 0x48, 0, 9, 0, 0, 0x01, 0x2C, 0, 0, 0, 70, (byte) 0xAB},
				SetInteger32Pdu.Create(300, 70, 1).getRawBytes());
		// In version 2 the length takes four bytes, 00 00 00 09, and id 0x80000001 is written as
		// 80 00 00 01.
		assertArrayEquals(new byte[] {(byte) 0xFA, 2, 0, 0x48, 0, 0, 0, 9, (byte) 0x80, 0, 0, 1, 0, 0, 0, 1, (byte) 0xAB},
				SetInteger32Pdu.Create(0x80000001L, 1, 2).getRawBytes());
	}

	@Test
	public void startIRLearnReadsBackTheNameItCarries() {
		UserPortPdu pdu = UserPortPdu.createFromPacket(StartIRLearnPdu.Create(7, 3, "power", 1).getRawBytes());
		assertEquals("power", ((StartIRLearnPdu) pdu).getCommandName());
	}

	@Test
	public void rejectsBrokenFrames() {
		// The first byte is not the FA flag.
		assertNull(UserPortPdu.createFromPacket(new byte[] {0x00, 1, 0, 0x48, 0, 1, 0}));
		// The length says 9, but only 2 data bytes follow.
		assertNull(UserPortPdu.createFromPacket(new byte[] {(byte) 0xFA, 1, 0, 0x48, 0, 9, 0, 0}));
		// The version-2 length 80 00 00 01 is far beyond the bytes present.
		assertNull(UserPortPdu.createFromPacket(new byte[] {(byte) 0xFA, 2, 0, 0x48, (byte) 0x80, 0, 0, 1, 0}));
	}
}
