/*
 * Every initRc* method sets a layout manager and then the adapter on the RecyclerView. The
 * overloads that take a SmartRefreshLayout then pass through bindRefresh, which turns its pull and
 * load-more gestures into OnMyRefreshListener calls with status 0 or 1. The caller's listener
 * decides how each page is fetched; these helpers only wire the view. WrapLayoutManager is the one
 * piece with logic of its own: a flowing row layout for initRcLmGridWrap.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Sets up list screens: layout manager and adapter of a RecyclerView and, where a
 * SmartRefreshLayout is given, its pull-to-refresh and load-more hooks.
 */
public class RclViewHelp {

    /**
     * status 0: pull-to-refresh (load the first page again); 1: load the next page.
     */
    public interface OnMyRefreshListener {
        void onRefresh(int status);
    }

    /**
     * The same hook under the name initData; usable wherever an OnMyRefreshListener is taken.
     */
    public interface OnStatusListener extends OnMyRefreshListener {
        /**
         * Implement only this. The default onRefresh below forwards every status here, so an
         * OnStatusListener passed as an OnMyRefreshListener receives 0 and 1 through initData.
         */
        void initData(int status);

        @Override
        default void onRefresh(int status) {
            initData(status);
        }
    }

    /**
     * Vertical list.
     */
    public static void initRcLmVertical(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Vertical list without a refresh layout: the first page is asked for at once (status 0); the
     * next pages come from the caller's own load-more trigger.
     */
    public static void initRcLmVertical(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                        OnMyRefreshListener listener) {
        initRcLmVertical(context, recyclerView, adapter);
        // Called synchronously and once, after the adapter is set, so the listener may fill the
        // adapter straight away; nothing here ever calls it with 1.
        listener.onRefresh(0);
    }

    /**
     * Vertical list with pull-to-refresh and load-more.
     */
    public static void initRcLmVertical(Context context, RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
                                        RecyclerView.Adapter adapter, OnMyRefreshListener listener) {
        initRcLmVertical(context, recyclerView, refreshLayout, adapter, true, listener);
    }

    /**
     * Vertical list with pull-to-refresh; loadMore false turns load-more off.
     */
    public static void initRcLmVertical(Context context, RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
                                        RecyclerView.Adapter adapter, boolean loadMore, OnMyRefreshListener listener) {
        initRcLmVertical(context, recyclerView, adapter);
        bindRefresh(refreshLayout, loadMore, listener);
    }

    /**
     * Horizontal list.
     */
    public static void initRcLmLevel(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Vertical grid of spanCount columns.
     */
    public static void initRcLmGrid(Context context, RecyclerView recyclerView, int spanCount, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Vertical grid with pull-to-refresh and load-more.
     */
    public static void initRcLmGrid(Context context, RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
                                    int spanCount, RecyclerView.Adapter adapter, OnMyRefreshListener listener) {
        initRcLmGrid(context, recyclerView, spanCount, adapter);
        bindRefresh(refreshLayout, true, listener);
    }

    /**
     * Horizontally scrolling grid of spanCount rows.
     */
    public static void initRcLmGridHorizontal(Context context, RecyclerView recyclerView, int spanCount,
                                              RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Items of their own width placed side by side and wrapped onto new lines (labels), spacingDp
     * apart both ways.
     */
    public static void initRcLmGridWrap(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                        int spacingDp) {
        // spacingDp is converted to pixels once here, so the manager keeps a fixed pixel gap for
        // its whole life.
        recyclerView.setLayoutManager(new WrapLayoutManager(DensityUtils.dip2px(context, spacingDp)));
        recyclerView.setAdapter(adapter);
    }

    private static void bindRefresh(SmartRefreshLayout refreshLayout, boolean loadMore, final OnMyRefreshListener listener) {
        // Both gestures go to the same listener and are told apart only by status: pull-down gives
        // 0, reaching the end gives 1.
        refreshLayout.setOnRefreshListener(layout -> listener.onRefresh(0));
        refreshLayout.setOnLoadmoreListener(layout -> listener.onRefresh(1));
        // The load-more listener stays registered even when loadMore is false; the layout just
        // does not fire it.
        refreshLayout.setEnableLoadmore(loadMore);
    }

    /**
     * Lays all items out in rows from the left, starting a new row when the next item does not
     * fit; it does not scroll, the RecyclerView takes the height of all rows.
     */
    private static class WrapLayoutManager extends RecyclerView.LayoutManager {
        private final int spacing;

        WrapLayoutManager(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            // Items that come without layout params get wrap_content both ways, so each label
            // keeps its own measured size.
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            // With auto-measure on, a wrap_content RecyclerView is measured by running
            // onLayoutChildren, so its height comes out as the height of all the rows laid out.
            return true;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Every pass starts from scratch: all attached views go to the scrap, and every item
            // is fetched, added and placed again. Nothing is recycled off screen, so the cost
            // grows with the item count.
            detachAndScrapAttachedViews(recycler);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getWidth() - getPaddingRight();
            int rowHeight = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                // No width is marked as used, so each child is measured against the full width
                // inside the padding.
                measureChildWithMargins(child, 0, 0);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
                int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
                // Wrap when the item would pass the right edge, but never on an empty row. The
                // left > getPaddingLeft() test keeps an item wider than the row on a line of its
                // own instead of leaving an empty row above it. Example: width 300, no padding,
                // spacing 10, items 120, 120 and 80 wide. The first spans 0-120 and the second
                // 130-250. The third would end at 340 > 300, so it starts a new row at 0,
                // rowHeight + 10 lower.
                if (left + width > right && left > getPaddingLeft()) {
                    left = getPaddingLeft();
                    top += rowHeight + spacing;
                    rowHeight = 0;
                }
                layoutDecoratedWithMargins(child, left, top, left + width, top + height);
                left += width + spacing;
                // A row is as tall as its tallest item, so the next row starts below that one.
                rowHeight = Math.max(rowHeight, height);
            }
        }
    }
}
