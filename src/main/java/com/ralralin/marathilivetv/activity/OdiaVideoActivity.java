/*
 * A home screen with three buttons: live TV opens TVMainActivity, videos opens
 * VideoListingActivity, and languages opens SelectLangActivity. The search field is read only when
 * videos is pressed. Its text goes along as the "key" extra, together with the live_url string
 * resource.
 */
package com.ralralin.marathilivetv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.SelectLangActivity;

/**
 * Home screen opened by the splash: live TV, the videos feed filtered by the search word, and
 * the language picker with the news.
 */
public class OdiaVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odia_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Final so that the click listener below can read it.
        final EditText search = findViewById(R.id.search);

        findViewById(R.id.open_live_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OdiaVideoActivity.this, TVMainActivity.class));
            }
        });
        findViewById(R.id.open_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken at click time. An empty field sends an empty key, and
                // VideoAdapter's contains test matches an empty key for every name.
                startActivity(new Intent(OdiaVideoActivity.this, VideoListingActivity.class)
                        .putExtra("live_url", getString(R.string.live_url))
                        .putExtra("key", search.getText().toString()));
            }
        });
        findViewById(R.id.open_languages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OdiaVideoActivity.this, SelectLangActivity.class));
            }
        });
    }
}
