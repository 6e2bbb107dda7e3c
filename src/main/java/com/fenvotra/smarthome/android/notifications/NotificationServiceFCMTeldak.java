/*
 * Turns Firebase Cloud Messaging data messages into one high-priority notification, and keeps the
 * latest messaging token. onMessageReceived passes the data map to showNotification.
 * showNotification drops a message that has no "title", or that arrives while the smart-home app's
 * task is in front. It maps six known title values to a sound, a large icon and a heading, and
 * ignores any other title. If the screen is off, it wakes the screen and CPU for up to ten seconds
 * before posting. onNewToken stores each new token where getSavedToken reads it back.
 */
package com.fenvotra.smarthome.android.notifications;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenvotra.voip.R;

import java.util.List;
import java.util.Map;

public class NotificationServiceFCMTeldak extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * Matched as a substring of the front task's base activity name in
     * isServiceSmarthomeOnForeground.
     */
    private static String PACKAGE_SMARTHOME = "com.teldak.home";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only the data payload is read, so a sender must put the alert kind and text in the
        // "title" and "body" data keys, not in a notification payload.
        Map data = message.getData();
        showNotification(data);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        System.out.println("################# New Notification FCM token: " + token);
        sendRegistrationToServer(token);
        // The token goes under key "fb" in preferences file "_". getSavedToken reads the same pair,
        // so both must change together.
        getSharedPreferences("_", MODE_PRIVATE).edit().putString("fb", token).apply();
    }


    /**
     * Returns "empty" until onNewToken has stored a token in this app's preferences.
     */
    public static String getSavedToken(Context context) {
        return context.getSharedPreferences("_", MODE_PRIVATE).getString("fb", "empty");
    }

    private void sendRegistrationToServer(String token) {
    }


    private void showNotification(Map data) {

        // "title" picks the alert kind from a fixed set below, and "body" becomes the shown text.
        String title = (String) data.get("title");
        String description = (String) data.get("body");
        if (title == null)
            return;


        // Nothing is posted while the smart-home app is on screen.
        if (true == isServiceSmarthomeOnForeground())
            return;

        PendingIntent pendingIntent = null;
        try {
            // The activity class is loaded by name at run time. If that fails, the exception is
            // printed and pendingIntent stays null, so the notification has no tap action.
            Class mainClass = Class.forName("com.teldak.home.MainActivity");
            Intent notificationIntent = new Intent(this, mainClass);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this intent be sent once. CLEAR_TOP brings an existing
            // MainActivity forward and closes the activities above it.
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri soundUri = null;
        int icon = 0;
        String msgId = "";

        // Each known title picks a sound, an icon and a heading. For example, "DoorBellAlert"
        // plays the bundled door bell sound with the bell icon. The two restore events use the
        // system default notification sound. Any other title returns without notifying.
        if (title.equals("BuglarZoneAlert")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.burglar_alarm);
            icon = R.drawable.alarm_teldak;
            msgId = "Alarme INTRUSÃO";

        } else if (title.equals("BuglarZoneRestore")) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            icon = R.drawable.icon_teldak;
            msgId = "Zona de Alarme Restaurada";

        } else if (title.equals("DoorBellAlert")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.door_bell_ding_dong1);
            icon = R.drawable.bell_small;
            msgId = "Campainha a Tocar";

        } else if (title.equals("DetectorAlert")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.emergencyalarm);
            icon = R.drawable.gasicon;
            msgId = "ALERTA Detector Disparou";

        } else if (title.equals("DetectorRestored")) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            icon = R.drawable.waterdrop;
            msgId = "Detector Restaurado";

        } else if (title.equals("VideoDoorRinging")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.door_bell_ding_dong1);
            icon = R.drawable.helios_ip;
            msgId = "Videoporteiro a Tocar";
        } else {
            return;
        }

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // isInteractive exists from API 20, so older releases use isScreenOn instead.
        if (((Build.VERSION.SDK_INT >= 20) && (!powerManager.isInteractive())) ||
                ((Build.VERSION.SDK_INT < 20) && (!powerManager.isScreenOn())))
        {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it lit briefly
            // after release. acquire(10000) makes the lock release itself after 10 s.
            PowerManager.WakeLock screenLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE, "MH24_SCREENLOCK:");
            screenLock.acquire(10000);

            PowerManager.WakeLock cpuLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "MH24_SCREENLOCK:");
            // The partial lock keeps the CPU running for the same 10 s.
            cpuLock.acquire(10000);
        }

        // From API 26 every notification needs a channel. Sound and importance then come from the
        // channel, not from the builder.
        if (Build.VERSION.SDK_INT < 26) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), icon))
                    .setSmallIcon(R.drawable.icon_teldak)
                    .setContentTitle(msgId)
                    .setContentText(description)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setVibrate(new long[]{1000, 1000})
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 means each new alert replaces the one before it rather than stacking.
            notificationManager.notify(0, builder.build());
        }
        else
        {
            // The channel "TELDAKHome.Notification" must exist on the device, or Android 8+ does
            // not show the notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "TELDAKHome.Notification")
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), icon))
                    .setSmallIcon(R.drawable.icon_teldak)
                    .setContentTitle(msgId)
                    .setContentText(description)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setVibrate(new long[]{1000, 1000})
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, builder.build());
        }
    }


    public boolean isServiceSmarthomeOnForeground() {
        ActivityManager mngr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Asks for only the top task. From API 21 this call returns only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
        // No task at all when the app is not running, as when Firebase starts this service
        if (taskList.isEmpty())
            return false;

        // baseActivity is the component at the root of the task, and its string form includes the
        // package name.
        if ((taskList.get(0).baseActivity.toString().contains(PACKAGE_SMARTHOME)))
            return true;

        return false;
    }
}
