/*
 * Draws one line of text that stays centered when it fits and otherwise scrolls left in an endless
 * loop after a two-second pause. setText and resumeScrolling reset the shared start time that
 * onDraw measures the scroll offset from. onDraw keeps itself going by scheduling the next frame,
 * but only while running is true.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class LoopingSongTitleView extends View {

    private static final long START_DELAY_MS = 2000L;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Gap between the end of the text and the next copy, 30 dp, so 60 px at density 2. The speed
     * equals it, so the text moves 30 dp per second.
     */
    private final float spacingPx;
    private final float speedPxPerSecond;
    private String text = "";
    private long startTimeMs;
    private boolean running;

    public LoopingSongTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacingPx = getResources().getDisplayMetrics().density * 30f;
        speedPxPerSecond = spacingPx;
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                18f,
                getResources().getDisplayMetrics()
        ));
    }

    public void setText(String text) {
        final String nextText = text == null ? "" : text;
        // Returning on the same text keeps an unchanged title from restarting the scroll and its
        // delay.
        if (this.text.equals(nextText)) {
            return;
        }
        this.text = nextText;
        setContentDescription(nextText);
        startTimeMs = SystemClock.uptimeMillis();
        invalidate();
    }

    public void resumeScrolling() {
        running = true;
        startTimeMs = SystemClock.uptimeMillis();
        invalidate();
    }

    public void pauseScrolling() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centers the span from ascent to descent. Ascent is negative, so height 60, ascent -20
        // and descent 5 give a baseline of 37.5.
        final float baseline = (getHeight() - metrics.ascent - metrics.descent) / 2f;
        final float textWidth = textPaint.measureText(text);
        if (textWidth <= getWidth()) {
            canvas.drawText(text, (getWidth() - textWidth) / 2f, baseline, textPaint);
            return;
        }
        final float period = textWidth + spacingPx;
        // Negative during the start delay and zero while paused, which pins the text at its left
        // edge.
        final long elapsedMs = running ? SystemClock.uptimeMillis() - startTimeMs - START_DELAY_MS : 0L;
        // With width 300 and spacing 60 the period is 360; 7000 ms past the delay gives 420 px,
        // wrapped to an offset of 60.
        final float offset = elapsedMs > 0
                ? (elapsedMs * speedPxPerSecond / 1000f) % period
                : 0f;
        canvas.drawText(text, -offset, baseline, textPaint);
        // The second copy starts one period later, so it fills the space the first copy leaves and
        // the loop has no seam.
        canvas.drawText(text, period - offset, baseline, textPaint);
        if (running) {
            if (elapsedMs <= 0L) {
                // Waits out the rest of the delay: 500 ms after start, elapsed is -1500, so the
                // next frame comes 1501 ms later.
                postInvalidateDelayed(1L - elapsedMs);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
