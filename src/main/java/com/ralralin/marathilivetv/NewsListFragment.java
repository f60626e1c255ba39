/*
 * Shows the posts in a spaced RecyclerView and fetches them ten at a time with a JSON POST through
 * its own Volley queue. The first page is asked for as soon as the view is made. Later pages come
 * from the scroll listener, and only while a network is connected. Each answer is appended to
 * newsItems, which the adapter shares, and the queue is stopped when the view goes.
 */
package com.ralralin.marathilivetv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralralin.indiamarathilivetv.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged news list from the same service as NewsAppActivity. A "lang" argument asks for the posts
 * of that language; without it the service answers Odia posts.
 */
public class NewsListFragment extends Fragment {

    /**
     * Shared by reference with the adapter; its size is the offset of the next page.
     */
    private final ArrayList<HashMap<String, String>> newsItems = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new queue is made for each view, matching the stop in onDestroyView.
        requestQueue = Volley.newRequestQueue(getContext());
        RecyclerView newsRecyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_news_list, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        newsRecyclerView.addItemDecoration(new RecyclerSpacingDecoration(getContext()));
        newsAdapter = new NewsAdapter(getContext(), newsItems);
        newsRecyclerView.setAdapter(newsAdapter);
        newsRecyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (new NetworkChecker(getContext()).isOnline()) {
                    loadPosts();
                }
            }
        });
        loadPosts();
        return newsRecyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    private void loadPosts() {
        try {
            JSONObject params = new JSONObject();
            // The offset of the first post wanted. After one page of 10 posts this is 10, so the
            // next answer starts at the eleventh.
            params.put("start", newsItems.size());
            params.put("limit", "10");
            params.put("sort", "postDate");
            params.put("direction", "DESC");
            params.put("categoryType", 3);
            // putOpt skips a null value, so without a "lang" argument the request has no lang key
            // at all.
            params.putOpt("lang", getArguments() == null ? null : getArguments().getString("lang"));

            // No error listener is given, so a failed request leaves the list as it was.
            requestQueue.add(new JsonObjectRequest(Request.Method.POST,
                    "http://news.example:11002/postHistory", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only this exact errorMessage text counts as success. Any other text
                        // shows a toast, but only if the fragment is still attached.
                        if (response.getString("errorMessage").equals("Sucessful")) {
                            JSONArray dataList = response.getJSONArray("dataList");
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject post = dataList.getJSONObject(i);
                                HashMap<String, String> item = new HashMap<>();
                                item.put("postId", post.getString("postId"));
                                item.put("metaValue", post.getString("metaValue"));
                                item.put("title", post.getString("postTitle"));
                                newsItems.add(item);
                            }
                            // The adapter already holds newsItems, so this call only redraws the
                            // rows.
                            newsAdapter.setItems(newsItems);
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), "Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
