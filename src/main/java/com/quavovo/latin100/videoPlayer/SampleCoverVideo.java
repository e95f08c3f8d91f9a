/*
 * A video player view that shows a cover image until playback and adds a speed panel, a
 * mirror-flip button and a start button that can be gated by a callback, on top of the
 * centered-progress player base. init binds the layout's views and wires their listeners; the
 * chosen speed is stored under the "speed" key so refreshSpeed can restore it and onXDestroy can
 * clear it. The base player's UI-state hooks are overridden to hide the bottom controls, start
 * button and mirror button, unless byStartedClick shows the user tapped or dragged the seek bar.
 * Whether the speed and mirror controls show follows isViewVisible, which each tap sets from the
 * fullscreen flag.
 */
package com.quavovo.latin100.videoPlayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.quavovo.latin100.interfaces.OnCallBackGetResult;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HiddenAnimUtils;
import com.quavovo.latin100.util.SPHelp;
import com.quavovo.latin100.views.SpeedSelectView;

import onez.latin100.R;

/**
 * 带有封面的Video
 * 播放管理
 */
public class SampleCoverVideo extends CenteredProgressGSYVideoPlayer {

    ImageView mCoverImage;//封面
    /**
     * mCoverOriginUrl and mDefaultRes are kept so startWindowFullscreen can load the same cover
     * into the fullscreen copy.
     */
    String mCoverOriginUrl;//网络图片，用于网络加载
    int mDefaultRes;
    private ImageView back;

    /**
     * Hidden in init and shown only after playSart's clickStartIcon call returns without throwing.
     */
    private ProgressBar bottom_progressbar;

    private int widthView = 0;

    //镜像显示相关
    ImageView mImagMirror;
    /**
     * 0 is normal, 1 is a left-right flip and 2 is an upside-down flip, as applied by
     * resolveTransform; the mirror button only switches between 0 and 1, and turns 2 back into 0.
     */
    private int mTransformSize = 0;
    ImageView mImagStart;
    /**
     * Set to true by onClickUiToggle and onStartTrackingTouch and back to false by
     * changeUiToNormal; while it is true, the playing and buffering hooks leave the controls as
     * they are.
     */
    protected boolean byStartedClick;//用于区分是不是被click或touch触发的

    private Handler mHandler;//控制隐藏控件handler
    /**
     * When run, the runnable hides the mirror button and removes any pending posts of itself from
     * mHandler.
     */
    private Runnable mRunnable;

    //速度相关
    private SpeedSelectView mSpSpeed;
    private LinearLayout mLlaySpeed;
    private TextView mTvSpeed;
    /**
     * When set, a tap on start plays only if isSuccess() returns true; when null, every tap plays.
     */
    private OnCallBackGetResult mOnCallBackListener;//点击开始事件回调

    /**
     * It is true only after customControlsVisible(true), which onClickUiToggle passes when the
     * player is fullscreen; refreshUI and setViewShowState read it.
     */
    private boolean isViewVisible = false;

    /**
     * 是否点击开始事件
     *
     * @param onCallBackListener 是否点击开始回调
     */
    public void setOnCallBackListener(OnCallBackGetResult onCallBackListener) {
        this.mOnCallBackListener = onCallBackListener;
    }

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // The base init sets up the player's views first, and the lookups below rely on that
        // layout being in place.
        super.init(context);
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        mImagStart = findViewById(com.alsabex.base.R.id.start);
        mSpSpeed = findViewById(R.id.sp_speed);
        mLlaySpeed = findViewById(R.id.llay_speed);
        mTvSpeed = findViewById(R.id.tv_speed);
        back = findViewById(R.id.back);
        mImagMirror = findViewById(R.id.img_mirror);

        bottom_progressbar = findViewById(R.id.bottom_progressbar);
        bottom_progressbar.setVisibility(GONE);

        // The cover stays shown before playback starts (state -1 or normal) and after an error, so
        // the cover image shows instead of an empty surface.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // This must run after mSpSpeed and mTvSpeed are bound, because it writes the restored
        // speed to both.
        refreshSpeed();

        //控制速度打开关闭
        mLlaySpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                openAnim();
            }
        });
        //设置速度后回调，打开关闭动画，记录保存当前设置速度
        mSpSpeed.setOnCallBackListener(new OnCallBackListener() {

            @Override
            public void callBack(Object object) {
                // The panel reports the picked speed as a float; for 1.5 the label reads "1.5x",
                // the value is saved and applied, and openAnim then toggles the panel closed.
                float speed = (float) object;
                mTvSpeed.setText(speed + "x");
                SPHelp.putFloat("speed", getContext(), speed);
                setSpeed(speed);
                openAnim();
            }
        });

        mImagMirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping is ignored until the video has played at least once.
                if (!mHadPlay) {//未播放
                    return;
                }
                if (mTransformSize == 0) {
                    mTransformSize = 1;
                    mImagMirror.setImageResource(R.drawable.jingxiang2);
                } else if (mTransformSize == 1) {
                    mTransformSize = 0;
                    mImagMirror.setImageResource(R.drawable.jingxiang1);
                } else if (mTransformSize == 2) {
                    mTransformSize = 0;
                    mImagMirror.setImageResource(R.drawable.jingxiang1);
                }
                resolveTransform();
            }
        });
        mImagStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCallBackListener != null) {
                    if (mOnCallBackListener.isSuccess()) {
                        playSart();
                    }
                } else {
                    playSart();
                }
            }
        });

        // The Handler binds to the looper of the thread that runs init.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mImagMirror.setVisibility(GONE);
                mHandler.removeCallbacks(this);
            }
        };

    }

    public ImageView getBack() {
        return back;
    }

    public void setBack(ImageView back) {
        this.back = back;
    }

    public void startPlay() {
        prepareVideo();
    }

    /**
     * 镜像显示控制
     */
    protected void resolveTransform() {
        // Each case scales around the texture view's centre line; with a width of 1080 the pivot x
        // is 540 (integer division), so -1 maps x=0 to 1080 and mirrors the picture.
        switch (mTransformSize) {
            case 0: {
                //正常
                Matrix m = new Matrix();
                m.setScale(1.0f, 1.0f, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(m);
                mTextureView.invalidate();
                break;
            }
            case 1: {
                //左右反转
                Matrix m = new Matrix();
                m.setScale(-1.0f, 1.0f, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(m);
                mTextureView.invalidate();
                break;
            }
            case 2: {
                //上下反转
                Matrix m = new Matrix();
                // Vertical flip pivots on half the height, so the top and bottom rows swap.
                m.setScale(1.0f, -1.0f, 0, mTextureView.getHeight() / 2);
                mTextureView.setTransform(m);
                mTextureView.invalidate();
                break;
            }
        }
    }

    public void setUsePlayerSeekOverlay(boolean mUsePlayerSeekOverlay) {
        this.mUsePlayerSeekOverlay = mUsePlayerSeekOverlay;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    /**
     * 加载封面
     */
    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;

        // Glide loads the url into the cover and shows res if the load fails.
        GlideLoadImageUtils.glideLoadImageErrorImgUtils(getContext(), url, mCoverImage, res);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCoverImage.getLayoutParams();
        int width = (int) DensityUtils.getWidthInPx(getContext());

        layoutParams.width = width;
        // The height gives a 1280:720 box at screen width, multiplied before dividing so no
        // precision is lost: a 1080 px screen gives 1080*720/1280 = 607 px.
        layoutParams.height = width * 720 / 1280;
        mCoverImage.setLayoutParams(layoutParams);
    }

    /**
     * 全屏时将对应处理参数逻辑赋给全屏播放器
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {

        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        // The fullscreen player is a separate instance, so the cover has to be loaded into it
        // again.
        sampleCoverVideo.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        return sampleCoverVideo;
    }

    /**
     * 小窗播放时隐藏开始按钮
     */
    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        // In the small-window copy the start button is hidden and its reference set to null.
        sampleCoverVideo.mStartButton.setVisibility(View.GONE);
        sampleCoverVideo.mStartButton = null;
        return sampleCoverVideo;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The cover hides once the surface gets frames; setViewShowState below blocks other
        // attempts to hide it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    //控制界面UI显示隐藏
    @Override
    protected void setViewShowState(View view, int visibility) {
        // Every visibility change also re-evaluates the mirror button, which shows only when the
        // custom controls are enabled and the start button is visible.
        mImagMirror.setVisibility(isViewVisible && mImagStart.getVisibility() == VISIBLE ? VISIBLE : GONE);
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // While fullscreen is locked, a tap only reveals the lock icon and leaves the other
        // controls unchanged.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }

        byStartedClick = true;

        super.onClickUiToggle(e);
        // If the speed panel is open, openAnim's toggle closes it on this tap.
        if (showAnim()) {
            openAnim();
        }

        // The speed and mirror controls show only in fullscreen.
        customControlsVisible(mIfCurrentIsFullscreen);

    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        byStartedClick = false;
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        // The mirror button is hidden while the video prepares.
        mirrorVisible(false);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // When the user caused the state change, the controls they brought up stay visible.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
            mirrorVisible(false);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
            mirrorVisible(false);
        }
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        // Once playback starts, only the thin bottom progress bar stays visible.
        setViewShowState(mBottomProgressBar, VISIBLE);
        mirrorVisible(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }

    //刷新播放ui
    @Override
    protected void updateStartImage() {
        // The pause icon shows only while playing; error and all other states show the play icon.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mImagStart.setImageResource(R.drawable.video_control_pause);

        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mImagStart.setImageResource(R.drawable.video_control_play);

        } else {
            mImagStart.setImageResource(R.drawable.video_control_play);
        }
    }

    private boolean showAnim() {
        if (mSpSpeed.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    // 打开关闭动画展示效果
    public void openAnim() {
        // The panel's measured width is passed as the slide distance; toggle opens or closes the
        // panel depending on its current state.
        int[] viewSize = DensityUtils.getViewSize(mSpSpeed);
        widthView = viewSize[0];
        HiddenAnimUtils.newHInstance(getContext(), mSpSpeed, null, widthView, true).toggle();
    }

    //刷新当前播放速度
    public SampleCoverVideo refreshSpeed() {
        // It falls back to 1.0 when no speed is stored, for example after onXDestroy.
        float defaultSpeed = SPHelp.getFloat("speed", getContext(), 1.0f);
        setSpeed(defaultSpeed);
        mTvSpeed.setText(defaultSpeed + "x");
        mSpSpeed.setSpeedIndexRefershUI(defaultSpeed);

        return this;
    }

    public void onXDestroy() {
        // Clearing the stored speed makes the next refreshSpeed start at 1.0x.
        SPHelp.remove(getContext(), "speed");
    }

    // 设置自定义UI控件显示隐藏
    public void customControlsVisible(boolean state) {
        isViewVisible = state;
        refreshUI();
    }

    //刷新UI显示
    public void refreshUI() {
        mLlaySpeed.setVisibility(isViewVisible ? VISIBLE : GONE);
        // Even when the custom controls are enabled, the mirror button stays hidden unless the
        // start button is visible.
        mImagMirror.setVisibility(isViewVisible && mImagStart.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    // 镜像对于显示控制
    public void mirrorVisible(boolean state) {
        // Passing true still shows the button only while the start button is visible.
        mImagMirror.setVisibility(state && mImagStart.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    //播放相关
    public void playSart() {
        // If clickStartIcon throws, the exception is dropped and the bottom progress bar stays
        // hidden.
        try {
            clickStartIcon();
            bottom_progressbar.setVisibility(VISIBLE);
        } catch (Exception e) {

        }

    }

}
