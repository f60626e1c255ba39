/*
 * Serves as the language picker and hub. Each language button, when NetworkChecker reports a
 * connection, opens EnglishActivity with a "lang" extra naming that language; the Odia button
 * instead opens MainActivity. Offline taps show a Snackbar instead. The news tile opens
 * NewsAppActivity with no network check. The live TV tile opens TVMainActivity only after a status
 * JSON fetched at startup sets liveTvAvailable, and the tile is hidden when offline or when the
 * status says otherwise.
 */
package com.ralralin.marathilivetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.activity.TVMainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelectLangActivity extends AppCompatActivity {

    Button odiaButton, englishButton, hindiButton, bengaliButton, marathiButton, teluguButton, kannadaButton, gujaratiButton;

    LinearLayout newsLayout;
    private Window window;
    private NetworkChecker networkChecker;
    /**
     * Stays 0 until the status response says "no". While it is 0, including while the request is
     * still in flight or after it fails, taps on the live TV tile do nothing.
     */
    int liveTvAvailable = 0;
    /**
     * Created only when the device is online at startup, hence the null check in onDestroy.
     */
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_select_lang);

        odiaButton = findViewById(R.id.odia);
        englishButton = findViewById(R.id.english);
        hindiButton = findViewById(R.id.hindi);
        bengaliButton = findViewById(R.id.bengali);
        // The button stored in marathiButton is looked up by the tamil id, and its click sends
        // lang "marathi".
        marathiButton = findViewById(R.id.tamil);
        teluguButton = findViewById(R.id.telugu);
        kannadaButton = findViewById(R.id.kannada);
        gujaratiButton = findViewById(R.id.gujarati);

        initViews();

        newsLayout = findViewById(R.id.news);

        // Unlike the language buttons, this tile opens the news screen even when offline.
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NewsAppActivity.class));
            }
        });

        networkChecker = new NetworkChecker(this);

        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isOnline()) {
                    startActivity(new Intent(SelectLangActivity.this, EnglishActivity.class).putExtra("lang", "english"));
                } else {
                    // The Snackbar is anchored on the Odia button view, and Snackbar walks up from
                    // that view to find a parent to show in.
                    Snackbar.make(findViewById(R.id.odia), "Check your internet connection", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        hindiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isOnline()) {
                    startActivity(new Intent(SelectLangActivity.this, EnglishActivity.class).putExtra("lang", "hindi"));
                } else {
                    Snackbar.make(findViewById(R.id.odia), "Check your internet connection", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        bengaliButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isOnline()) {
                    startActivity(new Intent(SelectLangActivity.this, EnglishActivity.class).putExtra("lang", "bengali"));
                } else {
                    Snackbar.make(findViewById(R.id.odia), "Check your internet connection", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        marathiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isOnline()) {
                    startActivity(new Intent(SelectLangActivity.this, EnglishActivity.class).putExtra("lang", "marathi"));
                } else {
                    Snackbar.make(findViewById(R.id.odia), "Check your internet connection", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        teluguButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isOnline()) {
                    startActivity(new Intent(SelectLangActivity.this, EnglishActivity.class).putExtra("lang", "telugu"));
                } else {
                    Snackbar.make(findViewById(R.id.odia), "Check your internet connection", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        kannadaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isOnline()) {
                    startActivity(new Intent(SelectLangActivity.this, EnglishActivity.class).putExtra("lang", "kannada"));
                } else {
                    Snackbar.make(findViewById(R.id.odia), "Check your internet connection", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        gujaratiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isOnline()) {
                    startActivity(new Intent(SelectLangActivity.this, EnglishActivity.class).putExtra("lang", "gujarati"));
                } else {
                    Snackbar.make(findViewById(R.id.odia), "Check your internet connection", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        odiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkChecker.isOnline()) {
                    // Odia is the only choice routed to MainActivity, and it carries no lang
                    // extra.
                    startActivity(new Intent(SelectLangActivity.this, MainActivity.class));
                } else {
                    Snackbar.make(findViewById(R.id.odia), "Check your internet connection", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        // Declared final so the click listener and the response callback can both refer to it.
        final LinearLayout liveTvLayout = findViewById(R.id.live_tv);

        liveTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveTvAvailable == 1) {
                    startActivity(new Intent(SelectLangActivity.this, TVMainActivity.class));
                }
            }
        });

        // A second checker, built the same way as networkChecker, decides whether the status
        // request is sent at all.
        NetworkChecker checker = new NetworkChecker(this);

        if (checker.isOnline()) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://tvstatus.example/tv_version/alltv_status.json",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject object = new JSONObject(response);
                                // A status of exactly "no" enables the tile, and any other value
                                // hides it. For example, {"status":"no"} sets liveTvAvailable to
                                // 1, while a response without a status key throws, which is
                                // caught, leaving the tile visible but inactive.
                                if (object.getString("status").equals("no")) {
                                    liveTvAvailable = 1;
                                } else {
                                    liveTvLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();


                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }


            };
            // Queued on a new request queue built from the application context, stopped when
            // the screen is destroyed.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);

        } else {
            // Being offline at startup hides the tile for the life of this screen; connectivity is
            // not checked again later.
            liveTvLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void initViews() {
    }


}
