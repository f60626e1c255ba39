/*
 * Shows a no-connection layout whose try_again button checks the network again through
 * InternetChecker.
 */
package com.ralralin.marathilivetv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralralin.indiamarathilivetv.R;

/**
 * Shown when a screen finds no connection. Try again closes it once the network is back.
 */
public class InternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);

        findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If connected, finishing returns to the screen that opened this one. If still
                // offline, the screen stays and a short toast says so, so the user can press
                // again.
                if (new InternetChecker(InternetActivity.this).isConnected()) {
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Still no internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
