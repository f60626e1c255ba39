/*
 * Offers three ways to play one stream whose url and title arrive as intent extras. onCreate
 * labels the buttons with the title and calls updatePlayVisibility. That method fetches the same
 * status feed as TVMainActivity and shows the first button only when the status is yes. The first
 * button checks on a worker thread whether a particular external player package is installed. It
 * then either hands the url to openUrl on the UI thread or opens that package's store listing.
 * openUrl picks an external app or a plain view intent from the url's shape. The other two buttons
 * pass the url to in-app player activities under the extra key url.
 */
package com.ralralin.marathilivetv.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.OdiaLiveTvActivity;
import com.ralralin.marathilivetv.VideoPlayActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class VideoPlay extends AppCompatActivity {
    Button playMxButton, playOdiaButton;
    Button playVideoButton;
    ImageView image;
    /**
     * Shared by all three click handlers; it is read once in onCreate and never changed.
     */
    String url;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // getExtras() returns null when the intent carries no extras, so callers must supply both
        // url and title or these lines throw.
        url = getIntent().getExtras().getString("url");
        String title = getIntent().getExtras().getString("title");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        playMxButton = findViewById(R.id.play);
        playOdiaButton = findViewById(R.id.play1);
        playVideoButton = findViewById(R.id.play2);
        image = findViewById(R.id.img);
        // Compares against the literal text null, not a null reference; a title equal to that text
        // leaves the layout's button labels unchanged.
        if (!title.equals("null")) {
            playMxButton.setText("Play " + title);
            playOdiaButton.setText("Play " + title);
            playVideoButton.setText("Play " + title);
        }
        // The reply arrives asynchronously, so playMxButton keeps its layout visibility until the
        // response or error callback runs.
        updatePlayVisibility();
        playMxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new thread is started on every click, and the package lookup happens on it.
                Thread startPlaying = new Thread() {
                    @Override
                    public void run() {
                        try {

                            final String mxPlayer = "com.mxtech.videoplayer.ad";
                            PackageManager pckManager = getPackageManager();
                            if (isPackageInstalled(mxPlayer, pckManager)) {
                                // openUrl may show a dialog or a Toast, which need the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            openUrl("asdasdsasd", url);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                try {
                                    // When the package is not installed, this tries the market
                                    // scheme first and falls back to the same listing over https
                                    // if no app handles that scheme.
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                            + mxPlayer)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                    + mxPlayer)));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                startPlaying.start();
            }
        });
        playOdiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both in-app player activities receive the stream under the url extra.
                startActivity(new Intent(getApplicationContext(), OdiaLiveTvActivity.class).putExtra("url", url));
            }
        });
        playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), VideoPlayActivity.class).putExtra("url", url));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // Up finishes without the ad that the back key shows.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // There is no null check because updatePlayVisibility, always called from onCreate, has
        // already created the queue.
        requestQueue.stop();
    }

    private void showAd() {

        StartAppAd.showAd(VideoPlay.this);


    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the ad is then shown with this
        // activity as its context.
        super.onBackPressed();
        finish();
        showAd();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that is turned into
     * false; flags 0 requests no extra details.
     */
    private boolean isPackageInstalled(String pckName, PackageManager pckManager) {
        try {
            pckManager.getPackageInfo(pckName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException nnfe) {
            return false;
        }
    }

    /**
     * Uses the same lookup as isPackageInstalled, but for one fixed package; it is static so
     * openUrl can pass any Context.
     */
    public static boolean isWuffyInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo("co.wuffy.player", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Confirming opens url in a new task kept out of recents; FLAG_ACTIVITY_NEW_TASK lets the
     * start work from a non-activity context. Declining only closes the dialog.
     */
    public static void showRedirectDialog(final Context context, String title,
                                          String msg, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(msg).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setIcon(android.R.drawable.ic_dialog_info).create().show();
    }

    // Hands the stream to MX Player, falling back to its store page when it can't be started
    private void playInMxPlayer(String userAgent, String url1) {
        // The intent is built once and reused by the retry below, which keeps its data, type and
        // extras.
        final Uri data = Uri.parse(url1);

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("decode_mode", (byte) 2);
        intent.setDataAndType(data, "application/*");
        intent.putExtra("android.intent.extra.RETURN_RESULT", true);
        // Passes the user agent as a header name/value pair in this extra, alongside a second
        // fixed header.
        intent.putExtra("com.android.browser.headers", new String[]{"User-Agent", userAgent, "Extra-Header", "911"});
        intent.putExtra("secure_uri", true);

        try {
            // Pinning the package and class means a missing screen raises
            // ActivityNotFoundException instead of opening a chooser.
            intent.setPackage("com.mxtech.videoplayer.ad");
            intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            try {
                try {
                    // Takes characters 4 and 5 of the installed version name as a number. For
                    // example, 1.4.12 gives 12, which is not above 13, so the update toast and
                    // store page follow.
                    String versionName = getPackageManager().getPackageInfo("com.mxtech.videoplayer.ad", 0).versionName;
                    int versionNum = Integer.valueOf(versionName.substring(4, 6));
                    if (versionNum > 13) {
                        intent.putExtra("secure_uri", true);
                        intent.setPackage("com.mxtech.videoplayer.ad.ActivityScreen");
                        intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
                        startActivityForResult(intent, 0);
                    } else {
                        Toast.makeText(this, "Update MX player to latest version", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.pro")));
                    }
                } catch (PackageManager.NameNotFoundException ee) {
                    Toast.makeText(this, "Can't find MX Video Player. Download MX Player", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                }
            } catch (ActivityNotFoundException n) {
                Toast.makeText(this, "Can't find MX Video Player. Download MX Player", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
            }
        }
    }

    /**
     * Starts a fixed component with the url under path and the label under name. openUrl calls it
     * only after isWuffyInstalled returns true; if the component is absent, startActivity throws
     * ActivityNotFoundException.
     */
    public void playInWuffy(String videoName, String videoUrl) {
        Bundle b = new Bundle();
        b.putString("path", videoUrl);
        b.putString("name", videoName);

        Intent in = new Intent();
        in.setClassName("co.wuffy.player",
                "org.wuffy.videoplayer.WuffyPlayer");
        in.putExtras(b);
        startActivity(in);
    }


    // Chooses Wuffy, MX Player or a plain view intent depending on the url's form
    private void openUrl(String userAgent, String url) {

        if (url.startsWith("http://www.") || url.contains("blogspot")
                || url.endsWith("m=1")) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else if (url.startsWith("rtmp://$OPT:rtmp-raw=")
                || url.startsWith("httphost://$http-raw=")
                || url.startsWith("xmtv://") || url.endsWith("testxm")) {

            // These raw rtmp and httphost prefixes are caught before the general rtmp test further
            // down, which would otherwise send them to playInMxPlayer.
            if (isWuffyInstalled(this)) {
                playInWuffy("Video",
                        url);
            } else {
                showRedirectDialog(this, "Information",
                        ("To play this stream you need Wuffy Player.Pressing OK you will be redirected to Play Store download link.Before watch VideoPlay,you must start Wuffy at least once"),
                        "https://play.google.com/store/apps/details?id=co.wuffy.player");

            }

        } else if (url.startsWith("ccc") || url.startsWith("aaa:")
                || url.endsWith("?testown")) {
            // Goes to the same method as the next branch; only the matching rules differ.
            playInMxPlayer(userAgent, url);
        } else if (url.endsWith(".m3u8") || url.endsWith(".ch")
                || url.endsWith(".2ts") || url.endsWith(".ts")
                || url.contains("playlist.m3u8") || url.contains("m3u8?")
                || url.startsWith("rtmp") || url.startsWith("mms")
                || url.startsWith("rtsp") || url.endsWith(".sdp")
                || url.endsWith(".mp4") || url.endsWith(".stream")
                || url.endsWith("?testmx")) {
            // Covers playlist and segment suffixes and streaming schemes; userAgent is only used
            // on this path and the one above.
            playInMxPlayer(userAgent, url);
        } else if (url.contains("www.googleadservices.com")) {

            // This branch and all later ones fire the same plain view intent, so any url not
            // matched above opens in whichever app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            startActivity(intent);
        } else if (url.contains("googleads") || url.contains("google")
                || url.contains("googlead")) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            startActivity(intent);
        } else if (url.endsWith("ads.js")) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If no app handles the url, startActivity throws ActivityNotFoundException, which the
            // try/catch around openUrl in the click handler catches and logs.
            startActivity(intent);
        }

    }

    private void updatePlayVisibility() {
        int max = 80;
        int min = 20;
        Random r = new Random();
        // Uses the same 20-to-80 random query as TVMainActivity's loadChannels: nextInt(61) plus
        // 20, so for example 55 gives ?n=55.
        int i1 = r.nextInt(max - min + 1) + min;

        String URL = "http://channels.example/oriyatv/marathilivetv.json?n=" + i1;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only the literal status yes reveals the button; any other value, a parse
                    // error or a network error hides it.
                    if (object.getString("status").equals("yes")) {
                        playMxButton.setVisibility(View.VISIBLE);
                    } else {
                        playMxButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    playMxButton.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                playMxButton.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // A new queue is created on each call; this assignment is the queue that onDestroy stops.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }
}
