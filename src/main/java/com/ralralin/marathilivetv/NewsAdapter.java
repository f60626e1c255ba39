/*
 * Binds a list of string maps to rows that each hold a title and a network image. Pictures go
 * through one static Volley queue, which is created from the first adapter's context, and each
 * adapter has its own small in-memory cache. The adapter keeps the list reference it is given, so
 * the owner may append to that list and then call setItems to redraw.
 */
package com.ralralin.marathilivetv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.ralralin.indiamarathilivetv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * News rows: the post's "title" under its picture at "metaValue", loaded through Volley.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private ArrayList<HashMap<String, String>> items;
    private final ImageLoader imageLoader;
    /** One queue for the pictures of every list, so a new list starts no more threads. */
    private static RequestQueue imageQueue;

    public NewsAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.items = items;
        // The queue is made once per process and kept in a static, so later adapters reuse it
        // whatever context they pass.
        if (imageQueue == null) {
            imageQueue = Volley.newRequestQueue(context);
        }
        imageLoader = new ImageLoader(imageQueue, new ImageLoader.ImageCache() {
            // No sizeOf is overridden, so the limit counts entries: up to 20 bitmaps, keyed by
            // url, before the least recently used is dropped.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public void setItems(ArrayList<HashMap<String, String>> items) {
        // Passing the same list again, as NewsListFragment does, just redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        HashMap<String, String> item = items.get(position);
        holder.title.setText(item.get("title"));
        holder.image.setImageUrl(item.get("metaValue"), imageLoader);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final NetworkImageView image;

        NewsViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }
}
