/*
 * Video player view, built on the centered-progress GSY player, that adds a cover image, a
 * playback-speed picker, a horizontal mirror button and an rl_shikan overlay that is shown only
 * while the stored "vip" flag is false. init binds the views and wires their listeners, and a
 * speed change is saved through SPHelp under "speed" and "newJd". The state-change overrides hide
 * the bottom bar, the start button and the mirror unless byStartedClick records that the user has
 * tapped the view or started a seek. setViewShowState never hides the cover, so only
 * onSurfaceUpdated hides it, by a direct call. startWindowFullscreen copies the cover and the
 * "newJd" speed onto the fullscreen instance.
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
import com.quavovo.latin100.util.Utils2;
import com.quavovo.latin100.views.SpeedSelectView;

import onez.latin100.R;

public class SampleCoverVideoVip extends CenteredProgressGSYVideoPlayer {

    private ProgressBar bottom_progressbar;
    private RelativeLayout rl_shikan;
    private LinearLayout layout_bottom;
    private Runnable mRunnable;
    private Handler mHandler;
    ImageView mCoverImage;   //封面图
    ImageView mImagStart;
    String mCoverOriginUrl;
    int mDefaultRes;

    /**
     * Set true by onClickUiToggle and onStartTrackingTouch and reset in changeUiToNormal; while it
     * is true, the playing and buffering state changes leave the controls as they are.
     */
    protected boolean byStartedClick; //是否通过点击进入了开始状态
    private LinearLayout mLlaySpeed;
    private SpeedSelectView mSpSpeed;
    private TextView mTvSpeed;
    ImageView mImagMirror;
    /**
     * Width of the speed picker, measured again on each openAnim call.
     */
    private int widthView = 0;
    /**
     * Flip mode read by resolveTransform: 0 is normal, 1 is horizontal and 2 is vertical. The
     * mirror click handler moves 0 to 1, and moves both 1 and 2 back to 0.
     */
    private int mTransformSize = 0;

    /**
     * Last value passed to customControlsVisible; refreshUI reads it.
     */
    private boolean isViewVisible = false;
    /**
     * Cached once in init from the "vip" key, whereas isHY() reads storage again on every call.
     */
    private boolean isHY = false;
    public SampleCoverVideoVip(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideoVip(Context context) {
        super(context);
    }

    public SampleCoverVideoVip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a listener set, the start button plays only when isSuccess() returns true; with none
     * set, it always plays.
     */
    public void setOnCallBackListener(OnCallBackGetResult onCallBackListener){this.mOnCallBackListener=onCallBackListener;}
    private OnCallBackGetResult mOnCallBackListener;


    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        mImagStart = (ImageView) findViewById(com.alsabex.base.R.id.start);
        mSpSpeed = findViewById(R.id.sp_speed);
        mLlaySpeed = findViewById(R.id.llay_speed);
        mTvSpeed = findViewById(R.id.tv_speed);
        mImagMirror = findViewById(R.id.img_mirror);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        rl_shikan = (RelativeLayout) findViewById(R.id.rl_shikan);
        bottom_progressbar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        // Stays hidden until playSart makes it visible.
        bottom_progressbar.setVisibility(GONE);
        //防止错位，针对该控件的显示做特殊处理
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // Applies the stored "speed" value, defaulting to 1f, before any listener is attached.
        refreshSpeed();
        mLlaySpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnim();
            }
        });
        mSpSpeed.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object o) {
                // The cast from Object to float unboxes a Float; any other type throws
                // ClassCastException.
                float post = (float) o;
                mTvSpeed.setText(post + "x");
                // Saved under two keys. refreshSpeed reads "speed" and startWindowFullscreen reads
                // "newJd", and onXDestroy removes only "speed".
                SPHelp.putFloat("speed", getContext(), post);
                SPHelp.putFloat("newJd", getContext(), post);
                setSpeed(post);
                // openAnim toggles the picker, so calling it here closes the picker after a
                // choice.
                openAnim();
            }
        });
        mImagMirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirroring is ignored until the base player's mHadPlay is set.
                if (!mHadPlay) {
                    return;
                }
                if (mTransformSize == 0){//正常
                    mTransformSize = 1;
                    mImagMirror.setImageResource(R.drawable.jingxiang2);
                }else if(mTransformSize == 1){//水平
                    mTransformSize = 0;
                    mImagMirror.setImageResource(R.drawable.jingxiang2);
                }else if(mTransformSize == 2){//垂直
                    mTransformSize = 0;
                    mImagMirror.setImageResource(R.drawable.jingxiang1);
                }
                // Traced: from 0 the mode becomes 1, so resolveTransform flips the picture
                // horizontally; a second click returns it to 0.
                resolveTransform();
            }
        });

        mImagStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start clicks go through the optional gate described at setOnCallBackListener.
                if (mOnCallBackListener!=null){
                    if (mOnCallBackListener.isSuccess()){
                        playSart();
                    }
                }else{
                    playSart();
                }

            }
        });
        // A Handler made with no arguments runs on the looper of the thread that calls init.
        mHandler = new Handler();
        // Hides the mirror button 2500 ms after refreshUI shows it. removeCallbacks(this) also
        // drops any copies still queued by repeated refreshUI calls.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mImagMirror.setVisibility(View.GONE);
                mHandler.removeCallbacks(this);
            }
        };
        // Tapping the overlay dismisses it until the next call that shows it.
        rl_shikan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_shikan.setVisibility(View.GONE);
            }
        });
        isHY = SPHelp.getBoolean("vip",mContext,false);

    }

    /**
     * 旋转和镜像操作
     */
    protected void resolveTransform() {
        // A fresh matrix is set on each call, so modes never stack. With a width of 1080, mode 1
        // scales by -1 around x = 540, which moves x = 0 to 1080; mode 2 flips around half the
        // height. Any other value leaves the transform unchanged.
        Matrix transform = new Matrix();
        switch (mTransformSize) {
            case 0: {
                transform.setScale(1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(transform);
                mTextureView.invalidate();
                break;
            }
            case 1: {
                transform.setScale(-1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(transform);
                mTextureView.invalidate();
                break;
            }
            case 2: {
                transform.setScale(1, -1, 0, mTextureView.getHeight() / 2);
                mTextureView.setTransform(transform);
                mTextureView.invalidate();
                break;
            }
        }
    }

    public void showNoViewLayout(){
        // rl_shikan is null until init has run.
        if (rl_shikan!=null){
            rl_shikan.setVisibility(View.VISIBLE);
        }

    }
    public void hideNoViewLayout(){
        if (rl_shikan!=null){
            rl_shikan.setVisibility(View.GONE);
        }
    }



    /**
     * 设置封面图
     */
    public void loadCoverImage(String coverOriginUrl, int mDefaultRes) {
        // Kept so that startWindowFullscreen can load the same cover onto the fullscreen copy.
        this.mCoverOriginUrl = coverOriginUrl;
        this.mDefaultRes = mDefaultRes;
        GlideLoadImageUtils.glideLoadImageErrorImgUtils(getContext(), coverOriginUrl, mCoverImage, mDefaultRes);
        // The cast requires the cover's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mCoverImage.getLayoutParams();
        param.width= (int) DensityUtils.getWidthInPx(getContext());
        // Sizes the cover to 16:9 at full screen width, multiplying before dividing: a width of
        // 1080 gives 1080*720/1280 = 607 after integer truncation.
        param.height=param.width*720/1280;
        mCoverImage.setLayoutParams(param);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base class returns a new player instance, which this cast assumes is of this class.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        SampleCoverVideoVip sampleCoverVideo = (SampleCoverVideoVip) gsyBaseVideoPlayer;
        sampleCoverVideo.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        SpeedSelectView fullSpSpeed = (SpeedSelectView) sampleCoverVideo.findViewById(R.id.sp_speed);
        // Defaults to 1f when no speed has been chosen.
        float lastPosFlag = SPHelp.getFloat("newJd", getContext(), 1f);
        TextView fullTvSpeed = (TextView) sampleCoverVideo.findViewById(R.id.tv_speed);
        fullTvSpeed.setText(lastPosFlag + "x");
        fullSpSpeed.setSpeedIndexRefershUI(lastPosFlag);
        return gsyBaseVideoPlayer;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.showSmallVideo(size, actionBar, statusBar);
        SampleCoverVideoVip sampleCoverVideo = (SampleCoverVideoVip) gsyBaseVideoPlayer;
        // Hides the small window's start button and drops the reference to it.
        sampleCoverVideo.mStartButton.setVisibility(GONE);
        sampleCoverVideo.mStartButton = null;
        return sampleCoverVideo;
    }

    /**
     * 画面更新后隐藏封面
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Calls setVisibility directly because setViewShowState ignores any request to hide the
        // cover; INVISIBLE keeps its layout space.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }


    public boolean isHY(){
        return  SPHelp.getBoolean("vip",mContext,false);
    }

    /**
     * 控制控件显示或者隐藏，封面只允许在这里被设为显示
     */
    @Override
    protected void setViewShowState(View view, int show) {
        // Drops every attempt to hide the cover, so it can be shown here but hidden only in
        // onSurfaceUpdated.
        if (view == mThumbImageViewLayout && show != VISIBLE) {
            return;
        }
        super.setViewShowState(view, show);

    }

    @Override
    public void hideAllWidget() {
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        // The bottom progress bar stays visible while the other controls hide.
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        // The overlay is updated only when Utils2.isFastClick() returns true; for a non-"vip" user
        // it then follows the visibility of layout_bottom.
        if (Utils2.isFastClick()){
            if (isHY()){
            }else{
                if (layout_bottom.getVisibility() == View.VISIBLE){
                    rl_shikan.setVisibility(View.VISIBLE);
                }else{
                    rl_shikan.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 点击切换控件显示，同时处理倍速、镜像和试看提示
     */
    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // In fullscreen with the screen locked, a tap only reveals the lock button and skips all
        // toggling below.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, View.VISIBLE);
            return;
        }
        byStartedClick = true;
         super.onClickUiToggle(e);

        // The picker is open when it is visible, so the openAnim toggle closes it.
        if (showAnim()) {
            openAnim();
        }
        // The speed and mirror controls appear only in fullscreen.
        customControlsVisible(mIfCurrentIsFullscreen);

        if (Utils2.isFastClick()){
            if (isHY()){
            }else{
                if (layout_bottom.getVisibility() == View.VISIBLE){
                    rl_shikan.setVisibility(View.VISIBLE);
                }else{
                    rl_shikan.setVisibility(View.GONE);
                }
            }

        }
    }


    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // A return to the normal state ends user control, so later playing states hide the
        // controls again.
        byStartedClick = false;
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // Keeps the controls hidden while the video prepares, whatever the base class showed.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        mirrorVisible(false);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Without a user tap the controls stay hidden when playing or buffering begins.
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
        // Only the thin bottom progress bar remains once playback starts.
        setViewShowState(mBottomProgressBar, VISIBLE);
        mirrorVisible(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A seek counts as user interaction, and for a non-"vip" user it also shows the overlay.
        byStartedClick = true;
        if(!isHY()){
            if (rl_shikan!=null){
                rl_shikan.setVisibility(View.VISIBLE);
            }

        }

        super.onStartTrackingTouch(seekBar);
    }

    @Override
    protected void updateStartImage() {
        // The error state and all other non-playing states share the play icon.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mImagStart.setImageResource(R.drawable.video_control_pause);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mImagStart.setImageResource(R.drawable.video_control_play);
        } else {
            mImagStart.setImageResource(R.drawable.video_control_play);

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }


    private boolean showAnim() {
        return mSpSpeed.getVisibility() == View.VISIBLE;
    }

    public void openAnim() {
        // The width is measured again on each call, so a resized picker animates correctly.
        widthView = DensityUtils.getViewSize(mSpSpeed)[0];
        HiddenAnimUtils.newHInstance(getContext(), mSpSpeed, null, widthView, true).toggle();
    }

    @Override
    public void showWifiDialog() {
        // Starts playback at once in place of showing the network dialog.
        startPlayLogic();
    }


    /**
     * 从本地读取保存的倍速并刷新
     */
    public SampleCoverVideoVip refreshSpeed() {
        // Reads the saved speed, defaulting to 1f, and applies it to the player, the label and the
        // picker.
        float lastPosFlag = SPHelp.getFloat("speed", getContext(), 1f);
        setSpeed(lastPosFlag);
        mTvSpeed.setText(lastPosFlag + "x");
        mSpSpeed.setSpeedIndexRefershUI(lastPosFlag);
        return this;
    }

    /**
     * Applies the given speed without saving it.
     */
    public SampleCoverVideoVip newRefreshSpeed(float flag) {
        setSpeed(flag);
        mTvSpeed.setText(flag + "x");
        mSpSpeed.setSpeedIndexRefershUI(flag);
        return this;
    }

    public void onXDestroy() {
        // Clearing "speed" makes the next refreshSpeed fall back to 1f, while "newJd" is kept.
        SPHelp.remove(getContext(), "speed");
    }

    public void customControlsVisible(boolean isViewVisible) {
        this.isViewVisible = isViewVisible;
        refreshUI();
    }

    public void refreshUI() {
        mLlaySpeed.setVisibility(isViewVisible ? View.VISIBLE : View.GONE);
        // The mirror appears only while the controls are visible and the start button is also
        // visible.
        mImagMirror.setVisibility((isViewVisible&&mImagStart.getVisibility()==VISIBLE) ? View.VISIBLE : View.GONE);
        if (isViewVisible) {
            // Each call queues another delayed hide, and the runnable clears any that are still
            // pending.
            mHandler.postDelayed(mRunnable, 2500);
        }
    }

    public void mirrorVisible(boolean isViewVisible) {
        // Uses the same rule as refreshUI but queues no delayed hide.
        mImagMirror.setVisibility((isViewVisible&&mImagStart.getVisibility()==VISIBLE) ? View.VISIBLE : View.GONE);
    }

    public void playSart(){
        try {
            // If clickStartIcon throws, the exception is discarded and the bottom progress bar
            // stays hidden.
            clickStartIcon();
            bottom_progressbar.setVisibility(VISIBLE);
        }catch (Exception e){

        }
    }
}
