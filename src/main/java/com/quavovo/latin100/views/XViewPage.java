package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (setScroll(false)) and whose programmatic page
 * switches can skip the slide animation (setSwitchAnimation(false)). Both setters return this so
 * they chain.
 */
public class XViewPage extends ViewPager {
    private boolean scroll = true;
    private boolean switchAnimation = true;

    public XViewPage(Context context) {
        super(context);
    }

    public XViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false: the user cannot swipe between pages; touches go to the pages' own views.
     */
    public XViewPage setScroll(boolean scroll) {
        this.scroll = scroll;
        return this;
    }

    /**
     * false: setCurrentItem(int) jumps straight to the page.
     */
    public XViewPage setSwitchAnimation(boolean switchAnimation) {
        this.switchAnimation = switchAnimation;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, switchAnimation);
    }
}
