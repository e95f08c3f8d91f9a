/*
 * Draws a ring with a coloured arc and a thumb, and turns touches on the ring into a side flag
 * (mOpposite) and a process value (mProcess) that together encode the speed. onTouchEvent claims a
 * gesture only if it starts on the ring and the listener allows it. It then feeds each move to
 * moveThumbTo, which converts the touch angle, keeps the thumb from crossing the bottom, ticks
 * haptics on every speed step and notifies the listener. Setters called from code only change
 * state and redraw; they never call the listener.
 */
package com.quavovo.latin100.activity.music.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.quavovo.latin100.interfaces.MusicOnTouchListener;

import onez.latin100.R;

/**
 * The round speed dial of the player. The top of the ring is the normal speed. Dragging the thumb
 * clockwise over the right half speeds up: process 0..MAX from the top down to the bottom.
 * Dragging counter-clockwise over the left half slows down ("opposite"): process MAX at the top
 * down to 0 at the bottom. The listener gets the direction and the process; the player turns them
 * into a speed (+0..+50 % or -50..0 %).
 * <p>
 * A touch starts only on the ring, and only when the MusicOnTouchListener allows it (the music
 * VIP check of the player).
 */
public class CircleSeekBar extends View {

    public static final int MAX = 100;

    /** Speed haptics tick on every 5 % of speed. */
    private static final int HAPTIC_SPEED_STEP = 5;
    private static final int SLOW_DOWN_COLOR = Color.parseColor("#4FC3F7");

    public interface OnSeekBarChangeListener {
        /**
         * isSpeedDown: the thumb is on the slow-down side; curValue: the process 0..MAX.
         */
        void onChanged(CircleSeekBar seekbar, boolean isSpeedDown, int curValue);
    }

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Resolved once in the constructor; the arc uses it on the speed-up side and SLOW_DOWN_COLOR
     * on the slow-down side.
     */
    private final int mSpeedUpColor;

    private boolean mOpposite;
    /**
     * Always within 0..MAX, because setCurProcess clamps it and moveThumbTo only produces values
     * in that range.
     */
    private int mProcess;
    private boolean mSpeedHapticsEnabled;
    /**
     * True only between an accepted ACTION_DOWN and the matching up or cancel.
     */
    private boolean mTracking;
    private MusicOnTouchListener mMusicOnTouchListener;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpeedUpColor = ContextCompat.getColor(context, R.color.orange_press_color);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.parseColor("#33FFFFFF"));
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(Color.WHITE);
        mThumbBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setSpeedHapticsEnabled(boolean enabled) {
        mSpeedHapticsEnabled = enabled;
    }

    public void setMusicOnTouchListener(MusicOnTouchListener musicOnTouchListener) {
        mMusicOnTouchListener = musicOnTouchListener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    /**
     * true puts the dial on the slow-down side.
     */
    public void setCurrentOpposite(boolean opposite) {
        mOpposite = opposite;
        invalidate();
    }

    /**
     * Sets the process (0..MAX) on the current side.
     */
    public void setCurProcess(int process) {
        // 130 becomes 100 and -5 becomes 0; the side is left unchanged.
        mProcess = Math.max(0, Math.min(MAX, process));
        invalidate();
    }

    /**
     * Back to the normal speed.
     */
    public void resetProcess() {
        mOpposite = false;
        mProcess = 0;
        invalidate();
    }

    private float strokeWidth() {
        // At least 4 dp, or a fortieth of the smaller side when that is larger: a 400 px square
        // gives 10 px whenever 4 dp is less.
        return Math.max(dp(4), Math.min(getWidth(), getHeight()) / 40f);
    }

    private float thumbRadius() {
        return strokeWidth() * 1.6f;
    }

    private float ringRadius() {
        // The thumb radius is subtracted so the thumb, drawn centred on the ring, stays inside the
        // padded area.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - thumbRadius();
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /** Angle of the thumb, degrees clockwise from the top; negative on the slow-down side. */
    private float thumbSweep() {
        // Process 40 on the speed-up side sweeps 72 degrees; on the slow-down side it sweeps
        // -(100-40)*180/100 = -108, which is 108 degrees counter-clockwise.
        return mOpposite ? -(MAX - mProcess) * 180f / MAX : mProcess * 180f / MAX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = ringRadius();
        // A view too small for the thumb has no ring to draw.
        if (radius <= 0) {
            return;
        }
        float stroke = strokeWidth();
        float cx = centerX();
        float cy = centerY();
        mRingPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(mOpposite ? SLOW_DOWN_COLOR : mSpeedUpColor);
        mThumbBorderPaint.setStrokeWidth(stroke / 2f);
        mThumbBorderPaint.setColor(mArcPaint.getColor());
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        float sweep = thumbSweep();
        if (sweep != 0f) {
            // Starting at -90 puts the arc's origin at the top, and a negative sweep draws it
            // counter-clockwise.
            canvas.drawArc(mOval, -90f, sweep, false, mArcPaint);
        }
        // Subtracting 90 turns the top-based angle into Android's right-based one, where positive
        // y points down.
        double angle = Math.toRadians(sweep - 90f);
        float tx = cx + (float) (radius * Math.cos(angle));
        float ty = cy + (float) (radius * Math.sin(angle));
        canvas.drawCircle(tx, ty, thumbRadius(), mThumbPaint);
        canvas.drawCircle(tx, ty, thumbRadius(), mThumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnRing(event.getX(), event.getY())) {
                    return false;
                }
                // A refused touch returns false, so the gesture goes on to other views.
                if (mMusicOnTouchListener != null && !mMusicOnTouchListener.musicVip()) {
                    return false;
                }
                mTracking = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps scrolling parents from taking over the drag while the thumb is
                    // tracked.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveThumbTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    moveThumbTo(event.getX(), event.getY());
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTracking) {
                    return false;
                }
                mTracking = false;
                ViewParent upParent = getParent();
                if (upParent != null) {
                    upParent.requestDisallowInterceptTouchEvent(false);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a real lift counts as a click; a cancel just ends tracking.
                    performClick();
                }
                return true;
            default:
                return mTracking;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean isOnRing(float x, float y) {
        float radius = ringRadius();
        // The touch band reaches at least 24 dp to each side of the ring, even when the thumb is
        // drawn smaller.
        float band = Math.max(dp(24), thumbRadius() * 2f);
        double distance = Math.hypot(x - centerX(), y - centerY());
        return distance >= radius - band && distance <= radius + band;
    }

    private void moveThumbTo(float x, float y) {
        // Degrees clockwise from the top, 0..360.
        double angle = Math.toDegrees(Math.atan2(x - centerX(), -(y - centerY())));
        if (angle < 0) {
            angle += 360;
        }
        boolean opposite;
        int process;
        // Angle 90 gives speed-up process 50. Angle 270 gives 100 - round(90/180*100) = 50 on the
        // slow-down side, and angle 350 gives 100 - 6 = 94.
        if (angle <= 180) {
            opposite = false;
            process = (int) Math.round(angle / 180.0 * MAX);
        } else {
            opposite = true;
            process = MAX - (int) Math.round((360.0 - angle) / 180.0 * MAX);
        }
        // Passing the bottom would jump from the fastest to the slowest speed, so the thumb stays
        // at the end of its side instead.
        if (!mOpposite && mProcess >= MAX * 9 / 10 && opposite && angle < 270) {
            opposite = false;
            process = MAX;
        } else if (mOpposite && mProcess <= MAX / 10 && !opposite && angle > 90) {
            opposite = true;
            process = 0;
        }
        // No change means no redraw, no haptic and no listener call.
        if (opposite == mOpposite && process == mProcess) {
            return;
        }
        // The old step is taken before the state changes so the old and new speeds can be
        // compared.
        int oldSpeedStep = speedOffset(mOpposite, mProcess) / HAPTIC_SPEED_STEP;
        mOpposite = opposite;
        mProcess = process;
        // Speed-up process 18 is +9 % (step 1) and process 20 is +10 % (step 2), so that move
        // plays one tick.
        if (mSpeedHapticsEnabled && speedOffset(opposite, process) / HAPTIC_SPEED_STEP != oldSpeedStep) {
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
        invalidate();
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onChanged(this, opposite, process);
        }
    }

    /** The speed change in percent that the side and process stand for. */
    private static int speedOffset(boolean opposite, int process) {
        // Speed-up process 60 gives +30, and slow-down process 60 gives (60-100)/2 = -20. Integer
        // division truncates toward zero, so process 1 gives 0.
        return opposite ? (process - MAX) / 2 : process / 2;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
