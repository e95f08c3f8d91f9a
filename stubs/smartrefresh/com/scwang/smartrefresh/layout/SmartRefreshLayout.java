/*
 * Stand-in for SmartRefreshLayout 1.0.x: a FrameLayout-like view holding its content child.
 * Pulling the content down at its top starts a refresh, pulling it up at its bottom (or scrolling
 * a list to its end) starts a load-more; autoRefresh() starts a refresh from code. A small
 * spinner shows at the top or bottom until finishRefresh()/finishLoadmore(). Only the members
 * this app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DP = 60;
    private static final int MAX_DRAG_DP = 150;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private float dragOffset;

    private ProgressBar headerSpinner;
    private ProgressBar footerSpinner;

    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            hideSpinner(headerSpinner);
            headerSpinner = null;
        }
    };

    private final Runnable endLoadmore = new Runnable() {
        @Override
        public void run() {
            loading = false;
            hideSpinner(footerSpinner);
            footerSpinner = null;
        }
    };

    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (canStartRefresh()) {
                startRefresh();
            }
        }
    };

    /** Whether the content could still scroll down at the last scroll event. */
    private boolean contentCouldScrollDown;

    /** Loads more when the content has just been scrolled to its end (the library's auto load-more). */
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContentView();
            if (content == null) {
                return;
            }
            boolean couldScrollDown = contentCouldScrollDown;
            contentCouldScrollDown = canScrollDown(content);
            if (couldScrollDown && !contentCouldScrollDown && isShown() && enableLoadmore
                    && !loading && !refreshing && !dragging) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if the user had pulled; false when refresh is off or one is running. */
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    public boolean autoRefresh(int delayed) {
        if (!canStartRefresh()) {
            return false;
        }
        removeCallbacks(autoRefreshTask);
        postDelayed(autoRefreshTask, Math.max(0, delayed));
        return true;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(0);
    }

    public void finishRefresh(int delayed) {
        removeCallbacks(endRefresh);
        if (delayed <= 0) {
            endRefresh.run();
        } else {
            postDelayed(endRefresh, delayed);
        }
    }

    @Override
    public void finishLoadmore() {
        removeCallbacks(endLoadmore);
        endLoadmore.run();
    }

    private boolean canStartRefresh() {
        return enableRefresh && !refreshing && !loading;
    }

    private void startRefresh() {
        refreshing = true;
        headerSpinner = showSpinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loading = true;
        footerSpinner = showSpinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private ProgressBar showSpinner(int gravity) {
        ProgressBar spinner = new ProgressBar(getContext());
        int size = dp(32);
        LayoutParams params = new LayoutParams(size, size, gravity);
        params.topMargin = dp(8);
        params.bottomMargin = dp(8);
        addView(spinner, params);
        return spinner;
    }

    private void hideSpinner(View spinner) {
        if (spinner != null && spinner.getParent() == this) {
            removeView(spinner);
        }
    }

    /** The held content: the first child that is not one of the spinners. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerSpinner && child != footerSpinner) {
                return child;
            }
        }
        return null;
    }

    private static boolean canScrollUp(View view) {
        return canScroll(view, -1);
    }

    private static boolean canScrollDown(View view) {
        return canScroll(view, 1);
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev, content);
                break;
            default:
                break;
        }
        return dragging;
    }

    /** Starts a drag once the finger has moved past the slop towards an end the content is at. */
    private void checkDragStart(MotionEvent ev, View content) {
        if (dragging || refreshing || loading) {
            return;
        }
        float dy = ev.getY() - downY;
        if (dy > touchSlop && enableRefresh && !canScrollUp(content)
                || dy < -touchSlop && enableLoadmore && !canScrollDown(content)) {
            dragging = true;
            downY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev, content);
                if (dragging) {
                    float offset = (ev.getY() - downY) * DRAG_RATE;
                    if (offset > 0 && !enableRefresh || offset < 0 && !enableLoadmore) {
                        offset = 0;
                    }
                    float max = dp(MAX_DRAG_DP);
                    dragOffset = Math.max(-max, Math.min(max, offset));
                    content.setTranslationY(dragOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The content springs back at once and no header or footer view follows the
                    // finger here, unlike SmartRefreshLayout, which keeps its header or footer in
                    // view while a refresh or load-more runs.
                    content.animate().translationY(0).setDuration(200).start();
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && dragOffset >= dp(TRIGGER_DP) && canStartRefresh()) {
                        startRefresh();
                    } else if (released && dragOffset <= -dp(TRIGGER_DP) && enableLoadmore && !loading && !refreshing) {
                        startLoadmore();
                    }
                    dragOffset = 0;
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        removeCallbacks(autoRefreshTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
