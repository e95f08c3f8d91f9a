/*
 * Holds the page container that ScrollableLayout asks, through isTop(), before a downward drag may
 * bring the header back and when canPtr() is checked.
 */
package com.quavovo.latin100.views.scrollablelayout;

import android.view.View;

/**
 * Tracks which inner scrolling view (the list of the visible pager page) ScrollableLayout works
 * together with, and tells whether that view is scrolled to its top.
 */
public class ScrollableHelper {

    /**
     * Implemented by each pager page; hands out the view that scrolls inside the page.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    /**
     * Null until a container is set, and isTop() reports true in that case. Nothing here follows
     * the pager, so isTop() always answers for whichever container was set last.
     */
    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * True when the current inner view cannot scroll further up. A page whose view is not created
     * yet has nothing scrolled, so it counts as being at the top.
     */
    public boolean isTop() {
        View scrollableView = mCurrentScrollableContainer == null ? null
                : mCurrentScrollableContainer.getScrollableView();
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }
}
