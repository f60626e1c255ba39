/*
 * Shows a list of live channels fetched from a remote JSON feed, once a connection is confirmed.
 * onCreate sets up the toolbar and calls loadChannels only when InternetChecker reports a
 * connection; otherwise it opens InternetActivity. loadChannels sends one Volley GET. Its success
 * callback fills the shared channels list, attaches a ChannelAdapter and shows a StartAppAd ad.
 * requestQueue is created only inside loadChannels, so onDestroy has to allow for it being null.
 * Leaving with the back key also shows an ad, while the toolbar's up button just finishes.
 */
package com.ralralin.marathilivetv.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.adapter.ChannelAdapter;
import com.ralralin.marathilivetv.adapter.ChannelItem;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TVMainActivity extends AppCompatActivity {
    private ListView listView;
    /**
     * Filled only by the success callback; it is public, and ChannelAdapter is given only the
     * activity, not this list.
     */
    public ArrayList<ChannelItem> channels = new ArrayList<>();
    /**
     * Reassigned for every array entry during parsing, so afterwards it holds the last channel
     * read.
     */
    ChannelItem currentChannel;
    public ChannelAdapter adapter;
    /**
     * Null until loadChannels runs, which happens only after a connection was reported.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvmain);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Marathi Live TV");
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        listView = findViewById(R.id.list_tracks);
        InternetChecker internetChecker = new InternetChecker(this);
        if (internetChecker.isConnected()) {
            loadChannels();
        }else{
            Toast.makeText(getApplicationContext(), "Connect your internet, Try again!", Toast.LENGTH_LONG).show();
            // This activity is not finished here, so it stays beneath InternetActivity with an
            // empty list.
            startActivity(new Intent(TVMainActivity.this, InternetActivity.class));
        }
    }

    private void loadChannels() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        // Not cancelable, so the screen stays blocked until one of the two Volley callbacks
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        int max=80;
        int min=20;
        Random r = new Random();
        // nextInt(61) yields 0 to 60, so i1 falls in 20 to 80 inclusive; for example 37 gives
        // ?n=37. Volley keys cached GET replies by URL, so a changing query makes reuse of a
        // stored reply less likely.
        int i1 = r.nextInt(max - min + 1) + min;

        String URL = "http://channels.example/oriyatv/marathilivetv.json?n=" + i1;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing status key throws JSONException, which is caught below like any
                    // parse error: the dialog is already gone and the list stays empty with no
                    // adapter set.
                    if (object.getString("status").equals("yes")) {
                        dialog.dismiss();
                        JSONArray jsonArray = object.getJSONArray("channel_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            currentChannel = new ChannelItem();
                            currentChannel.name = object1.getString("channel_name");
                            String channelUrl = object1.getString("url");
                            currentChannel.url = channelUrl;
                            currentChannel.tag = "livetvjhgjhgjh";
                            // Items are appended to whatever the list already holds; nothing
                            // clears it first.
                            channels.add(currentChannel);
                        }
                        // Created after the loop finishes, so the list is complete before the
                        // ListView gets an adapter.
                        adapter = new ChannelAdapter(TVMainActivity.this);
                        listView.setAdapter(adapter);
                        showAd();
                    } else {
                        // Any status other than yes closes the activity without showing anything.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only close the dialog; no message is shown and the list
                // stays empty.
                dialog.dismiss();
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
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is only created when loadChannels ran, so this check is needed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shown after super.onBackPressed, which has already started finishing the activity.
        StartAppAd.showAd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // Up finishes directly, so unlike the back key it shows no ad.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void showAd() {
        // Passes the application context rather than the activity itself.
        StartAppAd.showAd(TVMainActivity.this.getApplicationContext());


    }

}
