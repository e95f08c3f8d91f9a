/*
 * A text view that draws its single text line itself with the widget's paint. When the text is
 * wider than the view, it scrolls the text left one pixel per frame and wraps it back to the right
 * edge once it has fully left. Measuring records the size offered by the parent. The first draw
 * after construction or a text change rebuilds the text, width, baseline and scroll state. With
 * scrolling disabled, overlong text is cut and "..." is appended, and short text can be
 * right-aligned. The scroll offset and running flag are carried through saved instance state.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HorizontalTextView extends AppCompatTextView {

    private static final String POINT = "...";
    // 水平滚动文本的长度
    private float textLength = 0f;
    // 外层容器的宽度
    private float viewWidth = 0f;
    // 外层容器的高度
    private float viewHeight = 0f;
    // 每次滚动的位移
    private float step = 0f;
    // 显示的y坐标
    private float y = 0f;
    // 是否开始滚动
    public boolean isStarting = false;

    // 绘制水平滚动的文本的画笔
    private Paint paint = null;
    private Paint mBitPaint = null;
    private Bitmap mBitmap;

    // 文本内容
    private String text = "";
    // 是否初始
    private boolean isInit = false;

    /**
     * These two settings are read only while rebuilding, so a change takes effect after the next
     * text change or re-init.
     */
    private boolean isCanScroll = true;

    private boolean textMarginRight = false;

    public HorizontalTextView(Context context) {
        super(context);
        // Unlike the attribute constructors, this one leaves isInit as the rebuild set it, with
        // viewWidth still 0. The first draw therefore does not rebuild again.
        initTextView();
    }

    public HorizontalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextView();
        // Measure has not run yet, so the first draw initializes again with the real size.
        isInit = false;
    }

    public HorizontalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextView();
        isInit = false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Only the scroll offset and running flag are saved. Text, sizes and baseline are
        // recomputed from the view itself.
        SavedState savedState = new SavedState(parcelable);
        savedState.step = step;
        savedState.isStarting = isStarting;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State not produced by this class is passed straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        step = savedState.step;
        isStarting = savedState.isStarting;
    }

    public static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }
        };

        public boolean isStarting = false;
        public float step = 0.0f;

        private SavedState(Parcel in) {
            super(in);
            // Fields are read in the order writeToParcel writes them: a one-element boolean array,
            // then the float. Any read failure leaves the defaults false and 0.
            try {
                boolean[] flags = new boolean[1];
                in.readBooleanArray(flags);
                isStarting = flags[0];
                step = in.readFloat();
            } catch (Exception e) {

            }
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBooleanArray(new boolean[]{this.isStarting});
            out.writeFloat(this.step);
        }
    }

    /**
     * 设置是否可以滚动
     *
     * @param isCanScroll true 可以 false 不可以 默认true
     */
    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    /**
     * 设置文本内容靠右边
     *
     * @param textMarginRight
     */
    public void setTextMarginRight(boolean textMarginRight) {
        this.textMarginRight = textMarginRight;
    }

    /**
     * 开始滚动
     */
    private void startScroll() {
        isStarting = true;
        // invalidate schedules onDraw, which keeps the scroll going frame by frame.
        invalidate();
    }

    /**
     * 停止滚动
     */
    private void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isInit) {
            initTextView();
        }

        // super.onDraw is not called, so this is the only text drawn, at the current offset on the
        // precomputed baseline.
        canvas.drawText(text, step, y, paint);

        if (!isStarting) {
            return;
        }

        // For example, with textLength 300 the offset reaches -301 after 301 frames, the text is
        // fully off the left edge, and it restarts at viewWidth (say 200) to re-enter from the
        // right.
        step -= 1;
        if (-step > textLength) {
            step = viewWidth;
        }

        // Requesting another frame on every draw keeps the scroll running for as long as
        // isStarting is true.
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Forces the next draw to re-read and re-measure the new text.
        isInit = false;
    }

    private void initTextView() {

        // Uses the widget's own paint, so its typeface and size match the text view.
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());

        text = getText().toString().trim();

        // 获取文本的长度
        textLength = paint.measureText(text);

        // 文字开始滚动的x起始坐标
        step = 0.0f;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This centres the glyph box vertically: with top -30 and bottom 8 the distance is 38/2 -
        // 8 = 11, placing the baseline 11 px below the view's middle.
        float distance = (fontMetrics.bottom - fontMetrics.top) / 2
                - fontMetrics.bottom;
        y = getHeight() / 2 + (int) distance;

        //判断能否滚动
        if (textLength > viewWidth) {
            // Reached only when the text is wider than the view. While viewWidth is still 0, any
            // non-empty text lands here.
            if (isCanScroll) {
                startScroll();
            } else {
                //设置后面添加...
                reInitTextWithPoint();
                stopScroll();
            }
        } else {
            //右边占位
            if (textMarginRight) {
                // This right-aligns short text: a viewWidth of 200 and a textLength of 120 start
                // drawing at x = 80.
                step = viewWidth - textLength;
            }
            stopScroll();
        }

        isInit = true;
    }

    /**
     * 文本超出宽度时截短并在末尾添加...
     */
    private void reInitTextWithPoint() {
        TextPaint ePaint = new TextPaint();
        ePaint.setTextSize(getTextSize());
        // Removes one char at a time until the text plus "..." fits. A width narrower than "..."
        // empties the text and removal stops there.
        while (text.length() > 0 && ePaint.measureText(text) >= viewWidth - ePaint.measureText(POINT)) {
            // Each pass re-measures the shortened text against the width left after the ellipsis.
            text = text.substring(0, text.length() - 1);
        }
        text = text + POINT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken as they are, so the view claims the full size offered even
        // under an AT_MOST spec.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);// 获取宽度
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);// 获取高度
        // 设置文控件的宽度和高度
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

}
