/*
 * Robolectric tests that both players pass the url extra to a VideoView and start it, and that
 * VideoPlayActivity's loading dialog stays up for at least ten seconds.
 */
package com.ralralin.marathilivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.ralralin.indiamarathilivetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String STREAM = "http://channels.example/streams/music.m3u8";

    @Test
    public void liveTvPlayerPlaysTheUrlInItsChannelFragment() throws Exception {
        OdiaLiveTvActivity player = Robolectric.buildActivity(OdiaLiveTvActivity.class,
                new Intent().putExtra("url", STREAM)).setup().get();
        // The test waits for the channel fragment to reach Container instead of reading it right
        // after setup.
        Net.waitUntil(() -> player.getSupportFragmentManager().findFragmentById(R.id.Container) != null);

        Fragment fragment = player.getSupportFragmentManager().findFragmentById(R.id.Container);
        // The fragment's root view is the VideoView. ShadowVideoView records the path that was
        // set, and START once start() has been called.
        ShadowVideoView video = shadowOf((VideoView) fragment.getView());
        assertEquals(STREAM, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void videoPlayerPlaysTheUrlAndItsLoadingDialogClosesAfterTenSeconds() throws Exception {
        // The clock is read before the activity is built, so the later check spans creation to the
        // dialog closing; a dismissal before 10000 ms fails it.
        long started = System.currentTimeMillis();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("url", STREAM)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        assertEquals(STREAM, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Net.waitUntil(() -> !loading.isShowing());
        assertTrue(System.currentTimeMillis() - started >= 10000);
    }
}
