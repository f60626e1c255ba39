/*
 * Gives every row the news_spacing dimension, in pixels, on all four sides. Neighbouring rows each
 * add their own margin, so the gap between two rows is twice the spacing, while the list edges get
 * it once.
 */
package com.ralralin.marathilivetv;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralin.indiamarathilivetv.R;

/**
 * The same spacing around every row of a list.
 */
public class RecyclerSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public RecyclerSpacingDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.news_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
