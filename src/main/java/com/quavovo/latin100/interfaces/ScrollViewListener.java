/*
 * Scroll-change callback that passes the ObservableScrollView and four ints, the last two named as
 * the old left and top offsets.
 */
package com.quavovo.latin100.interfaces;

import com.quavovo.latin100.views.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int i, int i1, int oldl,
                         int oldt);
}
