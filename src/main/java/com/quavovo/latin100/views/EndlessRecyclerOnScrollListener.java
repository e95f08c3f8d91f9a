package com.quavovo.latin100.views;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessRecyclerOnScrollListener";

    private boolean loading = false;
    private int current_page = 1;
    private int preloadItemCount = 5;
    private int loadedItemCount = 0;

    public int previousTotal;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int previousTotal) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.previousTotal = previousTotal;
    }

    /**
     * @param preloadItemCount The number of items before the end of the list at which a new page is loaded.
     */
    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int previousTotal, int preloadItemCount) {
        this(linearLayoutManager, previousTotal);
        // Clamped to at least 1, so a zero or negative value still triggers one item before the
        // end.
        this.preloadItemCount = Math.max(1, preloadItemCount);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        Log.e(TAG,"onScrolled: dx"+dx+"---dy"+dy);
        if (mLinearLayoutManager == null) return;
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

        int totalItemCount = mLinearLayoutManager.getItemCount();
        // Unlocks once the item count changes (a page arrived or a refresh replaced the list) or
        // the list has been scrolled back out of the preload zone.
        if (loading && (totalItemCount != loadedItemCount
                || lastVisibleItem < totalItemCount - preloadItemCount)) {
            loading = false;
        }

        // 判断是否滑动到底部
        if (current_page * previousTotal >= totalItemCount
                && lastVisibleItem >= totalItemCount - preloadItemCount && dy > 0) {
            if (!loading) {
                current_page++;
                loadedItemCount = totalItemCount;
                loading = true;
                onLoadMore(current_page);
            }
            // Stays set until the item count changes or the list leaves the preload zone, so one
            // arrival at the end requests one page.
        }

        onXScrolled(recyclerView, dx, dy);
        Log.e("滑动=========", "onLoadMore");
    }

    public abstract void onLoadMore(int current_page);

    public abstract void onXScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * Lets the caller set the page size and the loading flag, for example after a load finishes.
     */
    public void reset(int previousTotal, boolean loading) {
        this.previousTotal = previousTotal;
        this.loading = loading;
    }

}
