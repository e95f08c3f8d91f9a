// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: the concrete player view with the seek,
// volume and brightness dialogs. Without a layout of its own (getLayoutId() 0) its controls are built
// in code; a subclass may name a layout instead, and getProgressDialogLayoutId() a layout for the seek
// dialog, whose views are found by the id names duration_progressbar, tv_current, tv_duration and
// duration_image_tip.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    protected Dialog mProgressDialog;
    protected Dialog mVolumeDialog;
    protected Dialog mBrightnessDialog;
    protected ProgressBar mDialogProgressBar;
    protected ProgressBar mDialogVolumeProgressBar;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected TextView mBrightnessDialogTv;
    protected ImageView mDialogIcon;
    protected Drawable mDialogProgressBarDrawable;
    /** -11 means "not set": the dialog texts keep their own colours. */
    protected int mDialogProgressHighLightColor = -11;
    protected int mDialogProgressNormalColor = -11;

    private View mProgressDialogView;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /** The layout of the seek dialog, or 0 to build it in code. */
    public int getProgressDialogLayoutId() {
        return 0;
    }

    private int idByName(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public int getProgressDialogProgressId() {
        return idByName("duration_progressbar");
    }

    public int getProgressDialogCurrentDurationTextId() {
        return idByName("tv_current");
    }

    public int getProgressDialogAllDurationTextId() {
        return idByName("tv_duration");
    }

    public int getProgressDialogImageId() {
        return idByName("duration_image_tip");
    }

    /** The Activity the dialogs belong to (a dialog needs a window token). */
    private Context dialogContext() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity != null ? activity : getContext();
    }

    private Dialog newOverlayDialog(View content) {
        Dialog dialog = new Dialog(dialogContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    private LinearLayout dialogBox(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xCC000000);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        return box;
    }

    private View buildProgressDialogView(Context context) {
        LinearLayout box = dialogBox(context);
        mDialogIcon = new ImageView(context);
        box.addView(mDialogIcon);
        LinearLayout times = new LinearLayout(context);
        times.setOrientation(LinearLayout.HORIZONTAL);
        mDialogSeekTime = new TextView(context);
        mDialogSeekTime.setTextColor(Color.WHITE);
        times.addView(mDialogSeekTime);
        mDialogTotalTime = new TextView(context);
        mDialogTotalTime.setTextColor(Color.LTGRAY);
        times.addView(mDialogTotalTime);
        box.addView(times);
        mDialogProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mDialogProgressBar.setMax(100);
        box.addView(mDialogProgressBar, new LinearLayout.LayoutParams(
                (int) (160 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT));
        return box;
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime,
                                      long totalTimeDuration) {
        if (mProgressDialog == null) {
            Context context = dialogContext();
            if (getProgressDialogLayoutId() != 0) {
                mProgressDialogView = LayoutInflater.from(context).inflate(getProgressDialogLayoutId(), null);
            } else {
                mProgressDialogView = buildProgressDialogView(context);
            }
            mProgressDialog = newOverlayDialog(mProgressDialogView);
        }
        if (getProgressDialogLayoutId() != 0) {
            // Found again on every call: a subclass may point these fields at views of its own.
            mDialogProgressBar = mProgressDialogView.findViewById(getProgressDialogProgressId());
            mDialogSeekTime = mProgressDialogView.findViewById(getProgressDialogCurrentDurationTextId());
            mDialogTotalTime = mProgressDialogView.findViewById(getProgressDialogAllDurationTextId());
            mDialogIcon = mProgressDialogView.findViewById(getProgressDialogImageId());
        }
        if (mDialogProgressBar != null && mDialogProgressBarDrawable != null) {
            mDialogProgressBar.setProgressDrawable(mDialogProgressBarDrawable);
        }
        if (mDialogSeekTime != null && mDialogProgressHighLightColor != -11) {
            mDialogSeekTime.setTextColor(mDialogProgressHighLightColor);
        }
        if (mDialogTotalTime != null && mDialogProgressNormalColor != -11) {
            mDialogTotalTime.setTextColor(mDialogProgressNormalColor);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        if (mDialogSeekTime != null) {
            mDialogSeekTime.setText(seekTime);
        }
        if (mDialogTotalTime != null) {
            mDialogTotalTime.setText(" / " + totalTime);
        }
        if (mDialogProgressBar != null && totalTimeDuration > 0) {
            mDialogProgressBar.setProgress((int) (seekTimePosition * 100 / totalTimeDuration));
        }
        if (mDialogIcon != null) {
            // Uses the platform's fast-forward and rewind images. GSYVideoPlayer's standard player
            // shows its own forward and backward drawables here.
            mDialogIcon.setImageResource(deltaX > 0 ? android.R.drawable.ic_media_ff : android.R.drawable.ic_media_rew);
        }
    }

    @Override
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if (mVolumeDialog == null) {
            Context context = dialogContext();
            LinearLayout box = dialogBox(context);
            ImageView icon = new ImageView(context);
            icon.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
            box.addView(icon);
            mDialogVolumeProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mDialogVolumeProgressBar.setMax(100);
            box.addView(mDialogVolumeProgressBar, new LinearLayout.LayoutParams(
                    (int) (120 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT));
            mVolumeDialog = newOverlayDialog(box);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        mDialogVolumeProgressBar.setProgress(Math.max(0, Math.min(100, volumePercent)));
    }

    @Override
    public void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
            mVolumeDialog = null;
        }
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        if (mBrightnessDialog == null) {
            Context context = dialogContext();
            LinearLayout box = dialogBox(context);
            mBrightnessDialogTv = new TextView(context);
            mBrightnessDialogTv.setTextColor(Color.WHITE);
            box.addView(mBrightnessDialogTv);
            mBrightnessDialog = newOverlayDialog(box);
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        mBrightnessDialogTv.setText((int) (percent * 100) + "%");
    }

    @Override
    public void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
            mBrightnessDialog = null;
        }
    }

    /**
     * Called instead of playing when the app asks before playing on a mobile network. This stand-in
     * does not check the network kind, so it plays straight away.
     */
    public void showWifiDialog() {
        startPlayLogic();
    }
}
