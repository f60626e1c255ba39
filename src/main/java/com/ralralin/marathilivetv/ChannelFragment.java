/*
 * Plays one stream url in a VideoView with a MediaController. newInstance stores the url in the
 * arguments and onCreateView reads it back, so the fragment must be created through newInstance.
 */
package com.ralralin.marathilivetv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.ralralin.indiamarathilivetv.R;

/**
 * Plays a channel's stream in a VideoView with playback controls.
 */
public class ChannelFragment extends Fragment {

    public static ChannelFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a VideoView, since it is cast and returned as the whole
        // view.
        VideoView videoView = (VideoView) inflater.inflate(R.layout.fragment_channel, container, false);
        MediaController mediaController = new MediaController(getContext());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Reads the url newInstance saved; without newInstance the arguments are null.
        videoView.setVideoPath(getArguments().getString("url"));
        videoView.start();
        return videoView;
    }
}
