/*
 * Wraps SeekBar with its own change listener, installed at construction, and forwards only user
 * drags to an OnMusicListener. Starting a drag plays an optional press haptic, records the current
 * twentieth of the bar and opens a popup. Each user move may tick a haptic, tells the listener,
 * and refreshes and moves the popup. Letting go closes the popup and reports the finish. The popup
 * is built once and reused, and its texts and position are read fresh on every show or update.
 */
package com.quavovo.latin100.activity.music.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The play position bar of the music screens (progress and max in milliseconds, the secondary
 * progress shows what is buffered). While it is dragged a small popup above the thumb shows the
 * listener's time text (and lyric line, when it has one); letting go reports
 * onTrackingTouchFinish, where the screens seek.
 */
public class MusicSeekBar extends SeekBar {

    /** Seek haptics tick each time the dragged thumb crosses one twentieth of the bar. */
    private static final int HAPTIC_STEPS = 20;

    public interface OnMusicListener {
        /** The user moved the thumb. */
        void onProgressChanged(MusicSeekBar seekBar);

        /** The user let go of the thumb. */
        void onTrackingTouchFinish(MusicSeekBar seekBar);

        /** Text of the time popup for the current progress. */
        String getTimeText();

        /** Lyric line for the current progress, or null for none. */
        String getLrcText();
    }

    private OnMusicListener mOnMusicListener;
    private boolean mSeekHapticsEnabled;
    private boolean mPressHapticsEnabled;
    private int mPopupColor = Color.parseColor("#CC000000");
    private PopupWindow mTimePopupWindow;
    private TextView mTimeTextView;
    private TextView mLrcTextView;
    private int mLastHapticStep = -1;

    public MusicSeekBar(Context context) {
        super(context);
        init();
    }

    public MusicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Installed through super, so this internal listener drives the popup, the haptics and the
        // OnMusicListener calls; a SeekBar listener set later by a caller would replace it and
        // stop all of them.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code is ignored, so only drags tick or notify.
                if (!fromUser) {
                    return;
                }
                if (mSeekHapticsEnabled && getMax() > 0) {
                    // Max 200000 ms and progress 55000 give 55000*20/200000 = 5; the long cast
                    // keeps the product from overflowing int at very large positions.
                    int step = (int) ((long) progress * HAPTIC_STEPS / getMax());
                    // A tick plays only when the step changes; -1 means no step is recorded yet,
                    // so the first reading is taken silently.
                    if (mLastHapticStep >= 0 && step != mLastHapticStep) {
                        performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                    }
                    mLastHapticStep = step;
                }
                if (mOnMusicListener != null) {
                    mOnMusicListener.onProgressChanged(MusicSeekBar.this);
                }
                updateTimePopup();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mPressHapticsEnabled) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // Seeding the step with the starting position avoids a tick on the first small
                // move; with max 0 it stays -1.
                mLastHapticStep = getMax() > 0 ? (int) ((long) getProgress() * HAPTIC_STEPS / getMax()) : -1;
                showTimePopup();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dismissTimePopup();
                // Cleared so the next drag does not start from a stale step.
                mLastHapticStep = -1;
                if (mOnMusicListener != null) {
                    mOnMusicListener.onTrackingTouchFinish(MusicSeekBar.this);
                }
            }
        });
    }

    public void setOnMusicListener(OnMusicListener onMusicListener) {
        mOnMusicListener = onMusicListener;
    }

    public void setSeekHapticsEnabled(boolean enabled) {
        mSeekHapticsEnabled = enabled;
    }

    public void setPressHapticsEnabled(boolean enabled) {
        mPressHapticsEnabled = enabled;
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setTimePopupWindowViewColor(int color) {
        mPopupColor = color;
        // Recolours a popup that already exists; otherwise the colour is applied when the popup is
        // built.
        if (mTimePopupWindow != null) {
            ((GradientDrawable) mTimePopupWindow.getContentView().getBackground()).setColor(color);
        }
    }

    private void showTimePopup() {
        // Without a listener there are no texts to show, and without a window token the bar is not
        // attached, so no popup can be shown.
        if (mOnMusicListener == null || getWindowToken() == null) {
            return;
        }
        if (mTimePopupWindow == null) {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = dp(8);
            content.setPadding(padding, dp(4), padding, dp(4));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(6));
            background.setColor(mPopupColor);
            content.setBackground(background);
            mTimeTextView = new TextView(getContext());
            mTimeTextView.setTextColor(Color.WHITE);
            mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTimeTextView.setGravity(Gravity.CENTER);
            content.addView(mTimeTextView);
            mLrcTextView = new TextView(getContext());
            mLrcTextView.setTextColor(Color.WHITE);
            mLrcTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLrcTextView.setGravity(Gravity.CENTER);
            mLrcTextView.setMaxLines(1);
            content.addView(mLrcTextView);
            mTimePopupWindow = new PopupWindow(content,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            mTimePopupWindow.setTouchable(false);
            // Turning clipping off lets the popup extend past the screen edges when the thumb is
            // near an end.
            mTimePopupWindow.setClippingEnabled(false);
        }
        fillTimePopup();
        int[] offset = popupOffset();
        mTimePopupWindow.showAsDropDown(this, offset[0], offset[1]);
    }

    private void updateTimePopup() {
        if (mTimePopupWindow == null || !mTimePopupWindow.isShowing()) {
            return;
        }
        fillTimePopup();
        int[] offset = popupOffset();
        mTimePopupWindow.update(this, offset[0], offset[1], -1, -1);
    }

    private void dismissTimePopup() {
        if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
            mTimePopupWindow.dismiss();
        }
    }

    private void fillTimePopup() {
        mTimeTextView.setText(mOnMusicListener.getTimeText());
        String lrc = mOnMusicListener.getLrcText();
        mLrcTextView.setText(lrc);
        // When the listener has no lyric line, that row is removed and the popup shrinks to the
        // time alone.
        mLrcTextView.setVisibility(lrc == null || lrc.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Offset from the bar's bottom left that centres the popup above the thumb. */
    private int[] popupOffset() {
        View content = mTimePopupWindow.getContentView();
        // Measured without limits each time, since the texts change while dragging.
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // A width of 1000, padding of 20 on each side, max 200000 and progress 50000 give track
        // 960 and thumbX 20 + 240 = 260.
        int thumbX = getPaddingLeft() + (getMax() > 0 ? (int) ((long) track * getProgress() / getMax()) : 0);
        int x = thumbX - content.getMeasuredWidth() / 2;
        // The offset is taken from the bar's bottom, so rising by the bar height, the popup height
        // and 4 dp puts the popup just above the bar.
        int y = -(getHeight() + content.getMeasuredHeight() + dp(4));
        return new int[]{x, y};
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is closed on detach so it does not outlive the bar's window.
        dismissTimePopup();
        super.onDetachedFromWindow();
    }
}
