/*
 * Robolectric tests that drive the channel list, the filtered video list and the VideoPlay chooser
 * against local HTTP servers arranged by Net. Each test builds a screen and waits on the main
 * looper for Volley's answer. It then checks rows, started intents, visibility or dialogs. Tests
 * of screens that own a request queue end by checking that destroying the screen stops the queue's
 * network threads.
 */
package com.ralralin.marathilivetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.activity.InternetActivity;
import com.ralralin.marathilivetv.activity.TVMainActivity;
import com.ralralin.marathilivetv.activity.VideoListingActivity;
import com.ralralin.marathilivetv.activity.VideoPlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    /**
     * The url the channel test expects for "Marathi Music", also used as the chooser's url.
     */
    private static final String STREAM = "http://channels.example/streams/music.m3u8";

    @Before
    public void useStub() throws Exception {
        // Points the proxy back at the stub before every test, so answer and unreachable affect
        // only the test that calls them.
        Net.useStub();
    }

    private static TextView row(ListView list, int position) {
        // Asks the adapter for a fresh row with no convertView, so rows can be checked without the
        // ListView laying them out.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void channelListOpensThePlayerChooserForATappedChannel() throws Exception {
        ActivityController<TVMainActivity> screen = Robolectric.buildActivity(TVMainActivity.class).setup();
        TVMainActivity tv = screen.get();
        ListView list = tv.findViewById(R.id.list_tracks);
        // The channel list arrives asynchronously, so the test waits until the activity has set an
        // adapter.
        Net.waitUntil(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        TextView music = row(list, 1);
        assertEquals("Marathi Music", music.getText().toString());
        // The click runs the row's listener at once, so the started intent can be read right
        // after.
        music.performClick();
        Intent chooser = shadowOf(tv).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), chooser.getComponent().getClassName());
        assertEquals(STREAM, chooser.getStringExtra("url"));
        assertEquals("Marathi Music", chooser.getStringExtra("title"));
        // Destroying the screen must stop the four threads of its request queue.
        Net.destroyReleasesItsQueue(screen);
    }

    @Test
    public void channelListClosesWhenTheStatusIsNotYes() throws Exception {
        Net.answer("{\"status\":\"no\"}");
        TVMainActivity tv = Robolectric.setupActivity(TVMainActivity.class);
        // An answer whose status is not "yes" must make the screen finish itself.
        Net.waitUntil(tv::isFinishing);
    }

    @Test
    public void channelListOfflineShowsToastAndTheNoConnectionScreen() {
        Net.offline();
        TVMainActivity tv = Robolectric.setupActivity(TVMainActivity.class);
        // The offline check happens during setup, before any request, so no waiting is needed.
        assertEquals("Connect your internet, Try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(InternetActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoListShowsTheVideosWhoseNameHoldsTheKey() throws Exception {
        // An upper-case key checks that matching ignores case; two names hold "song".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListingActivity.class)
                .putExtra("live_url", RuntimeEnvironment.getApplication().getString(R.string.live_url))
                .putExtra("key", "SONG");
        ActivityController<VideoListingActivity> screen = Robolectric.buildActivity(VideoListingActivity.class, intent).setup();
        VideoListingActivity videos = screen.get();
        ListView list = videos.findViewById(R.id.list_tracks);
        Net.waitUntil(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Folk Songs", row(list, 0).getText().toString());
        // Tapping the second match must start VideoPlay with that video's url and name.
        row(list, 1).performClick();
        Intent chooser = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), chooser.getComponent().getClassName());
        assertEquals("http://channels.example/videos/film-songs.mp4", chooser.getStringExtra("url"));
        assertEquals("Film Songs", chooser.getStringExtra("title"));
        Net.destroyReleasesItsQueue(screen);
    }

    private static ActivityController<VideoPlay> chooser(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlay.class)
                .putExtra("url", url).putExtra("title", "Marathi Music");
        // Runs the chooser for the given url through setup, with the title "Marathi Music".
        return Robolectric.buildActivity(VideoPlay.class, intent).setup();
    }

    private static VideoPlay chooser() {
        return chooser(STREAM).get();
    }

    @Test
    public void chooserShowsTheChannelAndItsMxButtonWhileTheStatusIsYes() throws Exception {
        ActivityController<VideoPlay> screen = chooser(STREAM);
        VideoPlay play = screen.get();
        assertEquals("Marathi Music", ((Toolbar) play.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Play Marathi Music", ((TextView) play.findViewById(R.id.play2)).getText().toString());
        // Waiting for VISIBLE could succeed before the status answer is handled. So the looper is
        // idled for a fixed second, and then the button is checked.
        long end = System.currentTimeMillis() + 1000;
        Net.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(View.VISIBLE, play.findViewById(R.id.play).getVisibility());
        Net.destroyReleasesItsQueue(screen);
    }

    @Test
    public void chooserHidesTheMxButtonOnAnotherStatusAndOnAnError() throws Exception {
        Net.answer("{\"status\":\"no\"}");
        VideoPlay play = chooser();
        // A status other than "yes" must hide the play button.
        Net.waitUntil(() -> play.findViewById(R.id.play).getVisibility() == View.GONE);

        // With nothing listening the request fails, and the button must be hidden as well.
        Net.unreachable();
        VideoPlay failed = chooser();
        Net.waitUntil(() -> failed.findViewById(R.id.play).getVisibility() == View.GONE);
    }

    @Test
    public void mxButtonHandsTheStreamToMxPlayerOrAsksForWuffyWhenInstalled() throws Exception {
        PackageInfo mxPlayer = new PackageInfo();
        mxPlayer.packageName = "com.mxtech.videoplayer.ad";
        // Registers the player package in Robolectric's package manager, so the app sees it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mxPlayer);
        VideoPlay play = chooser();

        play.findViewById(R.id.play).performClick();
        // Polling covers a start that happens after the click returns.
        Net.waitUntil(() -> shadowOf(play).peekNextStartedActivity() != null);
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad.ActivityScreen", intent.getComponent().getClassName());
        // The stream goes to that package's screen as the intent's data, not as an extra.
        assertEquals(STREAM, intent.getDataString());

        // For a url with this other scheme, the same button must show a dialog instead.
        chooser("xmtv://channels.example/music").get().findViewById(R.id.play).performClick();
        Net.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mxButtonOpensMxPlayersStorePageWhenMissing() throws Exception {
        VideoPlay play = chooser();
        play.findViewById(R.id.play).performClick();
        Net.waitUntil(() -> shadowOf(play).peekNextStartedActivity() != null);
        // Without the package installed, the button opens the package's store page.
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", shadowOf(play).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherButtonsOpenTheInAppPlayersWithTheUrl() {
        VideoPlay play = chooser();
        // These two buttons start in-app screens directly on click, passing the url as the "url"
        // extra, so no waiting is needed.
        play.findViewById(R.id.play1).performClick();
        Intent live = shadowOf(play).getNextStartedActivity();
        assertEquals(OdiaLiveTvActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(STREAM, live.getStringExtra("url"));

        play.findViewById(R.id.play2).performClick();
        Intent video = shadowOf(play).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(STREAM, video.getStringExtra("url"));
    }
}
