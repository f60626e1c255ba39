/*
 * Robolectric tests that feed MyFirebaseMessagingService Firebase messages built from Bundles and
 * check the notifications it posts. A notification message is sent while the app's process is
 * marked cached. Data messages instead carry a JSON string under the data key. The tests read the
 * tray through the shadow NotificationManager, and the sound through MediaPlayer shadows collected
 * in setUp.
 */
package com.ralralin.marathilivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Net.useStub();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Every data source gets media info of 1000 ms with no preparation delay, so any sound the
        // service plays can be prepared and started under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each MediaPlayer created during a test adds its shadow here, so players.get(0) is the
        // first one created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private List<Notification> tray() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * setupService creates the service and runs onCreate. The RemoteMessage wraps the Bundle
     * directly, so no Firebase connection takes part.
     */
    private static void receive(Bundle message) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void notificationInTheBackgroundGoesToTheTrayWithSound() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), 1, new String[0]);
        // IMPORTANCE_CACHED makes the app's only listed process look like it is in the background,
        // which this test needs for the tray path.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Bundle message = new Bundle();
        // In the Firebase SDK, gcm.n.e set to 1 marks a notification message. The gcm.notification
        // keys supply the body and click_action that getNotification() returns.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.body", "Breaking news");
        message.putString("gcm.notification.click_action", "OPEN_NEWS");
        receive(message);

        Notification notification = tray().get(0);
        assertEquals("Default", notification.getChannelId());
        assertEquals("Breaking news", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent must carry click_action as its action and the body again under the extra
        // key.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("OPEN_NEWS", tap.getAction());
        assertEquals("Breaking news", tap.getStringExtra("extra"));
        // The first player created, the notification sound, must be playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /**
     * A data message carries its whole payload as one JSON string under data.
     */
    private static Bundle data(String json) {
        Bundle message = new Bundle();
        message.putString("data", json);
        return message;
    }

    @Test
    public void dataMessagesShowPlainOrPictureNotificationsAndNoneWhenAKeyIsMissing() {
        // Without an image key nothing is posted, even though title, message, timestamp and
        // payload are all present.
        receive(data("{\"title\":\"Cricket\",\"message\":\"India won\",\"timestamp\":\"2026-12-01 10:00:00\",\"payload\":{}}"));
        assertEquals(0, tray().size());

        // An empty image string yields a plain notification on the Default channel with no big
        // picture.
        receive(data("{\"title\":\"Cricket\",\"message\":\"India won\",\"image\":\"\",\"timestamp\":\"2026-12-01 10:00:00\",\"payload\":{}}"));
        Notification plain = tray().get(0);
        assertEquals("Default", plain.getChannelId());
        assertEquals("Cricket", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("India won", plain.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(plain.extras.get(Notification.EXTRA_PICTURE) == null);

        // A non-empty image URL adds EXTRA_PICTURE. A timestamp of x, which is no date, still lets
        // the notification through.
        receive(data("{\"title\":\"Rain\",\"message\":\"Heavy rain\",\"image\":\"http://channels.example/images/news.png\",\"timestamp\":\"x\",\"payload\":{}}"));
        Notification picture = tray().get(0);
        assertEquals("Rain", picture.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(picture.extras.get(Notification.EXTRA_PICTURE) != null);
    }
}
