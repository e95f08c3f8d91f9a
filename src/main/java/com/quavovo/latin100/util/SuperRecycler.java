/*
 * A RecyclerView subclass that, on each scroll, tells an optional callback whether the vertical
 * scroll position has reached the end of the content.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 特殊的RecyclerView
 */

public class SuperRecycler extends RecyclerView {
    /**
     * Null until setOnBottomCallback is called; while it is null, scrolling reports nothing.
     */
    private OnBottomCallback mOnBottomCallback;

    public void setOnBottomCallback(OnBottomCallback onBottomCallback) {
        mOnBottomCallback = onBottomCallback;
    }

    public SuperRecycler(Context context) {
        this(context, null);
    }

    public SuperRecycler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (mOnBottomCallback != null) {
            // The bottom check is re-run on every scroll step, so the callback may get true many
            // times in a row while the list stays at the end.
            mOnBottomCallback.onBottom(isSlideToBottom());
        }
    }


    /**
     * 判断是否滑到了最底部
     *
     * @return
     */
    public boolean isSlideToBottom() {
        // The end is reached when the visible extent plus the scrolled offset covers the whole
        // range, for example extent 800 plus offset 1200 against range 2000 gives true.
        if (computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange())
            return true;
        return false;
    }

    public interface OnBottomCallback {
        void onBottom(boolean isBottom);
    }
}
