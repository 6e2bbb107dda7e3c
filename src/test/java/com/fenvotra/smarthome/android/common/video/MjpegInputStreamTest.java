/*
 * Builds a multipart MJPEG stream in memory from two JPEG files. It checks that MjpegInputStream
 * returns each frame as a bitmap equal to decoding that file, and that the next read throws
 * EOFException.
 */
package com.fenvotra.smarthome.android.common.video;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MjpegInputStreamTest {

	@Test
	public void framesSplitByTheirContentLengthOrAtTheJpegEndMarker() throws IOException {
		// The paths are relative to the working directory the tests run in.
		byte[] first = Files.readAllBytes(Paths.get("stubs/gateway/frame1.jpg"));
		byte[] second = Files.readAllBytes(Paths.get("stubs/gateway/frame2.jpg"));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + first.length + "\r\n\r\n").getBytes());
		stream.write(first);
		// A part without Content-Length ends at FF D9
		stream.write("\r\n--frame\r\nContent-Type: image/jpeg\r\n\r\n".getBytes());
		stream.write(second);
		// The closing boundary has no part after it, so the third read reaches the end of the
		// stream.
		stream.write("\r\n--frame\r\n".getBytes());

		MjpegInputStream in = new MjpegInputStream(new ByteArrayInputStream(stream.toByteArray()));
		assertTrue(in.readMjpegFrame().sameAs(BitmapFactory.decodeByteArray(first, 0, first.length)));
		assertTrue(in.readMjpegFrame().sameAs(BitmapFactory.decodeByteArray(second, 0, second.length)));
		assertThrows(EOFException.class, in::readMjpegFrame);
	}
}
