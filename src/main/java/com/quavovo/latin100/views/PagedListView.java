package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import onez.latin100.R;

/**
 * ListView that asks for the next page when the user scrolls near its end. Paging is off until
 * onFinishLoading(true) says there is more (or startToGetMore() asks for a page), so a list that is
 * still waiting for its first page never asks on its own.
 */
public class PagedListView extends ListView {
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener outerScrollListener;
    private boolean loading;
    private boolean hasMore;
    /**
     * How many rows before the end the next page is asked for; 0 waits for the last row.
     */
    private int preloadItemCount = 2;
    private View loadingFooter;
    private View emptyFooter;

    public PagedListView(Context context) {
        super(context);
        init();
    }

    public PagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The footer row stays in the list; only its content is shown while a page loads.
        LinearLayout footerRow = new LinearLayout(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        content.setPadding(0, padding, 0, padding);
        int barSize = Math.round(18 * getResources().getDisplayMetrics().density);
        content.addView(new ProgressBar(getContext()), new LinearLayout.LayoutParams(barSize, barSize));
        TextView text = new TextView(getContext());
        text.setText("正在加载...");
        text.setPadding(padding / 2, 0, 0, 0);
        content.addView(text);
        content.setVisibility(View.GONE);
        footerRow.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingFooter = content;
        addFooterView(footerRow, null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (hasMore && !loading && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - preloadItemCount) {
                    startToGetMore();
                }
            }
        });
    }

    /**
     * The listener is called next to the paging logic, which keeps working.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.outerScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setPreloadItemCount(int preloadItemCount) {
        this.preloadItemCount = preloadItemCount;
    }

    /**
     * Asks the listener for a page now, unless one is already loading.
     */
    public void startToGetMore() {
        if (onLoadMoreListener == null || loading) {
            return;
        }
        loading = true;
        loadingFooter.setVisibility(View.VISIBLE);
        onLoadMoreListener.onLoadMoreItems();
    }

    /**
     * Ends the current load; hasMore decides whether scrolling to the end asks for another page.
     */
    public void onFinishLoading(boolean hasMore) {
        this.loading = false;
        this.hasMore = hasMore;
        loadingFooter.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the empty-list row (listview_empty) below the rows; a null message keeps the layout's
     * own text and picture.
     */
    public void showEmptyFooter(Context context, String message) {
        TextView textView = addEmptyFooter(context);
        if (message != null) {
            textView.setText(message);
        }
    }

    /**
     * Same as showEmptyFooter, but text only, without the picture.
     */
    public void showEmptyFooter1(Context context, String message) {
        TextView textView = addEmptyFooter(context);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        if (message != null) {
            textView.setText(message);
        }
    }

    public void removeEmptyFooter() {
        if (emptyFooter != null) {
            removeFooterView(emptyFooter);
            emptyFooter = null;
        }
    }

    /**
     * A footer that is already shown is reused, so repeated calls do not stack rows.
     */
    private TextView addEmptyFooter(Context context) {
        if (emptyFooter == null) {
            emptyFooter = LayoutInflater.from(context).inflate(R.layout.listview_empty, this, false);
            addFooterView(emptyFooter, null, false);
        }
        return emptyFooter.findViewById(R.id.textViewMessage);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreItems();
    }
}
