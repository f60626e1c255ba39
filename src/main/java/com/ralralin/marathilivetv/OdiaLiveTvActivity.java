/*
 * Hosts a single ChannelFragment full screen. onCreate sets layout flags for full-screen drawing,
 * then, on a new thread, creates the fragment from the launching intent's "url" extra and adds it
 * to the Container view. commitAllowingStateLoss lets the transaction go through even if the
 * activity state has already been saved, and any exception is only printed.
 */
package com.ralralin.marathilivetv;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ralralin.indiamarathilivetv.R;

public class OdiaLiveTvActivity extends AppCompatActivity {

    public Window activityWindow;
    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odia_live_tv);

        activityWindow = getWindow();
        activityWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        container = findViewById(R.id.Container);

        new Thread() {
            public void run() {
                try
                {
                    FragmentManager fragManager = getSupportFragmentManager();
                    // Without a "url" extra, getStringExtra returns null, and null is what reaches
                    // newInstance.
                    ChannelFragment fragment = ChannelFragment.newInstance(getIntent().getStringExtra("url"));
                    fragManager.beginTransaction().add(R.id.Container, fragment).commitAllowingStateLoss();

                }
                catch(Exception e){e.printStackTrace();}
            }
        }.start();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
