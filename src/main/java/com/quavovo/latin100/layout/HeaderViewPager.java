/*
 * A view pager that decides, gesture by gesture, whether its parents may take over touches. A down
 * blocks interception at once and records the start point. Each move keeps it blocked while the
 * sideways distance from that point is at least the vertical one, and up or cancel hands control
 * back.
 */
package com.quavovo.latin100.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner pager of a list header. While a drag on it runs more sideways than up or down, the
 * list and the pull-to-refresh frame around it are kept from taking the gesture over.
 */
public class HeaderViewPager extends ViewPager {

    private float mDownX;
    private float mDownY;

    public HeaderViewPager(Context context) {
        super(context);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example: 30 px right and 10 px down keeps the pager in charge, while 10 right
                // and 30 down lets the parent intercept; ties go to the pager.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
