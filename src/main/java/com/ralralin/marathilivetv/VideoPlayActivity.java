/*
 * Plays the address from the "url" intent extra in a full-screen VideoView. A "Loading ..."
 * progress dialog covers it until a background thread dismisses it after ten seconds, whatever the
 * playback state. Back runs the default handling and then calls finish.
 */
package com.ralralin.marathilivetv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralin.indiamarathilivetv.R;

public class VideoPlayActivity extends AppCompatActivity {

    VideoView videoView;
    ProgressDialog loadingDialog;
    private Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_video_play);

        String url = getIntent().getStringExtra("url");

        loadingDialog = new ProgressDialog(VideoPlayActivity.this);
        loadingDialog.setMessage("Loading ...");
        // Taps outside the dialog do not close it. The back key can still cancel it, since
        // setCancelable is left unchanged.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        videoView = findViewById(R.id.video);
        videoView.setVideoPath(url);
        // start is called right after the path is set; VideoView begins playback once the media
        // has been prepared.
        videoView.start();

        Thread background = new Thread() {
            public void run() {

                try {
                    // Thread will sleep for 10 seconds
                    sleep(10000);

                } catch (InterruptedException e) {

                } finally {
                    // Being inside finally, the dismiss runs both after the full wait and when the
                    // sleep is interrupted.
                    loadingDialog.dismiss();
                }
            }
        };
        background.start();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
