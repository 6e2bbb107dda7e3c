/*
 * Runs the three push services outside the app the way Firebase would. Each gets a data message
 * with title and body keys, and the test reads back what the notification manager shadow holds.
 * The title names the alert type, which maps to a fixed display title. Unknown or missing types
 * post nothing, and neither does any type while the app's own task is in front. Tokens passed to
 * onNewToken are read back through each service's getSavedToken.
 */
package com.fenvotra.smarthome.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The push services, as Firebase starts them while the app is not running: a data message and a new token. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceFCMTest {

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void receive(FirebaseMessagingService service, String title, String body) {
		Map<String, String> data = new HashMap<>();
		data.put("title", title);
		data.put("body", body);
		// Only the data map is filled, so the services must build the notification from its title
		// and body entries.
		service.onMessageReceived(new RemoteMessage(data));
	}

	private static Notification shown() {
		// Reads the notification posted with id 0, so each new message replaces the one seen here
		// before.
		return shadowOf(notifications()).getNotification(0);
	}

	@Test
	public void aDataMessageShowsANotification() {
		receive(Robolectric.setupService(NotificationServiceFCM.class), "DoorBellAlert", "Front door");
		assertEquals("Campainha a Tocar", shown().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Front door", shown().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void eachKnownTypeHasItsTitleAndOthersShowNothing() {
		NotificationServiceFCM service = Robolectric.setupService(NotificationServiceFCM.class);
		String[][] titles = { { "BuglarZoneAlert", "Alarme INTRUSÃO" }, { "BuglarZoneRestore", "Zona de Alarme Restaurada" },
				{ "DoorBellAlert", "Campainha a Tocar" }, { "DetectorAlert", "ALERTA Detector Disparou" },
				{ "DetectorRestored", "Detector Restaurado" }, { "VideoDoorRinging", "Videoporteiro a Tocar" } };
		for (String[] typeAndTitle : titles) {
			receive(service, typeAndTitle[0], "x");
			assertEquals(typeAndTitle[1], shown().extras.getString(Notification.EXTRA_TITLE));
		}
		// Cleared so the count below shows whether the unknown type posted anything.
		notifications().cancelAll();
		receive(service, "SomethingElse", "x");
		assertEquals(0, shadowOf(notifications()).size());

		// Nothing while the app's own task is in front
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName("com.fenvotra.smarthome.android", "com.fenvotra.smarthome.android.SmartHomeTouchMain");
		// With the app's main activity as base of the running task, the services treat the app as
		// in front.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		receive(service, "DoorBellAlert", "x");
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void theBrandServicesShowTheirNotificationsToo() {
		receive(Robolectric.setupService(NotificationServiceFCMRtek.class), "DetectorAlert", "Kitchen");
		assertEquals("ALERTA Detector Disparou", shown().extras.getString(Notification.EXTRA_TITLE));
		receive(Robolectric.setupService(NotificationServiceFCMTeldak.class), "VideoDoorRinging", "Front");
		assertEquals("Videoporteiro a Tocar", shown().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Front", shown().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aMessageWithoutATitleShowsNothing() {
		receive(Robolectric.setupService(NotificationServiceFCMRtek.class), null, "x");
		receive(Robolectric.setupService(NotificationServiceFCMTeldak.class), null, "x");
		// Both brand services ignore a message whose title is null.
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void aNewTokenIsSaved() {
		Context context = RuntimeEnvironment.getApplication();
		// Before any token is saved, getSavedToken returns the text empty.
		assertEquals("empty", NotificationServiceFCM.getSavedToken(context));
		Robolectric.setupService(NotificationServiceFCM.class).onNewToken("token-1");
		assertEquals("token-1", NotificationServiceFCM.getSavedToken(context));
		// Each brand service keeps its own saved token, read back through its own class.
		Robolectric.setupService(NotificationServiceFCMRtek.class).onNewToken("token-2");
		assertEquals("token-2", NotificationServiceFCMRtek.getSavedToken(context));
		Robolectric.setupService(NotificationServiceFCMTeldak.class).onNewToken("token-3");
		assertEquals("token-3", NotificationServiceFCMTeldak.getSavedToken(context));
	}
}
