/*
 * Receives Firebase Cloud Messaging data messages and posts a local notification when the app is
 * not the foreground task. onMessageReceived passes the message's data map to showNotification.
 * That method maps the title field to a sound, an icon and a fixed title, wakes the screen if it
 * is off, and posts the notification with id 0. onNewToken stores each new token in the
 * preferences file that getSavedToken reads.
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

public class NotificationServiceFCM  extends FirebaseMessagingService
{
    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Any exception thrown while building or posting the notification is printed here and
        // dropped, so a bad message posts nothing and does not reach the caller.
        try
        {
            Map<String, String> params = remoteMessage.getData();
            showNotification(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);
        try
        {
            System.out.println("################# New Notification FCM token: " + token);
            sendRegistrationToServer(token);
            SharedPreferences prefs;
            // Same file and key that getSavedToken reads back.
            prefs = this.getSharedPreferences("_", Context.MODE_PRIVATE);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a later getSavedToken call in this process sees the new token.
            prefs.edit().putString("fb", token).apply();
        }catch (Exception e){e.printStackTrace();}
    }
    //O TOKEN NÃO É ENVIADO PARA O SERVIDOR
    private void sendRegistrationToServer(String token)
    {

    }


    private void showNotification(Map<String, String> params)
    {
        // Returns early when the top task belongs to the app, so no notification appears while the
        // app is on screen.
        if (isServiceSmarthomeOnForeground()) return;

        String type = params.get("title");
        String notificationBody = params.get("body");
        PendingIntent pendingIntent = null;

        try
        {
            //METE A INTENT O CAMINHO DA MAIN ACTIVITY
            Intent intent = new Intent(this, Class.forName ("com.fenvotra.smarthome.android.SmartHomeTouchMain"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // If the class lookup fails, pendingIntent stays null and the notification is still
            // posted, but tapping it does nothing. FLAG_ONE_SHOT lets the intent fire only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        Uri soundPath;
        Bitmap icon;
        String title;

        // The title field holds the event type. A missing title leaves type null, so this equals
        // call throws, and the catch in onMessageReceived prints the error. Each known type picks
        // a sound URI, either a raw resource or the default notification sound, plus a large icon
        // and a fixed title. An unknown type returns without posting anything.
        if (type.equals("BuglarZoneAlert"))
        {
            soundPath = Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.burglar_alarm);
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.alarm);
            title = "Alarme INTRUSÃO";
        }
        else if(type.equals("BuglarZoneRestore"))
        {
            soundPath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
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

        // isInteractive exists from API 20 onward, so older releases fall back to isScreenOn.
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
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, ON_AFTER_RELEASE
            // keeps it lit briefly after release, and the partial lock below keeps the CPU
            // running.
            final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"MH24_SCREENLOCK:");
            // Both locks use a 10000 ms timeout, so each releases itself after ten seconds without
            // an explicit release call.
            wl.acquire(10000);
            final PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MH24_SCREENLOCK:");
            wl_cpu.acquire(10000);
        }


        // From API 26 a notification must name a channel, so the second branch passes
        // SmartHome.Notification. Below API 26 the builder takes no channel. Both branches set the
        // same content.
        if (Build.VERSION.SDK_INT < 26)
        {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(notificationBody)
                    .setAutoCancel(true)
                    .setSound(soundPath)
                    .setVibrate(new long[]{1000,1000})
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Both branches use the fixed id 0, so each new notification replaces the previous one
            // instead of stacking.
            notificationManager.notify(0 , notificationBuilder.build());
        }
        else
        {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"SmartHome.Notification")
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.icon)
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
     * isServiceSmarthomeOnForeground looks for this substring in the top task's base activity
     * component.
     */
    private static String PACKAGE_SMARTHOME = "com.fenvotra.smarthome.android";

    public boolean isServiceSmarthomeOnForeground()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and its baseActivity is the activity that started that
        // task.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // No task at all when the app is not running, as when Firebase starts this service
        if (tasks.isEmpty())
            return false;
        ComponentName componentInfo = tasks.get(0).baseActivity;
        // True when the component's string form, which includes its package, contains
        // PACKAGE_SMARTHOME.
        return componentInfo.toString().contains(PACKAGE_SMARTHOME);
    }

    public static String getSavedToken(Context context)
    {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences("_", Context.MODE_PRIVATE);
        // Returns "empty" when onNewToken has never stored a token in these preferences.
        return prefs.getString("fb", "empty");
    }
}
