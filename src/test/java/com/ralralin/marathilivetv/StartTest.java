/*
 * Robolectric tests of the start flow. The launcher splash hands over to the home screen after
 * four seconds. The home entries start live TV, the video list and the language picker. The
 * no-connection screen closes only once a network is back.
 */
package com.ralralin.marathilivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.activity.InternetActivity;
import com.ralralin.marathilivetv.activity.OdiaVideoActivity;
import com.ralralin.marathilivetv.activity.TVMainActivity;
import com.ralralin.marathilivetv.activity.VideoListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSplashOpensHomeAfterFourSeconds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The splash is taken as whatever activity the manifest marks as launcher, then built by
        // reflection with that launch intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        long started = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Net.waitUntil(() -> splash.isFinishing() && shadowOf(splash).peekNextStartedActivity() != null);
        // At least 4000 ms must pass between building the splash and its hand-over.
        assertTrue(System.currentTimeMillis() - started >= 4000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(OdiaVideoActivity.class.getName(), home.getComponent().getClassName());
        // Flags are compared with equals, so they must be exactly NEW_TASK and CLEAR_TASK: the
        // home screen starts a fresh task with nothing left behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        OdiaVideoActivity home = Robolectric.setupActivity(OdiaVideoActivity.class);

        home.findViewById(R.id.open_live_tv).performClick();
        assertEquals(TVMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ((EditText) home.findViewById(R.id.search)).setText("songs");
        // The text typed into search travels as the key extra, beside the videos.json address in
        // live_url.
        home.findViewById(R.id.open_videos).performClick();
        Intent videos = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoListingActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("http://channels.example/oriyatv/videos.json", videos.getStringExtra("live_url"));
        assertEquals("songs", videos.getStringExtra("key"));

        home.findViewById(R.id.open_languages).performClick();
        assertEquals(SelectLangActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noConnectionScreenClosesOnTryAgainOnlyWhenConnected() {
        // The active network is saved before going offline so it can be restored before the second
        // tap.
        NetworkInfo network = Net.connectivity().getActiveNetworkInfo();
        Net.offline();
        InternetActivity screen = Robolectric.setupActivity(InternetActivity.class);

        screen.findViewById(R.id.try_again).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("Still no internet connection", ShadowToast.getTextOfLatestToast());

        // Restoring the saved network is all it takes for the same button to finish the screen.
        shadowOf(Net.connectivity()).setActiveNetworkInfo(network);
        screen.findViewById(R.id.try_again).performClick();
        assertTrue(screen.isFinishing());
    }
}
