/*
 * Moves a header out of view before the inner list scrolls, by scrolling the whole layout between
 * 0 and the header's height and steering touches itself. onMeasure fixes that range, scrollTo
 * clamps every scroll to it, dispatchTouchEvent decides on each drag whether the layout or its
 * children move, and computeScroll plays out a fling started when the finger lifts. The helper's
 * current container decides when a downward drag may move the layout.
 */
package com.quavovo.latin100.views.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the inner list (see
 * {@link ScrollableHelper}) scrolls. The layout is measured one header height taller than its
 * viewport, so the children below the header (tabs, pager) fill the viewport once the header is
 * gone. Dragging up first hides the header; dragging down first scrolls the inner list to its top
 * and only then brings the header back. Horizontal drags are left to the children.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;

    /** Scroll offset at which the header is fully hidden. */
    private int mMaxY;

    private float mDownX;
    private float mDownY;
    /**
     * Updated on every move, so each dy is the step since the previous event, not the distance
     * since the down.
     */
    private float mLastY;
    /** Direction of the current gesture is known: vertical or horizontal. */
    private boolean mDirectionDecided;
    private boolean mVerticalDrag;
    /** The children got a cancel because the layout itself is moving with the finger. */
    private boolean mChildrenCancelled;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    /**
     * Pull-to-refresh may start only when the header is fully shown and the inner list is at its
     * top.
     */
    public boolean canPtr() {
        return getScrollY() <= 0 && mHelper.isTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header is measured with an unbounded height so its full content height counts.
            measureChildWithMargins(header, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            mMaxY = header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        } else {
            mMaxY = 0;
        }
        // Example: if the parent offers 1000px and the header is 300px tall, mMaxY is 300 and the
        // layout measures 1300px tall, which leaves 1000px, the viewport height, below the header.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A shorter header after a relayout must not leave the layout scrolled past its end.
        if (getScrollY() > mMaxY) {
            scrollTo(0, mMaxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // x is ignored and y is held in [0, mMaxY]; scrollTo(0, 450) with mMaxY 300 ends at 300.
        // scrollBy and the fling in computeScroll also pass through this method.
        super.scrollTo(0, Math.max(0, Math.min(y, mMaxY)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling, so the header stays where the finger caught
                // it.
                mScroller.abortAnimation();
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDirectionDecided = false;
                mVerticalDrag = false;
                mChildrenCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Example: a previous y of 500 and a y of 490 give dy = 10, meaning the finger
                // moved up.
                int dy = (int) (mLastY - y);
                mLastY = y;
                if (!mDirectionDecided) {
                    float distanceX = Math.abs(x - mDownX);
                    float distanceY = Math.abs(y - mDownY);
                    // A drag counts as vertical only when it is past the slop and steeper than it
                    // is wide. Once decided, the direction holds until the next down, so a
                    // horizontal drag never moves the layout. Movement inside the slop is not
                    // applied.
                    if (distanceY > mTouchSlop && distanceY > distanceX) {
                        mDirectionDecided = true;
                        mVerticalDrag = true;
                    } else if (distanceX > mTouchSlop) {
                        mDirectionDecided = true;
                    }
                }
                if (mVerticalDrag) {
                    // dy > 0: the finger moves up and the content follows it up.
                    boolean layoutMoves = (dy > 0 && getScrollY() < mMaxY)
                            || (dy < 0 && getScrollY() > 0 && mHelper.isTop());
                    // Example: at scrollY 120 of a mMaxY of 300, dy 10 scrolls to 130. At 300,
                    // upward drags fall through to the list, and a downward drag moves the layout
                    // only once the list is at its top.
                    if (layoutMoves) {
                        scrollBy(0, dy);
                        // Children get a single cancel, so a list or pager that saw the down
                        // neither scrolls nor treats the gesture as a tap.
                        if (!mChildrenCancelled) {
                            mChildrenCancelled = true;
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // While the layout moves, moves are not forwarded to the children.
                        return true;
                    }
                    if (mChildrenCancelled) {
                        // The header reached its end; the rest of the drag belongs to the inner
                        // list, which starts a fresh gesture here.
                        mChildrenCancelled = false;
                        // The fresh down carries the current coordinates, so the list measures its
                        // drag from this point.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The gesture belongs to the layout only if the children were cancelled; otherwise
                // the children handled it and get the up as usual.
                boolean layoutOwnedGesture = mChildrenCancelled;
                if (layoutOwnedGesture && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        // The velocity is negated because a finger moving up has a negative y
                        // velocity while the scroll value grows. The fling is bounded to [0,
                        // mMaxY].
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mMaxY);
                        postInvalidateOnAnimation();
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mChildrenCancelled = false;
                // Children that already got a cancel must not also receive this up or cancel.
                if (layoutOwnedGesture) {
                    return true;
                }
                break;
            }
        }
        // All other events reach the children unchanged. Returning true keeps the rest of the
        // gesture coming to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a running fling by one frame; scrollTo keeps each step inside the header range.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
