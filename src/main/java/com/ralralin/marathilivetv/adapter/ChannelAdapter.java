/*
 * Backs a ListView of TextView rows, one per ChannelItem. A tap starts VideoPlay with the item's
 * url and name as the "url" and "title" extras. The public constructor uses TVMainActivity's
 * channels list itself, not a copy, and the package constructor lets VideoAdapter pass a filtered
 * list.
 */
package com.ralralin.marathilivetv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.activity.TVMainActivity;
import com.ralralin.marathilivetv.activity.VideoPlay;

import java.util.List;

/**
 * Rows of channel names. A tap opens VideoPlay with the channel's url and name.
 */
public class ChannelAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ChannelItem> rows;

    public ChannelAdapter(TVMainActivity activity) {
        this(activity, activity.channels);
    }

    ChannelAdapter(Activity activity, List<ChannelItem> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the item_channel layout's root must be a TextView for
        // the cast.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_channel, parent, false));
        final ChannelItem item = getItem(position);
        row.setText(item.name);
        // The listener is set on every bind, so a recycled row always opens the item now shown in
        // it.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, VideoPlay.class)
                        .putExtra("url", item.url)
                        .putExtra("title", item.name));
            }
        });
        return row;
    }
}
