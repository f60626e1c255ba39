/*
 * Lists videos for one source, taking the feed address and a keyword from the launching intent's
 * live_url and key extras. With a connection, onCreate itself sends a Volley GET to that address.
 * The success callback parses a bare JSON array into the shared items list, sets a VideoAdapter
 * built with the keyword and shows a StartAppAd ad. Without a connection it opens InternetActivity
 * and never creates requestQueue, which is why onDestroy checks for null. Both the back key and
 * the toolbar's up button go through onBackPressed, so each shows an ad.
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
import com.ralralin.marathilivetv.adapter.ChannelItem;
import com.ralralin.marathilivetv.adapter.VideoAdapter;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListingActivity extends AppCompatActivity {
    private ListView listView;
    /**
     * Filled only by the success callback; VideoAdapter is given the activity and the keyword, not
     * this list.
     */
    public ArrayList<ChannelItem> items = new ArrayList<>();
    ChannelItem currentItem;
    public VideoAdapter adapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_listing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Marathi Live TV");
        // getStringExtra returns null for an absent extra, so a missing live_url or key arrives
        // here as null.
        final String url = getIntent().getStringExtra("live_url");
        final String keyWord = getIntent().getStringExtra("key");
        listView = findViewById(R.id.list_tracks);
        InternetChecker internetChecker = new InternetChecker(this);
        if (internetChecker.isConnected()) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading...");
            // Unlike the dialog in TVMainActivity, this one stays cancelable, so back can dismiss
            // it while the request is still running.
            dialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        dialog.dismiss();
                        // Expects a top-level array of objects with Name and url keys; the keys
                        // are case-sensitive, so an entry using name instead of Name throws.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            currentItem = new ChannelItem();
                            currentItem.name = object.getString("Name");
                            currentItem.url = object.getString("url");
                            // Items get no tag here, unlike the channel entries built in
                            // TVMainActivity.
                            items.add(currentItem);
                        }
                        adapter = new VideoAdapter(VideoListingActivity.this, keyWord);
                        listView.setAdapter(adapter);
                        showAd();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request leaves the list empty without telling the user.
                    dialog.dismiss();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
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

        } else {
            Toast.makeText(getApplicationContext(), "Connect your internet, Try again!", Toast.LENGTH_LONG).show();
            startActivity(new Intent(VideoListingActivity.this, InternetActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            // Routed through onBackPressed so the up button also shows the ad.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is null when the connectivity check failed in onCreate.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StartAppAd.showAd(this);
    }

    private void showAd() {

        // Called only after the adapter is in place, so the ad appears over the loaded list.
        StartAppAd.showAd(VideoListingActivity.this);


    }

}
