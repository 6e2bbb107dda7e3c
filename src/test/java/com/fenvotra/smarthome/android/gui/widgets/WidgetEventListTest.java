/*
 * Checks how gateway events reach EventLogManager and the Events screen. startWithEmptyLog sends
 * one event and waits for it, which shows the app is receiving events, then has the server clean
 * up the log and waits for the list to empty, so each test counts only its own events. newest
 * reads the resource id of the first list entry, where the newest event sits.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.eventlog.EventLog;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import gateway.Gateway;

/** The event list: the gateway's log, its order and cap, and a video-door event's picture. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEventListTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	/** Starts the app and empties the gateway's log (CleanupLogEvents). */
	private static void startWithEmptyLog() {
		AppHarness.open();
		Gateway.line("event DetectorAlert HallMotion");
		// Waiting for this event makes sure the cleanup below is sent after the app is receiving
		// events.
		assertTrue(AppHarness.waitFor(() -> !EventLogManager.getInstance().getEventLogList().isEmpty(), 5000));
		SmartServer.getInstance().cleanupAllLogEvents();
		assertTrue(AppHarness.waitFor(() -> EventLogManager.getInstance().getEventLogList().isEmpty(), 5000));
	}

	private static String newest() {
		List<EventLog> events = EventLogManager.getInstance().getEventLogList();
		// An empty list gives an empty string, which never matches an awaited id.
		return events.isEmpty() ? "" : events.get(0).getResourceId();
	}

	@Test
	public void theGatewayLogFillsTheListAndAVideoDoorEventOpensItsPicture() {
		startWithEmptyLog();
		Gateway.line("event DetectorAlert HallMotion");
		Gateway.line("event VideoDoorNotAccepted:Front");
		// Both events must be listed before the screen is opened.
		assertTrue(AppHarness.waitFor(() -> EventLogManager.getInstance().getEventLogList().size() == 2, 5000));
		AppHarness.tap("Events");
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Detected") != null, 2000));
		// The whole screen text is matched: each entry's timestamp and then its lines, with the
		// video door event (the newer one) first.
		assertTrue(AppHarness.screen(), AppHarness.screen().matches(
				"(?s)[0-9/ :]+\nVideo Porteiro\nFront\nCall not answered\n[0-9/ :]+\nHall motion\nLiving\nDetected\n"));

		AppHarness.tap("Front");
		assertTrue(WidgetManager.getInstance().getCurrentWidget() instanceof WidgetShowImage);
		ViewGroup picture = (ViewGroup) AppHarness.controller.get().findViewById(R.id.TextLeft).getParent();
		// The last child of the image screen becomes an ImageView once the picture has loaded.
		assertTrue(AppHarness.waitFor(() -> picture.getChildAt(picture.getChildCount() - 1) instanceof ImageView, 5000));
		assertTrue(((ImageView) picture.getChildAt(picture.getChildCount() - 1)).getDrawable() != null);
	}

	@Test
	public void theListKeepsThe200NewestEventsNewestFirst() {
		startWithEmptyLog();
		// Sends 202 lines, ids 0 to 201, with 100 replaced by a ringing video door that is not
		// listed. That leaves 201 listed events, so the cap of 200 drops the oldest (0) and puts 1
		// last, at index 199.
		for (int i = 0; i <= 201; i++)
			Gateway.line(i == 100 ? "event VideoDoorRinging:Front" : "event DetectorAlert " + i);
		assertTrue(AppHarness.waitFor(() -> "201".equals(newest()), 10000));
		// Lets late updates arrive before the count is checked.
		AppHarness.idle(300);
		List<EventLog> events = EventLogManager.getInstance().getEventLogList();
		assertEquals(200, events.size());
		// the oldest (0) went; a ringing video door (in place of 100) is not listed
		assertEquals("1", events.get(199).getResourceId());

		// The whole log sent on connecting keeps the gateway's order, newest first
		AppHarness.stop();
		// A fresh start receives the whole log on connecting: 201 first, then 200.
		AppHarness.start();
		assertTrue(AppHarness.waitFor(() -> "201".equals(newest()), 20000));
		events = EventLogManager.getInstance().getEventLogList();
		assertEquals("200", events.get(1).getResourceId());
	}
}
