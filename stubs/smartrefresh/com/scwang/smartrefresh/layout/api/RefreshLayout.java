/*
 * Stand-in for SmartRefreshLayout 1.0.x: the RefreshLayout interface handed to this app's
 * refresh and load-more listeners.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void finishRefresh();

    void finishLoadmore();
}
