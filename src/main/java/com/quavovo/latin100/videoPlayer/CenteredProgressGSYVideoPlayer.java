/*
 * Extends the standard GSY player so that seek feedback appears centred over the player, with
 * optional haptic ticks while seeking and touch handling that shares gestures with a scrolling
 * parent. Seek-bar drags (onStartTrackingTouch, onProgressChanged, onStopTrackingTouch) and
 * surface swipes (onTouch, touchSurfaceMoveFullLogic, touchSurfaceMove, touchSurfaceUp) all report
 * through showProgressDialog. That method either shows a reusable overlay view inside the player
 * or centres the superclass dialog window on the player. After a seek is released,
 * displayCommittedSeek writes the target into the time text and progress bars at once. A preview
 * start view stands in for the start button while the player is idle.
 */
package com.quavovo.latin100.videoPlayer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.quavovo.latin100.util.SeekHapticTracker;

import java.io.File;
import java.util.Map;

import onez.latin100.R;

/**
 * 控制条的进度在中间
 */

public abstract class CenteredProgressGSYVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * When true, an inline swipe is only ever a horizontal seek, and seek feedback uses the
     * in-view overlay even in fullscreen.
     */
    protected boolean mUsePlayerSeekOverlay;

    /**
     * Inline gesture classification; set back to NONE on each ACTION_DOWN and fixed once a
     * direction is chosen.
     */
    private static final int INLINE_GESTURE_NONE = 0;
    private static final int INLINE_GESTURE_HORIZONTAL = 1;
    private static final int INLINE_GESTURE_VERTICAL = 2;

    /**
     * Given a starting position when a touch or seek-bar drag begins and reset when it ends; its
     * update result decides whether a tick is played.
     */
    private final SeekHapticTracker seekHaptics = new SeekHapticTracker();
    private boolean seekHapticsEnabled;
    /**
     * True while the main progress bar is dragged; it makes showProgressDialog use the in-view
     * overlay even in fullscreen.
     */
    private boolean seekBarTracking;
    /**
     * Last seek-bar target in milliseconds, compared with each new target to find the drag
     * direction.
     */
    private long lastSeekBarPosition;
    /**
     * +1 or -1, passed to showProgressDialog as deltaX so its sign picks the forward or backward
     * icon.
     */
    private float seekBarDirection = 1f;
    /**
     * Inflated on first use, added as a child once, then shown and hidden rather than recreated.
     */
    private View seekProgressOverlay;
    private float inlineDownX;
    private float inlineDownY;
    private int inlineGestureDirection;

    /**
     * The tracker is reset on every toggle so that state from an earlier seek does not carry over.
     */
    public void setSeekHapticsEnabled(boolean enabled) {
        seekHapticsEnabled = enabled;
        seekHaptics.reset();
    }

    private void pulseSeekHaptic(long targetPosition) {
        if (seekHapticsEnabled && seekHaptics.update(targetPosition)) {
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }

    /**
     * Copies the haptic setting when the library moves playback between player instances, but only
     * when both are of this type.
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        if (from instanceof CenteredProgressGSYVideoPlayer
                && to instanceof CenteredProgressGSYVideoPlayer) {
            ((CenteredProgressGSYVideoPlayer) to)
                    .setSeekHapticsEnabled(((CenteredProgressGSYVideoPlayer) from).seekHapticsEnabled);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // Baseline for both direction detection and haptic ticks.
        lastSeekBarPosition = getCurrentPositionWhenPlaying();
        seekHaptics.start(lastSeekBarPosition);
        // Only the main progress bar counts as seek-bar tracking; other bars leave the flag false.
        seekBarTracking = seekBar == mProgressBar;
        seekBarDirection = 1f;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        long duration = getDuration();
        if (fromUser && seekBar == mProgressBar && seekBar.getMax() > 0 && duration > 0) {
            // Maps the bar position to milliseconds in double arithmetic, then clamps to [0,
            // duration]; with a duration of 200000, max 100 and progress 25 the target is 50000.
            long target = Math.max(0,
                    Math.min(duration, (long) (1.0 * duration * progress / seekBar.getMax())));
            // An unchanged target keeps the previous direction, so the icon does not flip back to
            // forward.
            if (target != lastSeekBarPosition) {
                seekBarDirection = target > lastSeekBarPosition ? 1f : -1f;
            }
            seekBarTracking = true;
            lastSeekBarPosition = target;
            showProgressDialog(seekBarDirection, CommonUtil.stringForTime(target), target,
                    CommonUtil.stringForTime(duration), duration);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The target is captured before the super call, so the value displayed afterwards is the
        // bar position as released; -1 means the bar is not the main one, nothing has played yet
        // or lengths are unknown.
        long duration = getDuration();
        long target = seekBar == mProgressBar && mHadPlay && duration > 0 && seekBar.getMax() > 0
                ? (long) (1.0 * duration * seekBar.getProgress() / seekBar.getMax())
                : -1;
        try {
            super.onStopTrackingTouch(seekBar);
            if (target >= 0) {
                displayCommittedSeek(target, duration);
            }
        } finally {
            dismissProgressDialog();
            seekBarTracking = false;
            seekHaptics.reset();
        }
    }

    @Override
    protected void touchSurfaceUp() {
        // Whether a swipe seek happened, its target and the duration are read before
        // super.touchSurfaceUp, so the values used afterwards are those the gesture ended with.
        boolean changedPosition = mChangePosition && getGSYVideoManager() != null
                && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE);
        long target = mSeekTimePosition;
        long duration = getDuration();

        super.touchSurfaceUp();

        if (changedPosition && duration > 0) {
            displayCommittedSeek(target, duration);
        }
    }

    // Shows the committed seek position right away in the time text and progress bars.
    private void displayCommittedSeek(long target, long duration) {
        // Callers pass a positive duration. A position of 30000 in 120000 gives progress 25 on the
        // 0 to 100 scale used by both bars.
        long position = Math.max(0, Math.min(duration, target));
        mCurrentPosition = position;
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        }
        int progress = (int) (position * 100 / duration);
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Clicking the preview start view runs the same handler as the real start button.
        View previewStart = findViewById(R.id.preview_start);
        if (previewStart != null) {
            previewStart.setOnClickListener(view -> {
                if (mStartButton != null) {
                    mStartButton.performClick();
                }
            });
        }
    }

    @Override
    protected void startPrepare() {
        // Applied before the superclass begins preparing playback.
        VodPlaybackConfiguration.apply();
        super.startPrepare();
    }

    @Override
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath,
                             Map<String, String> mapHeadData, String title) {
        boolean setUp = super.setUpLazy(url, cacheWithPlay, cachePath, mapHeadData, title);
        // After a successful lazy setup, the start button is forced visible and its image
        // refreshed, but only when it is the one inside the bottom container.
        if (setUp && mStartButton != null && mBottomContainer != null
                && mBottomContainer.findViewById(com.alsabex.base.R.id.start) == mStartButton) {
            setViewShowState(mStartButton, VISIBLE);
            updateStartImage();
        }
        return setUp;
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        super.setViewShowState(view, visibility);
        View previewStart = findViewById(R.id.preview_start);
        // Set only when the start button lives inside the bottom container; otherwise the preview
        // view is left alone.
        boolean defaultStartVisible = mStartButton != null && mBottomContainer != null
                && mBottomContainer.findViewById(com.alsabex.base.R.id.start) == mStartButton;
        if (previewStart == null || !defaultStartVisible) {
            return;
        }

        // Idle means not started, or an error before anything has played. The preview view then
        // takes the start button's visibility while the real button and bottom controls stay
        // hidden.
        boolean idleOverlay = mCurrentState == CURRENT_STATE_NORMAL
                || (mCurrentState == CURRENT_STATE_ERROR && !mHadPlay);
        if (idleOverlay) {
            if (view == mStartButton) {
                previewStart.setVisibility(visibility);
            }
            mStartButton.setVisibility(INVISIBLE);
            mBottomContainer.setVisibility(INVISIBLE);
            if (mBottomProgressBar != null) {
                mBottomProgressBar.setVisibility(INVISIBLE);
            }
        } else {
            // Once playback has begun the preview view is removed. The bottom container is shown
            // through the superclass so this override does not run again for it.
            previewStart.setVisibility(GONE);
            if (view == mStartButton && visibility == VISIBLE) {
                super.setViewShowState(mBottomContainer, VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every surface touch-down starts haptic tracking from the current position, whatever the
        // screen mode.
        if (v.getId() == R.id.surface_container
                && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            seekHaptics.start(getCurrentPositionWhenPlaying());
        }
        if (v.getId() == R.id.surface_container && !mIfCurrentIsFullscreen && isTouchWiget()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    inlineDownX = event.getX();
                    inlineDownY = event.getY();
                    inlineGestureDirection = INLINE_GESTURE_NONE;
                    // The parent may not intercept until the gesture's direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(event.getX() - inlineDownX);
                    float deltaY = Math.abs(event.getY() - inlineDownY);
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Classified once, after movement passes the touch slop. One axis must exceed
                    // the other by 20 percent: dx 30, dy 20 is horizontal, since 30 > 24; dx 22,
                    // dy 20 stays unclassified and is checked again on the next move.
                    if (inlineGestureDirection == INLINE_GESTURE_NONE
                            && Math.max(deltaX, deltaY) > touchSlop) {
                        if (deltaX > deltaY * 1.2f) {
                            inlineGestureDirection = INLINE_GESTURE_HORIZONTAL;
                        } else if (deltaY > deltaX * 1.2f) {
                            inlineGestureDirection = INLINE_GESTURE_VERTICAL;
                        }
                    }
                    // Vertical drags are handed to the parent so it can scroll; horizontal or
                    // unclassified ones stay with the player.
                    if (inlineGestureDirection == INLINE_GESTURE_VERTICAL) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        boolean handled = super.onTouch(v, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            seekHaptics.reset();
            // On cancel, the overlay is hidden and the seek-bar flag cleared here.
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dismissProgressDialog();
                seekBarTracking = false;
            }
        }
        // Surface events are consumed whenever touch control is enabled for the current mode,
        // whatever the super call returned.
        if (v.getId() == R.id.surface_container
                && ((mIfCurrentIsFullscreen && isTouchWigetFull())
                || (!mIfCurrentIsFullscreen && isTouchWiget()))) {
            return true;
        }
        return handled;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Inline overlay mode only starts a position change for a horizontal gesture past
        // mThreshold, recording the start position as the baseline. Brightness and volume are
        // never started here.
        if (mUsePlayerSeekOverlay && !mIfCurrentIsFullscreen) {
            if (inlineGestureDirection == INLINE_GESTURE_HORIZONTAL && absDeltaX >= mThreshold) {
                cancelProgressTimer();
                mChangePosition = true;
                mDownPosition = getCurrentPositionWhenPlaying();
            }
            return;
        }

        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // Without the overlay, inline gestures still cannot change brightness or volume.
        if (!mIfCurrentIsFullscreen) {
            mBrightness = false;
            mChangeVolume = false;
        }
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float absDeltaY) {
        // Offset scales with the fraction of width swiped: mDownPosition 60000, deltaX 100, width
        // 1000, duration 600000 and mSeekRatio 1 give 120000, clamped to [0, duration].
        if (mUsePlayerSeekOverlay && !mIfCurrentIsFullscreen && mChangePosition) {
            long duration = getDuration();
            int width = getWidth();
            if (duration > 0 && width > 0) {
                mSeekTimePosition = (long) (mDownPosition + 1.0 * deltaX * duration / width / mSeekRatio);
                mSeekTimePosition = Math.max(0, Math.min(duration, mSeekTimePosition));
                showProgressDialog(deltaX, CommonUtil.stringForTime(mSeekTimePosition), mSeekTimePosition,
                        CommonUtil.stringForTime(duration), duration);
            }
            return;
        }

        super.touchSurfaceMove(deltaX, deltaY, absDeltaY);
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, long seekTimePosition,
                                      String totalTime, long totalTimeDuration) {
        // Haptics fire on every feedback path as long as the duration is known.
        if (totalTimeDuration > 0) {
            pulseSeekHaptic(seekTimePosition);
        }

        // The superclass dialog window is used only for fullscreen swipe seeks without the overlay
        // mode.
        if (!mUsePlayerSeekOverlay && mIfCurrentIsFullscreen && !seekBarTracking) {
            showWindowProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
            return;
        }

        if (seekProgressOverlay == null) {
            seekProgressOverlay = LayoutInflater.from(getContext())
                    .inflate(getProgressDialogLayoutId(), this, false);
            if (seekProgressOverlay instanceof LinearLayout) {
                ((LinearLayout) seekProgressOverlay).setGravity(Gravity.CENTER);
            }
            mDialogProgressBar = seekProgressOverlay.findViewById(getProgressDialogProgressId());
            mDialogSeekTime = seekProgressOverlay.findViewById(getProgressDialogCurrentDurationTextId());
            mDialogTotalTime = seekProgressOverlay.findViewById(getProgressDialogAllDurationTextId());
            mDialogIcon = seekProgressOverlay.findViewById(getProgressDialogImageId());
            if (mDialogProgressBar != null && mDialogProgressBarDrawable != null) {
                mDialogProgressBar.setProgressDrawable(mDialogProgressBarDrawable);
            }
            if (mDialogTotalTime != null
                    && mDialogProgressNormalColor != -11) {
                mDialogTotalTime.setTextColor(mDialogProgressNormalColor);
            }
            if (mDialogSeekTime != null
                    && mDialogProgressHighLightColor != -11) {
                mDialogSeekTime.setTextColor(mDialogProgressHighLightColor);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(seekProgressOverlay, lp);
        } else {
            // The dialog fields are bound again on each call because the window-dialog path uses
            // the same fields.
            mDialogProgressBar = seekProgressOverlay.findViewById(getProgressDialogProgressId());
            mDialogSeekTime = seekProgressOverlay.findViewById(getProgressDialogCurrentDurationTextId());
            mDialogTotalTime = seekProgressOverlay.findViewById(getProgressDialogAllDurationTextId());
            mDialogIcon = seekProgressOverlay.findViewById(getProgressDialogImageId());
        }

        seekProgressOverlay.setVisibility(VISIBLE);
        // Raised above the other children so the surface and controls do not cover it.
        seekProgressOverlay.bringToFront();
        if (mDialogSeekTime != null) {
            mDialogSeekTime.setText(seekTime);
        }
        if (mDialogTotalTime != null) {
            mDialogTotalTime.setText("/" + totalTime);
        }
        if (mDialogProgressBar != null && totalTimeDuration > 0) {
            // Same 0 to 100 scale as the player's bars: 45000 of 90000 gives 50.
            mDialogProgressBar.setProgress((int) (seekTimePosition * 100 / totalTimeDuration));
        }
        if (mDialogIcon != null) {
            mDialogIcon.setBackgroundResource(deltaX > 0
                    ? R.drawable.video_seek_prompt_forward
                    : R.drawable.video_seek_prompt_backward);
        }
    }

    @Override
    protected void dismissProgressDialog() {
        // Hides the in-view overlay, then lets the superclass dismiss its own dialog.
        if (seekProgressOverlay != null) {
            seekProgressOverlay.setVisibility(GONE);
        }
        super.dismissProgressDialog();
    }

    private void showWindowProgressDialog(float deltaX, String seekTime, long seekTimePosition,
                                          String totalTime, long totalTimeDuration) {
        // After the superclass fills the dialog, the total time and icon are rewritten to match
        // the overlay's format.
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        if (mDialogTotalTime != null) {
            mDialogTotalTime.setText("/" + totalTime);
        }
        if (mDialogIcon != null) {
            mDialogIcon.setBackgroundResource(deltaX > 0
                    ? R.drawable.video_seek_prompt_forward
                    : R.drawable.video_seek_prompt_backward);
        }
        // Positioning needs both the dialog and a laid-out player.
        if (mProgressDialog == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        Window window = mProgressDialog.getWindow();
        if (window == null) {
            return;
        }

        // With CENTER gravity, x and y are offsets from the visible frame's centre. A player at
        // (0,100) sized 1080x600 has its centre at (540,400); a 1080x2200 frame has its centre at
        // (540,1100), giving offsets 0 and -700.
        int[] location = new int[2];
        getLocationOnScreen(location);
        float centerX = location[0] + getWidth() / 2f;
        float centerY = location[1] + getHeight() / 2f;
        Rect playableFrame = new Rect();
        getRootView().getWindowVisibleDisplayFrame(playableFrame);
        // An empty visible frame falls back to the full display size.
        if (playableFrame.isEmpty()) {
            playableFrame.set(0, 0, getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = Math.round(centerX - playableFrame.exactCenterX());
        params.y = Math.round(centerY - playableFrame.exactCenterY());
        window.setAttributes(params);
    }

    @Override
    public int getProgressDialogLayoutId() {
        // Inflated by showProgressDialog for the in-view overlay.
        return R.layout.video_progress_dialog_inline;
    }

    public CenteredProgressGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CenteredProgressGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteredProgressGSYVideoPlayer(Context context) {
        super(context);
    }
}
