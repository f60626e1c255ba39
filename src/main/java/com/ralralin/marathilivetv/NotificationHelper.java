/*
 * Builds and posts notifications that open a given intent when tapped. All of them use one channel
 * and one fixed id, so each new notification replaces the previous one. show and showWithImage
 * share builder and post; showWithImage first downloads a picture on the calling thread.
 * isAppInForeground and start are separate helpers, one for deciding whether to alert and one for
 * sounding the alert.
 */
package com.ralralin.marathilivetv;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralralin.indiamarathilivetv.R;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Posts the push messages' notifications on the "Default" channel and plays their sound.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "Default";
    private static final int NOTIFICATION_ID = 100;

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The platform may return null when no process is listed; that counts as not in the
        // foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // True only when the process named like the package is marked foreground.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Plays the default notification sound. */
    public void start() {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone can give null when no sound can be resolved, and then nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void show(String title, String message, String timeStamp, Intent intent) {
        post(builder(title, message, timeStamp, intent));
    }

    /** The picture at imageUrl is shown large; without it the notification is the plain one. */
    public void showWithImage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        NotificationCompat.Builder builder = builder(title, message, timeStamp, intent);
        Bitmap picture = null;
        // The download blocks the calling thread. Any failure, such as a null or malformed url,
        // leaves picture null, and decodeStream also returns null for data it cannot decode.
        try (InputStream in = new URL(imageUrl).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (picture != null) {
            // The summary text is shown with the picture in the expanded notification.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        }
        post(builder);
    }

    private NotificationCompat.Builder builder(String title, String message, String timeStamp, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are replaced by those of the newest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(timeMillis(timeStamp))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    private static long timeMillis(String timeStamp) {
        try {
            // Parsed in the device's default time zone. Text not in the form year-month-day
            // hour:minute:second gives the current time instead.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private void post(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an existing channel id does not create a second channel, so this runs
            // before every post on O and later.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Default channel", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
