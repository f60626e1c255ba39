/*
 * Filters the activity's items once, at construction, into a new list, so later changes to
 * activity.items do not show.
 */
package com.ralralin.marathilivetv.adapter;

import com.ralralin.marathilivetv.activity.VideoListingActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the videos whose name holds the key word, ignoring case; all of them when it is empty.
 */
public class VideoAdapter extends ChannelAdapter {

    public VideoAdapter(VideoListingActivity activity, String keyWord) {
        super(activity, matching(activity.items, keyWord));
    }

    private static ArrayList<ChannelItem> matching(ArrayList<ChannelItem> items, String keyWord) {
        ArrayList<ChannelItem> matches = new ArrayList<>();
        for (ChannelItem item : items) {
            // Both sides are lower-cased with Locale.ROOT, so matching does not change with the
            // device language. "SONG" matches "Folk Songs", and a null or empty key matches every
            // name.
            if (keyWord == null || item.name.toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT))) {
                matches.add(item);
            }
        }
        return matches;
    }
}
