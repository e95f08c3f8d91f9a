/*
 * Adds a rubber-band pull at the top of a ScrollView by moving its first child with translationY
 * instead of scrolling. onInterceptTouchEvent takes over a gesture once it moves down past the
 * touch slop while scrollY is 0. onTouchEvent turns the finger distance from the down point into a
 * damped offset, and the end of the gesture animates that offset back to 0. downY and draggingTop
 * are shared by both handlers and reset on every ACTION_DOWN, which also stops a running bounce.
 */
package com.quavovo.latin100.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * iOS 风格下拉回弹 ScrollView
 * <p>
 * 说明：
 * - 当内容已经滚到顶部(scrollY == 0) 且用户继续向下拖动时，
 * 以“橡皮筋”效果平移内容，并在手指抬起后使用动画回弹到 0。
 * - 顶部回弹仅在 scrollY == 0 时启用，不影响正常滚动。
 * - 使用平移(translationY) 实现视觉回弹。
 */
public class IosBounceScrollView extends ScrollView {

    private static final long BOUNCE_DURATION_MS = 280L; // 回弹动画时长
    private static final float RESISTANCE = 0.42f;       // 阻尼系数(0~1)

    /**
     * Scaled touch slop in pixels; a downward move must exceed it before a child's gesture is
     * intercepted.
     */
    private int touchSlop;
    /**
     * Y of the last ACTION_DOWN; every offset is measured from it, not from the previous move
     * event.
     */
    private float downY;
    /**
     * True while the current gesture is pulling the content down from the top.
     */
    private boolean draggingTop;

    /**
     * Running return animation, kept so the next ACTION_DOWN can cancel it.
     */
    private ValueAnimator bounceAnimator;

    public IosBounceScrollView(Context context) {
        super(context);
        init();
    }

    public IosBounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IosBounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Turns off the platform edge glow so the translation is the only overscroll feedback.
        setOverScrollMode(OVER_SCROLL_NEVER);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                draggingTop = false;
                cancelBounce();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!draggingTop) {
                    float dy = ev.getY() - downY;
                    // Only downward moves count, because dy is positive only when the finger is
                    // below the down point.
                    if (dy > touchSlop && getScrollY() == 0) {
                        draggingTop = true;
                        return true; // 拦截子View，接管滑动
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingTop = false;
                restoreContentPosition();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                draggingTop = false;
                cancelBounce();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!draggingTop && dy > 0 && getScrollY() == 0) {
                    draggingTop = true;
                }
                if (draggingTop && getChildCount() > 0) {
                    View child = getChildAt(0);
                    // The offset is the drag times RESISTANCE, clamped at 0: a 100 px pull gives
                    // 42 px, and moving back above the down point leaves the content at 0 rather
                    // than lifting it.
                    float move = Math.max(0, dy * RESISTANCE);
                    child.setTranslationY(move);
                    // The move is also passed on to ScrollView, which cannot scroll above scrollY
                    // 0.
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs before the flag is cleared and whatever its value, so any leftover offset
                // is animated back.
                restoreContentPosition();
                if (draggingTop) {
                    draggingTop = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void restoreContentPosition() {
        if (getChildCount() == 0) return;
        final View child = getChildAt(0);
        float start = child.getTranslationY();
        // Nothing to animate when the content is already in place, so bounceAnimator keeps its
        // previous reference.
        if (start == 0f) return;
        // Animates from the current offset to 0, slowing near the end; for example, from 42 px it
        // reaches 0 after 280 ms.
        bounceAnimator = ValueAnimator.ofFloat(start, 0f);
        bounceAnimator.setDuration(BOUNCE_DURATION_MS);
        bounceAnimator.setInterpolator(new DecelerateInterpolator());
        // Each frame writes the animated value to the same child that was captured when the
        // animation started.
        bounceAnimator.addUpdateListener(anim -> child.setTranslationY((float) anim.getAnimatedValue()));
        bounceAnimator.start();
    }

    /**
     * Leaves translationY at whatever value the cancelled animation had reached; the next drag or
     * the end of the gesture sets it again.
     */
    private void cancelBounce() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
    }
}
