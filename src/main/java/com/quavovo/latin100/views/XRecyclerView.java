/*
 * A RecyclerView that adds paging: loadMore stores a page callback and registers an endless-scroll
 * listener built from the current layout manager, page size and preload count. Page requests and
 * scroll events from that listener are forwarded to the stored callbacks. The page size, preload
 * count and layout manager are read when loadMore runs, so they must be set before calling it.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.interfaces.OnCallBackListener;

import onez.latin100.R;

public class XRecyclerView extends RecyclerView {

    /**
     * Defaults to 0 unless setPageSize is called before loadMore.
     */
    private int pageSize; // 每页数量
    private int preloadItemCount = 5; // 滑动剩下几个时就开始预加载
    private OnCallBackListener onCallBackListener; // 回调
    private OnXScrollCallBackListener onXScrollCallBackListener; // 回调

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null to the override below is how the paging listener gets created; each call adds
     * another listener rather than replacing the previous one.
     */
    public void loadMore(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
        addOnScrollListener(null);
    }

    public XRecyclerView setOnScroll(OnXScrollCallBackListener onXScrollCallBackListener) {
        this.onXScrollCallBackListener = onXScrollCallBackListener;
        return this;
    }

    public interface OnXScrollCallBackListener {
        void OnScroll(RecyclerView view, int state, int dx);
    }

    /**
     * Only affects listeners created by later loadMore calls.
     */
    public XRecyclerView setPageSize(int page) {
        this.pageSize = page;
        return this;
    }

    public XRecyclerView setPreloadItemCount(int preloadItemCount) {
        this.preloadItemCount = preloadItemCount;
        return this;
    }

    /**
     * A non-null listener is registered unchanged. A null listener instead builds the paging
     * listener that forwards to onCallBackListener and onXScrollCallBackListener.
     */
    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        if (listener != null) {
            super.addOnScrollListener(listener);
            return;
        }
        // With no layout manager no paging listener is registered and no error is raised. A manager that is
        // not a LinearLayoutManager or a subclass of it fails the cast.
        if (getLayoutManager() == null) return;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        // The anonymous listener reads the callback fields on each event, so callbacks set after
        // loadMore still receive calls.
        super.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager, pageSize, preloadItemCount) {
            @Override
            public void onLoadMore(int page) {
                if (onCallBackListener != null)
                    onCallBackListener.callBack(page);
                Log.e("滑动=========", "onLoadMore");
            }

            @Override
            public void onXScrolled(RecyclerView recyclerView, int state, int dx) {
                if (onXScrollCallBackListener != null)
                    onXScrollCallBackListener.OnScroll(recyclerView, state, dx);
                Log.e("滑动=========", "onXScrolled");
            }
        });
    }

    private void runLayoutAnimation() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        setLayoutAnimation(controller);

        getAdapter().notifyDataSetChanged();
        scheduleLayoutAnimation();
    }
}
