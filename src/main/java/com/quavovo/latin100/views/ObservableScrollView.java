/*
 * Forwards onScrollChanged to at most one listener, which setScrollViewListener sets or replaces;
 * with none set, scrolling behaves as in a plain ScrollView.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quavovo.latin100.interfaces.ScrollViewListener;

/**
 * ScrollView that reports every scroll position change to a listener.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A null listener, whether the default or set on purpose, turns the reports off.
        if (scrollViewListener != null) {
            // Called after super, with this view and the new and old x and y offsets in pixels.
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
