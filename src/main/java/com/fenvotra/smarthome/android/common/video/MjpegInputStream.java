package com.fenvotra.smarthome.android.common.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fenvotra.smarthome.android.logs.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The body of an MJPEG (multipart/x-mixed-replace) HTTP stream, read one JPEG frame at a time.
 */
public class MjpegInputStream extends DataInputStream {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;
	/** Part headers longer than this mean the stream is not MJPEG */
	private static final int HEADER_MAX_LENGTH = 8192;
	private static final int FRAME_MAX_LENGTH = 10 * 1024 * 1024;
	private static final String CONTENT_LENGTH = "content-length:";

	/**
	 * Opens the stream with an HTTP GET, sending Basic authentication when a user is given.
	 * Returns null when the stream cannot be opened.
	 */
	public static MjpegInputStream read(String url, String user, String pass) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (user != null && user.length() > 0) {
				String credentials = user + ":" + (pass != null ? pass : "");
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			}

			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				Log.info("MjpegInputStream:: " + url + " answered HTTP " + code);
				return null;
			}
			return new MjpegInputStream(connection.getInputStream());
		} catch (IOException e) {
			Log.info("MjpegInputStream:: could not open " + url + ": " + e);
			return null;
		}
	}

	public MjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in));
	}

	/**
	 * Reads the next frame: skips the part header up to the JPEG start marker, then reads
	 * Content-Length bytes, or up to the JPEG end marker when the header has no length.
	 *
	 * @return the decoded frame, or null if the frame is not a readable image
	 * @throws EOFException at the end of the stream
	 */
	public Bitmap readMjpegFrame() throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int previous = -1;
		while (true) {
			int b = read();
			if (b < 0)
				throw new EOFException();
			if (previous == 0xFF && b == 0xD8)
				break;
			header.write(b);
			previous = b;
			if (header.size() > HEADER_MAX_LENGTH)
				throw new IOException("No JPEG frame in the MJPEG stream");
		}

		byte[] frame;
		int length = parseContentLength(header.toString("ISO-8859-1"));
		if (length > 2 && length <= FRAME_MAX_LENGTH) {
			frame = new byte[length];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xD8;
			readFully(frame, 2, length - 2);
		} else {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			jpeg.write(0xFF);
			jpeg.write(0xD8);
			previous = -1;
			while (true) {
				int b = read();
				if (b < 0)
					throw new EOFException();
				jpeg.write(b);
				if (previous == 0xFF && b == 0xD9)
					break;
				previous = b;
				if (jpeg.size() > FRAME_MAX_LENGTH)
					throw new IOException("MJPEG frame too long");
			}
			frame = jpeg.toByteArray();
		}

		return BitmapFactory.decodeByteArray(frame, 0, frame.length);
	}

	/**
	 * @return the Content-Length of the part header, or -1 when it has none
	 */
	private static int parseContentLength(String header) {
		String lower = header.toLowerCase(Locale.US);
		int start = lower.lastIndexOf(CONTENT_LENGTH);
		if (start < 0)
			return -1;
		start += CONTENT_LENGTH.length();
		int end = start;
		while (end < lower.length() && lower.charAt(end) != '\r' && lower.charAt(end) != '\n')
			end++;
		try {
			return Integer.parseInt(lower.substring(start, end).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}
