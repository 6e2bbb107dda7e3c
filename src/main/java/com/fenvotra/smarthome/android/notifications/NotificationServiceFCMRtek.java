/*
 * Turns Firebase Cloud Messaging data messages into local alarm, detector and door notifications
 * while the app is not the foreground task, using its own main activity, icons and notification
 * channel. onMessageReceived hands the data map to showNotification. That method picks the sound,
 * icon and title from the title field, wakes the screen when it is off, and posts the notification
 * with id 0. onNewToken saves each token where getSavedToken reads it.
 */
package com.fenvotra.smarthome.android.notifications;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class NotificationServiceFCMRtek  extends FirebaseMessagingService
{
    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // There is no try block here, so any exception from showNotification propagates out of
        // this method.
        Map<String, String> params = remoteMessage.getData();
        showNotification(params);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        System.out.println("################# New Notification FCM token: " + token);
        sendRegistrationToServer(token);
        SharedPreferences prefs;
        prefs = this.getSharedPreferences("_", Context.MODE_PRIVATE);
        // Same file and key that getSavedToken reads back.
        prefs.edit().putString("fb", token).apply();
    }

    //O TOKEN NÃO É ENVIADO PARA O SERVIDOR
    private void sendRegistrationToServer(String token) {

    }

    private void showNotification(Map<String, String> params)
    {
        // Returns early when the top task belongs to the app, so nothing is shown while the app is
        // on screen.
        if (isServiceSmarthomeOnForeground()) return;

        // The title field carries the event type; a missing one posts no notification.
        String type = params.get("title");
        if (type == null) return;
        String notificationBody = params.get("body");
        PendingIntent pendingIntent = null;

        try
        {
            //METE A INTENT O CAMINHO DA MAIN ACTIVITY
            Intent intent = new Intent(this, Class.forName ("pt.rtek.home.MainActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // If the activity class is not found, pendingIntent stays null and the notification is
            // still posted, but tapping it does nothing. FLAG_ONE_SHOT lets the intent fire only
            // once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Uri soundPath;
        Bitmap icon;
        String title;

        // Each known type selects a sound URI, either a raw resource or the default notification
        // sound, plus a large icon and a fixed title. Any other type returns without posting.
        if (type.equals("BuglarZoneAlert"))
        {
            soundPath = Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.burglar_alarm);
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.alarm_teldak);
            title = "Alarme INTRUSÃO";
        }
        else if(type.equals("BuglarZoneRestore"))
        {
            soundPath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_rtek);
            title = "Zona de Alarme Restaurada";
        }
        else if(type.equals("DoorBellAlert"))
        {
            soundPath = Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.door_bell_ding_dong1);
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.bell_small);
            title = "Campainha a Tocar";
        }
        else if(type.equals("DetectorAlert"))
        {
            soundPath = Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.emergencyalarm);
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gasicon);
            title = "ALERTA Detector Disparou";
        }
        else if(type.equals("DetectorRestored"))
        {
            soundPath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.waterdrop);
            title = "Detector Restaurado";
        }
        else if(type.equals("VideoDoorRinging"))
        {
            soundPath = Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.door_bell_ding_dong1);
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.helios_ip);
            title = "Videoporteiro a Tocar";
        }
        else return;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean screenOn = false;

        // isInteractive is available from API 20, so older releases use isScreenOn.
        if (Build.VERSION.SDK_INT >= 20)
        {
            if (pm.isInteractive()) screenOn = true;
        }
        else
        {
            if (pm.isScreenOn()) screenOn = true;
        }

        // Wake the screen up only when it is off
        if (!screenOn)
        {
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP lights the screen, ON_AFTER_RELEASE keeps
            // it on briefly after release, and the partial lock below keeps the CPU awake.
            final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"MH24_SCREENLOCK:");
            // Both locks are taken with a 10000 ms timeout, so they release on their own after ten
            // seconds.
            wl.acquire(10000);
            final PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MH24_SCREENLOCK:");
            wl_cpu.acquire(10000);
        }

        // API 26 and later require a channel, so that branch passes RTEKHome.Notification. Earlier
        // releases use the builder without a channel. The content is identical in both branches.
        if (Build.VERSION.SDK_INT < 26)
        {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.icon_teldak)
                    .setContentTitle(title)
                    .setContentText(notificationBody)
                    .setAutoCancel(true)
                    .setSound(soundPath)
                    .setVibrate(new long[]{1000,1000})
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Both branches post with the fixed id 0, so a newer notification replaces the one
            // before it.
            notificationManager.notify(0 , notificationBuilder.build());
        }
        else
        {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"RTEKHome.Notification")
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.icon_teldak)
                    .setContentTitle(title)
                    .setContentText(notificationBody)
                    .setAutoCancel(true)
                    .setSound(soundPath)
                    .setVibrate(new long[]{1000,1000})
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0 , notificationBuilder.build());
        }



    }

    /**
     * isServiceSmarthomeOnForeground checks the top task's base activity for this substring.
     */
    private static String PACKAGE_SMARTHOME = "pt.rtek.home";

    public boolean isServiceSmarthomeOnForeground()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and its baseActivity is the activity that started it.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // No task at all when the app is not running, as when Firebase starts this service
        if (tasks.isEmpty())
            return false;
        ComponentName componentInfo = tasks.get(0).baseActivity;
        // True when the component's string form, which contains its package, includes
        // PACKAGE_SMARTHOME.
        return componentInfo.toString().contains(PACKAGE_SMARTHOME);
    }

    public static String getSavedToken(Context context)
    {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences("_", Context.MODE_PRIVATE);
        // Gives "empty" if onNewToken has not yet saved a token in these preferences.
        return prefs.getString("fb", "empty");
    }
}
