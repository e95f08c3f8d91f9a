/*
 * Draws a five-row text picker whose position is a single float, mOffset, in pixels along the
 * list. Touch moves change mOffset directly. When the finger lifts, an OverScroller either flings
 * it or eases it to the nearest row, and computeScroll drives that scroller while mSettling is
 * set. Only when the scroller stops on a whole row does settle update mSelectedIndex and call the
 * listener, so the index changes at rest and never during a drag.
 */
package com.quavovo.latin100.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel of text items. The centre row, between two lines, is the selected one;
 * the rows above and below fade out. Dragging or flinging moves the wheel, which always comes to
 * rest on a whole row; the listener hears of the row it rests on when that row changed. setItems
 * only sets the rows and the selection, without calling the listener.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    /** Rows shown at once: the selected one and two on each side. */
    private static final int VISIBLE_ROWS = 5;
    private static final int HALF_ROWS = VISIBLE_ROWS / 2;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFE5E5E5;

    private final List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    /** Wheel position in px: row i is centred when mOffset is i * mItemHeight. */
    private float mOffset;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40dp in pixels, for example 120px at density 3. It sets the row spacing, the height and the
     * extra width.
     */
    private final int mItemHeight;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private float mDownY;
    /**
     * Set only after the finger passes the touch slop, so a tap does not move the wheel.
     */
    private boolean mDragging;
    /**
     * computeScroll runs on every redraw. This flag keeps it from settling or notifying unless a
     * fling or snap was actually started, for example during a drag or after setItems.
     */
    private boolean mSettling;

    private OnItemSelectedListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    /**
     * Replaces the rows and selects the row at initialIndex (held inside the list).
     */
    public void setItems(List<String> items, int initialIndex) {
        // Stops a running fling, so it can neither overwrite the new offset nor report a row of
        // the old list.
        mScroller.forceFinished(true);
        mSettling = false;
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // Example: with 10 items, an initialIndex of 15 becomes 9 and -3 becomes 0; an empty list
        // selects 0.
        mSelectedIndex = mItems.isEmpty() ? 0 : Math.max(0, Math.min(initialIndex, mItems.size() - 1));
        // Jumps straight to the row, with no animation and no listener call.
        mOffset = mSelectedIndex * mItemHeight;
        // A new layout pass is requested because the measured width depends on the widest item.
        requestLayout();
        invalidate();
    }

    public String getSelectedItem() {
        return mItems.isEmpty() ? "" : mItems.get(mSelectedIndex);
    }

    public int getSelectedPosition() {
        return mSelectedIndex;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : mItems) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(item));
        }
        // Example: the widest text at 90px plus a 120px row height and no padding gives 210px,
        // which leaves half a row of space on each side of the centred text.
        int wantedWidth = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        // Always room for five rows, for example 600px at a row height of 120px, whatever the
        // number of items.
        int wantedHeight = mItemHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // The two lines mark the top and bottom of the centre row; they are drawn even when the
        // list is empty.
        float lineTop = centerY - mItemHeight / 2f;
        float lineBottom = centerY + mItemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, mLinePaint);
        canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, mLinePaint);

        if (mItems.isEmpty()) {
            return;
        }
        // The row whose centre is nearest the view's centre at this offset.
        int centerRow = Math.round(mOffset / mItemHeight);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the middle of the glyphs, not the baseline, sits on the row
        // centre.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Scans one row past each visible edge, so rows partly scrolled in at the top or bottom
        // are still drawn.
        for (int i = centerRow - HALF_ROWS - 1; i <= centerRow + HALF_ROWS + 1; i++) {
            if (i < 0 || i >= mItems.size()) {
                continue;
            }
            // Example: at a row height of 120 and an offset of 250, row 3 is centred at centerY +
            // 360 - 250 = centerY + 110, a distance of about 0.92 rows.
            float rowCenter = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(rowCenter - centerY) / mItemHeight;
            // A row more than 2.5 rows from the centre lies outside the five visible rows.
            if (distance > HALF_ROWS + 0.5f) {
                continue;
            }
            boolean centred = distance < 0.5f;
            int color = centred ? SELECTED_COLOR : NORMAL_COLOR;
            // Example: distances 0, 1 and 2 give alpha values of 255, 170 and 85; the 0.2 floor
            // keeps any row at 51 or more.
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (HALF_ROWS + 1)));
            mTextPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawText(mItems.get(i), centerX, rowCenter + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel does not consume touches, so they go to the default handling.
        if (mItems.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mDragging = false;
                mDownY = event.getY();
                mLastY = mDownY;
                // Asks the parent not to intercept, so the rest of the gesture stays with the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving down lowers the offset and brings earlier rows to the
                    // centre; for example, 240 with a 30px downward move becomes 210. The clamp
                    // stops the wheel at the first and last rows.
                    mOffset = clampOffset(mOffset - (y - mLastY));
                    invalidate();
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // Flings in offset pixels with the velocity negated and bounded to [0,
                        // maxOffset]. It can end between rows, which computeScroll then corrects.
                        mScroller.fling(0, (int) mOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        mSettling = true;
                        postInvalidateOnAnimation();
                    } else {
                        snapToRow();
                    }
                } else {
                    // A tap that never became a drag still snaps, re-centring the nearest row.
                    snapToRow();
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToRow();
                releaseTracker();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mSettling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            // The scroller's bounds already match the clamp range; clamping again also covers a
            // snap whose target was clamped.
            mOffset = clampOffset(mScroller.getCurrY());
            postInvalidateOnAnimation();
            return;
        }
        // Example: a fling that ends at 130 with a row height of 120 rests at 120, which is 10px
        // off. A snap animation then runs, and this branch completes on a later pass.
        float rest = Math.round(mOffset / mItemHeight) * (float) mItemHeight;
        if (Math.abs(rest - mOffset) >= 1f) {
            snapToRow();
            return;
        }
        // Sets the exact row position so no sub-pixel remainder stays on screen.
        mOffset = rest;
        mSettling = false;
        invalidate();
        settle(Math.round(rest / mItemHeight));
    }

    private void snapToRow() {
        scrollToRow(Math.round(mOffset / mItemHeight));
    }

    private void scrollToRow(int row) {
        // Example: row 12 in a 10-item list targets row 9. The animation lasts 250 ms and starts
        // from the offset truncated to whole pixels.
        int target = Math.max(0, Math.min(mItems.size() - 1, row)) * mItemHeight;
        mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, 250);
        mSettling = true;
        postInvalidateOnAnimation();
    }

    private void settle(int row) {
        int index = Math.max(0, Math.min(mItems.size() - 1, row));
        // The listener hears only about real changes, so settling back on the same row stays
        // silent.
        if (index == mSelectedIndex) {
            return;
        }
        mSelectedIndex = index;
        if (mListener != null) {
            mListener.onItemSelected(index, mItems.get(index));
        }
    }

    private float clampOffset(float offset) {
        return Math.max(0, Math.min(maxOffset(), offset));
    }

    private int maxOffset() {
        // Offset at which the last row is centred; it is 0 for an empty or single-item list.
        return Math.max(0, mItems.size() - 1) * mItemHeight;
    }

    private void releaseTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
