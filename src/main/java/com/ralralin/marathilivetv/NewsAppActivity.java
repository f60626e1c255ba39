/*
 * Shows a paged list of news posts. onCreate loads a full-screen Facebook interstitial that is
 * shown as soon as it arrives, creates a Volley queue, asks for the first page and sets up a
 * RecyclerView backed by newsItems. EndlessScrollListener asks for more when scrolling nears the
 * end. loadPosts then posts a JSON query whose offset is the current list size, and each
 * successful response adds its entries to newsItems and hands the list to the adapter. A failed
 * request is retried every five seconds through a delayed Runnable, and onDestroy stops the queue.
 */
package com.ralralin.marathilivetv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ralralin.indiamarathilivetv.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAppActivity extends AppCompatActivity {

    /**
     * Used only for the first loadPosts call. The request offset comes from newsItems.size(), not
     * from this value.
     */
    int page = 1;
    /**
     * Recomputed on each load-more call from the mobile and wifi network states.
     */
    boolean isConnected;
    RecyclerView newsRecyclerView;
    /**
     * Shared by the adapter and loadPosts. Responses append to it, so its size is always the
     * offset of the next request.
     */
    ArrayList<HashMap<String, String>> newsItems;
    NewsAdapter newsAdapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_app);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Odia News");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The placement id comes from the fb_fullad string resource.
        final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_fullad));

// Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            // Showing the ad from onAdLoaded makes it appear as soon as it arrives, over whatever
            // the user is viewing.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();

        requestQueue = Volley.newRequestQueue(this);
        // This call runs before newsItems is assigned below. It only queues the request, the size
        // lookup on the null list is caught in loadPosts, and so the first offset is 0.
        loadPosts(page);

        newsRecyclerView =  findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        newsRecyclerView.addItemDecoration(new RecyclerSpacingDecoration(this));
        newsItems = new ArrayList<>();
        newsItems.clear();
        newsAdapter = new NewsAdapter(getApplicationContext(), newsItems);
        newsRecyclerView.setAdapter(newsAdapter);

        newsRecyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // When neither mobile nor wifi reports CONNECTED, the page is skipped and this
                // listener does not ask for it again by itself.
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // Devices without a mobile or wifi radio report no info for that type
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                        || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    isConnected = true;
                } else {
                    isConnected = false;
                }
                if (isConnected) {
                    loadPosts(page);
                }
            }
        });
    }

    private void loadPosts(final int pageIndex) {
        int start = 0;

        try {
            // Reading the size of the shared list makes paging depend only on how many items are
            // already held, whatever page number was passed in.
            start = newsItems.size();
        } catch (Exception e) {
            start = 0;
            e.printStackTrace();
        }


        try {

            JSONObject params = new JSONObject();
            // start is the number of items already held, limit is sent as the string "10", and
            // results come newest first by postDate. For example, after two full pages newsItems
            // holds 20 entries, so the next request starts at 20.
            params.put("start", start);
            params.put("limit", "10");
            params.put("sort", "postDate");
            params.put("direction", "DESC");
            params.put("categoryType", 3);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "http://news.example:11002/postHistory", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // Only this exact errorMessage value counts as success; any other value
                        // shows a toast and adds nothing.
                        if (response.getString("errorMessage").equals("Sucessful")) {
                            JSONArray jsonArray = response.getJSONArray("dataList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);


                                // getString throws if any of these keys is missing, which ends the
                                // loop. Entries appended before it stay in newsItems, but setItems
                                // is not reached.
                                String title = jsonObject.getString("postTitle");
                                String url = jsonObject.getString("guid");
                                String imgurl = jsonObject.getString("metaValue");
                                String postId = jsonObject.getString("postId");

                                // Each stored entry keeps only postId, metaValue (the image) and
                                // title.
                                HashMap<String, String> newsItem = new HashMap<>();
                                newsItem.put("postId",postId);
                                newsItem.put("metaValue", imgurl);
                                newsItem.put("title", title);

                                newsItems.add(newsItem);
                            }
                            // The same list instance is passed on every response.
                            newsAdapter.setItems(newsItems);

                        } else {
                            Toast.makeText(NewsAppActivity.this, "Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    // Any error re-issues the request five seconds later, with the offset again
                    // taken from the current item count.
                    newsRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadPosts(pageIndex);
                        }
                    }, 5000);

                }
            });

            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue from dispatching pending requests once the screen is gone.
        requestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and finishes the activity.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
