/*
 * Draws a scrolling row of tabs for a ViewPager and keeps it in step with the pager through an
 * inner page listener. setViewPager builds one TextView per adapter title, so the pager must
 * already have its adapter. After that, swipes move the indicator and the strip's scroll position,
 * a page selection recolours the titles, and every event is also forwarded to the delegate
 * listener. Taps on a tab go the other way and set the pager's page.
 */
package com.quavovo.latin100.views.scrollablelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import onez.latin100.R;

/**
 * Row of tabs, one per page title of a ViewPager, with a line under the selected tab that follows
 * the pager while it is swiped. Tapping a tab selects its page. Page changes are passed on to the
 * listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#666666");

    /**
     * Children are added in adapter order, so a child's index equals its page position; onDraw and
     * scrollToChild depend on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int indicatorWidth;
    private final int selectedColor;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page to the left of the current swipe, together with the fraction of the way to the next
     * page, as reported by onPageScrolled. These two values place the indicator between two tabs.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Kept apart from currentPosition because title colours change only when a page is selected,
     * while the indicator follows the finger.
     */
    private int selectedPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport stretches the container to at least the strip's width so the tab weights
        // can share that width. setWillNotDraw(false) is needed for onDraw to run and draw the
        // indicator.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(2);
        indicatorWidth = dp(20);
        selectedColor = getResources().getColor(R.color.blue_color);
        indicatorPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        pager.addOnPageChangeListener(new PageListener());
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Starts from the pager's current page with no offset, so the indicator sits exactly under
        // that tab.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap goes through the pager, so the colours and the indicator update through
                // PageListener exactly as they do after a swipe.
                pager.setCurrentItem(position);
            }
        });
        // Tabs share the width equally when they fit; the strip scrolls when they do not.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Only the text colour marks the selected tab; its size and style stay the same.
            tab.setTextColor(i == selectedPosition ? selectedColor : NORMAL_TEXT_COLOR);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Keeps the selected tab near the middle of the strip while it scrolls.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Example: with a 400px strip and a 100px tab at left 300 and no offset, the target is 300
        // - 150 = 150, which puts the tab's centre at the strip's middle of 200.
        scrollTo(target, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas here is in content coordinates, so the indicator scrolls together with the
        // tabs. There is nothing to draw before any tab exists.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineCenter = (currentTab.getLeft() + currentTab.getRight()) / 2f;
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && nextTab != null) {
            float nextCenter = (nextTab.getLeft() + nextTab.getRight()) / 2f;
            // Example: with tab centres at 50 and 150 and an offset of 0.25, the line centre
            // becomes 50 + 100 * 0.25 = 75.
            lineCenter += (nextCenter - lineCenter) * currentPositionOffset;
        }
        int height = getHeight();
        // The bar is indicatorWidth wide and indicatorHeight tall, centred on lineCenter and
        // resting on the strip's bottom edge.
        canvas.drawRect(lineCenter - indicatorWidth / 2f, height - indicatorHeight,
                lineCenter + indicatorWidth / 2f, height, indicatorPaint);
    }

    private int dp(float value) {
        // Example: dp(20) at density 2 gives 40px; the result is truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the page on the left and positionOffset runs from 0 to 1
            // towards the next page.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The offset is turned into pixels of the current tab's width, so the strip
                // scrolls smoothly between tabs rather than jumping.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager is idle, the strip re-centres exactly on the current tab, which
                // removes any fractional scroll left over from the swipe.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
