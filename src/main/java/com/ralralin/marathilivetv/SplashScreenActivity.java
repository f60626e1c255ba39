/*
 * Shows a splash layout for four seconds and then opens OdiaVideoActivity as the root of a new
 * task. A background thread sleeps, and its finally block starts the next activity and finishes
 * this one, so the move happens even if the sleep is interrupted. InternetChecker and
 * StartupHelper are built with this activity during onCreate.
 */
package com.ralralin.marathilivetv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.activity.InternetChecker;
import com.ralralin.marathilivetv.activity.OdiaVideoActivity;

public class SplashScreenActivity extends Activity {


    private StartupHelper startupHelper;
    private InternetChecker sessionManager;
    private Window window;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_splashscreen);
        sessionManager = new InternetChecker(this);
        startupHelper = new StartupHelper(this);


        Thread background = new Thread() {
            public void run() {

                try {
                    // Thread will sleep for 4 seconds
                    sleep(4000);
                } catch (InterruptedException e) {
                    // Continue to the next screen even when interrupted
                } finally {
                    Intent intent = new Intent(SplashScreenActivity.this, OdiaVideoActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the splash and anything else from the task,
                    // so pressing back on the next screen does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        };
        background.start();
    }
}
