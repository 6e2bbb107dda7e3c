/*
 * A Robolectric test drives the startup form's two connect buttons, first against a port with no
 * listener and then against the harness's gateway. It reads the connecting dialog through
 * Robolectric's latest-dialog shadow and the connection state from the state text view. Connecting
 * finishes later, not within the tap, so each result is polled with waitFor and a timeout.
 */
package com.fenvotra.smarthome.android.gui.actions.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** The startup form's Connect and Connect-local buttons, the "Connecting..." dialog, its Cancel and the state text. */
@RunWith(RobolectricTestRunner.class)
public class ConnectManualActionTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void connectShowsConnectingUntilCancelThenConnectLocalReachesTheGateway() throws IOException {
		SmartHomeTouchMain app = AppHarness.start();
		EditText port = app.findViewById(R.id.ManualServerIPPort);
		// The free port is written as text, so Connect (remote) has nothing to reach and stays in
		// the connecting state until it is cancelled.
		port.setText("" + portNobodyListensOn());
		AppHarness.idle(1000); // the automatic connect tries that port too

		AppHarness.tap("Connect (remote)");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Connecting...", shadowOf(dialog).getTitle().toString());
		assertTrue(AppHarness.waitFor(() -> state(app).equals(app.getString(R.string.state_connecting)), 3000));
		// Cancel is the dialog's neutral button. Clicking it must both put the state back to
		// disconnected and dismiss the dialog.
		Button cancel = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		assertEquals("Cancel", cancel.getText().toString());
		cancel.performClick();
		assertTrue(AppHarness.waitFor(() -> state(app).equals(app.getString(R.string.state_disconnected)), 3000));
		assertFalse(dialog.isShowing());

		port.setText("" + AppHarness.gateway()); // saved with the local address by Connect-local
		AppHarness.tap("Connect (local)");
		// Up to 20 seconds are allowed here, and the main menu's Lights tile is the sign that
		// connecting finished.
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Lights") != null, 20000));
		assertEquals(app.getString(R.string.state_connected), state(app));
		assertFalse(dialog.isShowing());
	}

	/**
	 * Reads the connection label as a plain string, for comparison with the app's state string
	 * resources.
	 */
	private static String state(SmartHomeTouchMain app) {
		return ((TextView) app.findViewById(R.id.ConnectionStateTextView)).getText().toString();
	}

	/**
	 * Binding to port 0 on loopback lets the OS pick a free port. The try-with-resources closes
	 * the socket on return, so nothing listens there when the test uses the number.
	 */
	private static int portNobodyListensOn() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}
}
