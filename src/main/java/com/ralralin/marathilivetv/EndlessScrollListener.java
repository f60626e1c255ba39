/*
 * Calls onLoadMore when the last visible row is within three of the end, with page numbers
 * counting up from 2. requestedAtCount lets each list length trigger at most one request.
 */
package com.ralralin.marathilivetv;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the last rows come into view, and only after the list has grown
 * since the last request.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** How many rows before the end the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int requestedAtCount = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        // Example: with 10 rows and row 7 last visible, 7 + 3 >= 10 fires page 2 and records 10.
        // Nothing fires again until more rows arrive, so a page that adds no rows is never asked
        // for twice, and an empty list never fires.
        if (itemCount > requestedAtCount
                && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= itemCount) {
            requestedAtCount = itemCount;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int page);
}
