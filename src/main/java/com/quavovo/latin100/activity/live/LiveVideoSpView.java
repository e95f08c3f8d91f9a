/*
 * Customizes the GSY standard video player for the live screens. It picks its own layouts for
 * normal and full-screen mode, replaces the base gesture handling and can mirror the picture.
 * Mirroring is a matrix set on the texture view according to mTransformSize, and it is reapplied
 * together with the rotation whenever a surface becomes available. iv_wzb is shown or hidden by
 * weizhibo and yizhibo, and setLinkScroll makes the player keep touch gestures from a scrolling
 * parent.
 */
package com.quavovo.latin100.activity.live;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import onez.latin100.R;

public class LiveVideoSpView extends StandardGSYVideoPlayer {
    /**
     * When true and the player is not full screen, onInterceptTouchEvent asks the parent not to
     * intercept touches.
     */
    private boolean isLinkScroll = false;
    /**
     * 0 means no transform, 1 a left-right flip and 2 an up-down flip, as handled in
     * resolveTransform. jingxiang switches it between 0 and 1.
     */
    private int mTransformSize = 0;
    LinearLayout iv_wzb;
    ImageView iv_jingxiang;

    public ImageView getIv_jingxiang() {
        return iv_jingxiang;
    }

    public void setIv_jingxiang(ImageView iv_jingxiang) {
        this.iv_jingxiang = iv_jingxiang;
    }

    public LiveVideoSpView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LiveVideoSpView(Context context) {
        super(context);
    }

    public LiveVideoSpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Looked up after super.init, so the player's layout is already in place. A layout without
        // these ids leaves the field null.
        iv_wzb = findViewById(R.id.iv_wzb);
        iv_jingxiang = findViewById(R.id.iv_jingxiang);
        // The detector is built inside post(), so it runs after the current setup and overwrites
        // the gestureDetector field that the base player uses.
        post(new Runnable() {
            @Override
            public void run() {
                gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        touchDoubleUp(e);
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A tap confirmed while a seek, volume or brightness drag is in progress
                        // does not toggle the controls.
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            onClickUiToggle(e);
                        }
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }
                });
            }
        });
    }

    public void weizhibo() {
        // Throws NullPointerException if the layout in use has no iv_wzb, and the same holds for
        // yizhibo.
        iv_wzb.setVisibility(View.VISIBLE);
    }

    public void yizhibo() {
        iv_wzb.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        // The full-screen player instance gets the landscape layout; the normal one gets the other
        // layout.
        if (mIfCurrentIsFullscreen) {
            return R.layout.sample_video_land;
        }
        return R.layout.sample_video_normalsp;
    }

    /**
     * Left empty, so calls from the base player, and the one in resolveNormalVideoShow, leave the
     * progress dialog as it is.
     */
    @Override
    protected void dismissProgressDialog() {

    }

    @Override
    public int getEnlargeImageRes() {
        // The same icon is returned for entering and for leaving full screen.
        return R.drawable.ic_quanping2;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.ic_quanping2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returns false for every touch passed to this listener, reporting it as not consumed.
        return false;
    }

    public void jingxiang(int systemUiFlag) {
        // Before the first playback the state is left unchanged. After that, each call flips
        // between 0 and 1, so two calls restore the original picture.
        if (!mHadPlay) {
            return;
        }
        if (mTransformSize == 0) {
            mTransformSize = 1;
        } else {
            mTransformSize = 0;
        }
        resolveTransform();
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        // Rotation and transform are reapplied each time a surface becomes available, so the
        // current mTransformSize still holds after the surface is recreated.
        super.onSurfaceAvailable(surface);
        resolveRotateUI();
        resolveTransform();
    }

    /**
     * 旋转逻辑
     */
    private void resolveRotateUI() {
        if (!mHadPlay) {
            return;
        }
        // The rotation is set on the texture view itself, then a new layout pass is requested.
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

    protected void resolveTransform() {
        switch (mTransformSize) {
            case 0:
                Matrix transformNone = new Matrix();
                // A scale of (1, 1) is the identity, so this clears any earlier flip.
                transformNone.setScale(1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(transformNone);
                mTextureView.invalidate();
                break;
            case 1:
                //左右互换
                Matrix transformMatrixX = new Matrix();
                // Scaling x by -1 around the centre maps x to width - x. With width 1080 the pivot
                // is 540, and x = 100 lands at 980. The pivot uses integer division, so an odd
                // width is off by half a pixel.
                transformMatrixX.setScale(-1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(transformMatrixX);
                mTextureView.invalidate();
                break;
            case 2:
                //上下互换
                Matrix transformMatrixY = new Matrix();
                // Same idea on the y axis, pivoting at half the height.
                transformMatrixY.setScale(1, -1, 0, mTextureView.getHeight() / 2);
                mTextureView.setTransform(transformMatrixY);
                mTextureView.invalidate();
                break;
        }
    }

    /**
     * 全屏播放暂停按钮展示
     */
    @Override
    protected void updateStartImage() {
        if (mIfCurrentIsFullscreen) {
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                // In full screen only the playing state shows the pause icon; error and every
                // other state show the play icon.
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.video_click_pause_selector);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                } else {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                }
            }
        } else {
            super.updateStartImage();
        }
    }

    /**
     * Link 滚动，在 ScrollView 中的滚动，不允许中断触摸
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent is asked to stop intercepting only in normal mode with link scroll on. The
        // request is repeated on each intercepted event, and the event still goes on to the base
        // handler.
        if (isLinkScroll && !isIfCurrentIsFullscreen()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // The cast assumes the player passed in is also a LiveVideoSpView; any other type throws
        // ClassCastException. Its dialogs are closed before the base class restores the normal
        // view.
        LiveVideoSpView liveVideoSpView = (LiveVideoSpView) gsyVideoPlayer;
        liveVideoSpView.dismissProgressDialog();
        liveVideoSpView.dismissVolumeDialog();
        liveVideoSpView.dismissBrightnessDialog();
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    public void setLinkScroll(boolean linkScroll) {
        this.isLinkScroll = linkScroll;
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        // After completion, both the cleared and the shown UI reset the progress and its text to
        // 0.
        setTextAndProgress(0);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setTextAndProgress(0);
    }
}
