/*
 * Drives the app against Gateway through AppHarness, and in one test plays the gateway itself on a
 * loopback socket to check the exact bytes the client writes. The app tests open the app with
 * connect(), then push gateway lines or drop the link. They then poll the screen with
 * AppHarness.waitFor under a time limit. frame() reads the socket one v1 frame at a time, and
 * state() reads the connection label's text.
 */
package com.fenvotra.smarthome.android.smartserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.smartserver.protocol.UserPortPdu;
import com.fenvotra.voip.VoipEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import gateway.Gateway;

/** The link to the gateway stand-in: login state, reconnection, live values both ways, and the frames under them. */
@RunWith(RobolectricTestRunner.class)
public class SmartServerTest {

	/**
	 * One v1 frame: flag FA, version 1, id 0x0000, data length 1, and data that is just the end
	 * byte AB.
	 */
	private static final byte[] KEEPALIVE = {(byte) 0xFA, 1, 0, 0, 0, 1, (byte) 0xAB};

	/**
	 * JUnit runs this after every test, also after a failed assertion.
	 */
	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void invalidLoginShowsTheWrongPasswordState() {
		SmartHomeTouchMain app = connect();
		// An InvalidLogin string command pushed by the gateway must switch the connection label to
		// the wrong-password text within 3 s.
		Gateway.line("InvalidLogin");
		assertTrue(AppHarness.waitFor(() -> state(app).equals(app.getString(R.string.state_wrong_pass)), 3000));
	}

	@Test
	public void gatewayGoingAwayBringsBackTheStartupScreenThenTheSameInterface() {
		SmartHomeTouchMain app = connect();
		AppHarness.tap("Lights");
		View tile = AppHarness.find("Ceiling light");
		// Cleared here so the push-credentials check below sees only commands sent after the drop.
		Gateway.received.clear();
		Gateway.drop();
		// The startup screen, with its Connect (remote) entry, must come back within 5 s while the
		// label reads connecting; reconnection then gets 20 s.
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Connect (remote)") != null, 5000));
		assertEquals(app.getString(R.string.state_connecting), state(app));
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Lights") != null, 20000));
		assertEquals(app.getString(R.string.state_connected), state(app));
		assertTrue(Gateway.received.contains("SetAndroidPushCredentials " + VoipEngine.getInstance().getFirebaseToken()));
		AppHarness.tap("Lights");
		// assertSame compares identity: the tile View found before the drop must be the same
		// instance, not an equal one built anew.
		assertSame("same timestamp: shown again, not rebuilt", tile, AppHarness.find("Ceiling light"));
	}

	@Test
	public void gatewayValueChangesTheTileAndAControlWriteComesBackAsItsEcho() {
		connect();
		// Set to 0 before Lights opens, so the tile starts off and the later 1 is a change.
		Gateway.line("set 201 0");
		AppHarness.tap("Lights");
		// The icon is a sibling of the labelled view and is reached through its parent.
		ImageView icon = ((View) AppHarness.find("Ceiling light").getParent()).findViewById(R.id.WidgetNodeImage);
		Gateway.line("set 201 1");
		assertTrue(AppHarness.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.light, 3000));
		AppHarness.tap("Ceiling light");
		AppHarness.tap("Turn Off");
		// Gateway echoes the write back as 0x48; the screen must then show Off with a Turn On
		// button.
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Off") != null && AppHarness.find("Turn On") != null, 3000));
	}

	@Test
	public void scenarioToggleWritesTheOppositeOfTheGatewaysValue() {
		connect();
		// With scenario 5001 at 1, Movie must offer Turn Off, and pressing it must flip the
		// control to Turn On.
		Gateway.line("set 5001 1");
		AppHarness.tap("Scenarios");
		AppHarness.tap("Movie");
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Turn Off") != null, 3000));
		AppHarness.tap("Turn Off");
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Turn On") != null, 3000));
	}

	@Test
	public void keepAliveFirstThenSetIntUses32BitOnlyAfterTheGatewaySentA32BitValue() throws Exception {
		AppHarness.start();
		// Port 0 takes a free loopback port, and the test accepts the client's single connection
		// itself.
		try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SmartServer server = new SmartServer("Test");
			server.ipAddressString = "127.0.0.1";
			server.setPort(gateway.getLocalPort());
			server.start();
			Socket socket = gateway.accept();
			// Bounds each read, so a frame that never comes fails the test instead of hanging it.
			socket.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			assertArrayEquals(KEEPALIVE, frame(in, UserPortPdu.MESSAGE_ID_KEEPALIVE));
			out.write(KEEPALIVE);
			server.setInt("300", 70);
			// SetInteger 0x42 with length 7: id 300 as 00 00 01 2C, 70 as the 16-bit 00 46, then
			// AB.
			assertArrayEquals(new byte[] {(byte) 0xFA, 1, 0, 0x42, 0, 7, 0, 0, 1, 0x2C, 0, 70, (byte) 0xAB}, frame(in, UserPortPdu.MESSAGE_ID_SET_INTEGER_16));
			// The gateway answers with SetInteger32 0x48 and length 9: the same id, with 70 in
			// four bytes.
			out.write(new byte[] {(byte) 0xFA, 1, 0, 0x48, 0, 9, 0, 0, 1, 0x2C, 0, 0, 0, 70, (byte) 0xAB});
			assertTrue(AppHarness.waitFor(() -> server.getInt("300") == 70, 3000));
			server.setInt("300", 71);
			// Once that 32-bit value has arrived, the next write of id 300 also goes out as 0x48.
			assertArrayEquals(new byte[] {(byte) 0xFA, 1, 0, 0x48, 0, 9, 0, 0, 1, 0x2C, 0, 0, 0, 71, (byte) 0xAB}, frame(in, UserPortPdu.MESSAGE_ID_SET_INTEGER_32));
			server.stop();
		}
	}

	private static SmartHomeTouchMain connect() {
		return AppHarness.open();
	}

	private static String state(SmartHomeTouchMain app) {
		return ((TextView) app.findViewById(R.id.ConnectionStateTextView)).getText().toString();
	}

	/** The next whole v1 frame with the given id that the client sends, skipping others (login, project request). */
	private static byte[] frame(DataInputStream in, int id) throws Exception {
		// Reads the 6-byte v1 header, then takes the data length from bytes 4 and 5, big-endian;
		// for KEEPALIVE, 00 01 gives a 7-byte frame. Only the id's low byte, header[3], is
		// compared. Frames with other ids are read whole and dropped, so the stream stays aligned.
		while (true) {
			byte[] header = new byte[6];
			in.readFully(header);
			byte[] frame = new byte[6 + ((header[4] & 0xFF) << 8 | header[5] & 0xFF)];
			System.arraycopy(header, 0, frame, 0, 6);
			in.readFully(frame, 6, frame.length - 6);
			if (header[3] == id)
				return frame;
		}
	}
}
