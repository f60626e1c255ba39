/*
 * Receives Firebase Cloud Messaging pushes and turns them into notifications. A message with a
 * notification payload stores its click action and body in intentAction and extraData.
 * showNotification then either posts a system notification, when the app is in the background, or
 * only rebuilds the intent; both paths start a NotificationHelper. A data payload is parsed as
 * JSON in handlePushData, which sends it to a plain or an image notification through
 * NotificationHelper depending on the image field. Every intent built here uses the intentAction
 * action and puts extraData under "extra". The notification branch runs first, so for a message
 * carrying both payloads, the data path uses that message's values.
 */
package com.ralralin.marathilivetv;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralralin.indiamarathilivetv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag used for all log output from this service.
     */
    private static final String logTag = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * These are set only inside the branches guarded by remoteMessage.getNotification() != null. A message
     * without it leaves earlier values, or null, in place.
     */
    String intentAction, extraData;
    /**
     * Replaced with a new helper on each plain or image notification, so it holds only the most
     * recent one.
     */
    private NotificationHelper notificationHelper;
    /**
     * Overwritten by both showNotification and handlePushData, so it holds whichever intent was
     * built last.
     */
    Intent notificationIntent;



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification()!=null){
            intentAction = remoteMessage.getNotification().getClickAction();
            extraData = remoteMessage.getNotification().getBody() + "";
        }


        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload and it is not null
        if (remoteMessage.getNotification() != null) {
            Log.e(logTag, "Notification Body: " + remoteMessage.getNotification().getBody());

            intentAction = remoteMessage.getNotification().getClickAction();
            extraData = remoteMessage.getNotification().getBody() + "";
            // The body serves as both the title and the text of the posted notification.
            showNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Any failure while parsing or handling the data payload is caught and logged here, so
            // a bad payload ends processing of this message quietly.
            try {
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handlePushData(json);
            } catch (Exception e) {
                Log.e(logTag, "Exception: " + e.getMessage());
            }
        }
    }

    private void showNotification(String message) {
        // Checks foreground state through NotificationHelper.isAppInForeground. Only the
        // background branch posts to the system tray.
        if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
            //Not in foreground. Post notification to system
            notificationIntent = new Intent(intentAction);
            notificationIntent.putExtra("extra", extraData);
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.odtvho);

            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            // Request code 0 combined with FLAG_ONE_SHOT means the tap can fire this intent only
            // once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            // The "Default" id must match the channel created below on Android O and later, or the
            // notification has no channel there.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "Default")
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(message)
                            .setContentIntent(contentIntent)
                            .setStyle(bigStyle)
                            .setContentText(message).setLargeIcon(icon);

            NotificationManager notifm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O. The platform allows the same
            // channel id to be created again on each message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("Default", "Default channel", importance);
                notifm.createNotificationChannel(notificationChannel);
            }
            // Notification id 0 is fixed, so each new post replaces the previous one instead of
            // stacking.
            notifm.notify(0, mBuilder.build());
            NotificationHelper play = new NotificationHelper(getApplicationContext());
            play.start();
        } else {
            // In the foreground, only the notificationIntent field is refreshed and nothing goes
            // to the tray; the helper is still started below.
            notificationIntent = new Intent(intentAction);
            notificationIntent.putExtra("extra", extraData);
            NotificationHelper play = new NotificationHelper(getApplicationContext());
            play.start();
        }
    }

    /**
     * Parsing push notification message
     *
     * @param json
     */
    private void handlePushData(JSONObject json) {
        // Expects an object with a nested "data" object that holds title, message, image,
        // timestamp and a payload object.
        Log.e(logTag, "push json: " + json.toString());

        try {
            // A missing "data" object, a missing string key or a missing payload object throws
            // JSONException. The catch below logs it and drops the message.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");
            notificationIntent = new Intent(intentAction);
            notificationIntent.putExtra("extra",extraData);

            // An empty or absent-as-null image value selects the plain path; any other value goes
            // to showImageNotification with that URL.
            if (TextUtils.isEmpty(imageUrl)) {
                // No image
                Intent resultIntent = new Intent(intentAction);
                resultIntent.putExtra("extra", extraData);
                showPlainNotification(getApplicationContext(), title, message, timestamp, resultIntent);
            } else {
                //Image message
                Intent resultIntent = new Intent(intentAction);
                resultIntent.putExtra("extra", extraData);
                showImageNotification(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
            }

        } catch (JSONException e) {
            Log.e(logTag, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
        }
    }

    /**
     * Shows notification with image
     *
     * @param context
     * @param title
     * @param message
     * @param timeStamp
     * @param intent
     * @param imageUrl
     */
    private void showImageNotification(Context context, String title, String message, String timeStamp,
                                       Intent intent, String imageUrl) {
        // Builds its own intent from intentAction and extraData. NEW_TASK with CLEAR_TASK makes
        // the opened activity start a fresh task that replaces any existing one.
        Intent resultIntent = new Intent(intentAction);
        resultIntent.putExtra("extra", extraData);
        notificationHelper = new NotificationHelper(context);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showWithImage(title, message, timeStamp, resultIntent, imageUrl);

    }

    /**
     * Showing notification without image
     */
    private void showPlainNotification(Context context, String title, String message, String timeStamp, Intent intent) {
        Intent resultIntent = new Intent(intentAction);
        resultIntent.putExtra("extra", extraData);
        notificationHelper = new NotificationHelper(context);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity and removes
        // any activities above it, delivering the intent to that instance instead of stacking a
        // new copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationHelper.show(title, message, timeStamp, resultIntent);

    }

}
