/*
 * A LinearLayout header that shows one topic: the constructor inflates its layout, and initView
 * must then be called with a TopicBean to bind the avatar, name, time, read count, auto-linked
 * content, pictures, praise and comment counts, and an inline video player. The video setup wires
 * player callbacks that keep isPlay, isFull and curPlayer current and that create or drop a
 * VideoOrientationController. The host's hooks (onConfigurationChanged, onBackPressed, onDestroy,
 * clearCache) read that shared state. setPraiseList fills a grid of avatar thumbnails sized to the
 * screen width, and the avatar click handlers open the member's home page.
 */
package com.quavovo.latin100.activity.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.activity.chat.search.SearchMoreTopicActivity;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.activity.topic.layout.PictureGridLayout;
import com.quavovo.latin100.activity.topic.layout.PraiseTextView;
import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.interfaces.OnCallBackGetResult;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.videoPlayer.SampleCoverVideo;
import com.quavovo.latin100.videoPlayer.VideoOrientationController;
import com.quavovo.latin100.views.autolinklibrary.AutoLinkMode;
import com.quavovo.latin100.views.autolinklibrary.AutoLinkOnClickListener;
import com.quavovo.latin100.views.autolinklibrary.AutoLinkTextView;

import java.util.List;

import onez.latin100.R;

public class TopicDetailHeaderLayout extends LinearLayout {

    /**
     * Set in initView and used by jumpToHisInfoActivity and the praise calls, so it is null until
     * initView has run.
     */
    private Context context;

    public PictureGridLayout pictureGridLayout;
    public TextView share_count_btn;
    public Button follow_btn;
    public LinearLayout llayShare;
    private LinearLayout mLlayoutComment;

    //视频
    public SampleCoverVideo mVideoPlayer;

    /**
     * The player instance passed as objects[1] to onPrepared; cleared on auto-complete and read by
     * clearCache and onDestroy.
     */
    private StandardGSYVideoPlayer curPlayer;

    /**
     * Created by initOrientationUtils, released and set to null by onAutoComplete and onDestroy,
     * and created again on the next onPrepared, so every use checks it for null.
     */
    protected VideoOrientationController orientationController;

    /**
     * True from onPrepared until playback completes; gates onConfigurationChanged and the player
     * release in onDestroy.
     */
    protected boolean isPlay;
    /**
     * Follows the player's enter and quit fullscreen callbacks and is exposed through isFull().
     */
    protected boolean isFull;

    public PraiseTextView zan_count_btn;
    private GridLayout praiseGrid;

    public TopicDetailHeaderLayout(Context context) {
        super(context);
        // The layout is attached to this view here, but the child views are only looked up in
        // initView.
        LayoutInflater.from(context).inflate(R.layout.layout_topic, this, true);
    }

    /**
     * Binds all views to the bean; because initOrientationUtils casts getContext() to Activity,
     * this view must be created with an Activity context.
     */
    public void initView(Context context, final TopicBean bean) {
        this.context = context;
        ImageView head = (ImageView) findViewById(R.id.head);
        TextView time = (TextView) findViewById(R.id.time_tv);
        TextView numberoffollow = (TextView) findViewById(R.id.header_eye);
        AutoLinkTextView tvContent = findViewById(com.alsabex.base.R.id.content);
        llayShare = findViewById(R.id.share_ll);
        TextView name = (TextView) findViewById(R.id.name);
        // Shares the lazy lookup with getCommentView, so either may run first.
        if (mLlayoutComment == null) {
            mLlayoutComment = findViewById(R.id.comment_ll);
        }
        follow_btn = findViewById(R.id.follow_btn);

        pictureGridLayout = findViewById(R.id.pictureGridLayout);
        mVideoPlayer = (SampleCoverVideo) findViewById(R.id.video_item_player);
        mVideoPlayer.setSeekHapticsEnabled(true);//设置滑动触感效果
        // Sizes the player to the full screen width at a 1280:720 ratio; multiplying before
        // dividing keeps integer precision, e.g. width 1080 gives 1080 * 720 / 1280 = 607.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        layoutParams.width = (int) DensityUtils.getWidthInPx(getContext());
        layoutParams.height = layoutParams.width * 720 / 1280;//计算高度
        mVideoPlayer.setLayoutParams(layoutParams);
        // The player stays in the layout but is hidden when the topic has no video URL.
        mVideoPlayer.setVisibility(TextUtils.isEmpty(bean.getVideourl()) ? View.GONE : View.VISIBLE);


        // Returns false with a toast when the bean has no video URL, and true otherwise; the
        // answer goes back to SampleCoverVideo.
        mVideoPlayer.setOnCallBackListener(new OnCallBackGetResult() {
            @Override
            public boolean isSuccess() {
                if (TextUtils.isEmpty(bean.getVideourl())) {
                    ToastUtil.showToast("视频链接错误");
                    return false;
                }
                return true;
            }
        });
        videoPlayerSet(bean);

        //点赞列表
        praiseGrid = (GridLayout) findViewById(R.id.bottom_praise_ll);
        // The grid is empty on first bind, so it stays hidden until setPraiseList adds avatars.
        if (praiseGrid.getChildCount() == 0) {
            praiseGrid.setVisibility(GONE);
        }
        //点赞列表
        zan_count_btn = (PraiseTextView) findViewById(R.id.zan_count_btn);

        TextView review_count_btn = (TextView) findViewById(R.id.review_count_btn);
        share_count_btn = (TextView) findViewById(R.id.share_count_btn);


        //用户头像
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getContext(), ValueUtil.getQiniuUrlByFileName(bean.getMemberAvatar(), true),
                head, R.drawable.user_photo, DensityUtils.dip2px(getContext(), 4));
        // Only phone, URL and hashtag matches become links; the click listener below handles
        // exactly these three modes.
        tvContent.addAutoLinkMode(
                AutoLinkMode.MODE_PHONE,//MODE_HASHTAG#话题；MODE_MENTION：@提到;MODE_URL超链接界面；MODE_EMAIL：邮箱
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_HASHTAG
        );
        tvContent.setUrlModeColor(Color.rgb(0, 130, 203));
        tvContent.setPhoneModeColor(Color.rgb(0, 130, 203));
        tvContent.setMentionModeColor(Color.rgb(0, 130, 203));
        tvContent.setHashtagModeColor(Color.rgb(0, 130, 203));
        tvContent.setSelectedStateColor(context.getResources().getColor(R.color.blue_dark_color));
        tvContent.setFocusable(false);
        // A final copy of the parameter, captured by the anonymous link listener.
        final Context changeEvent = context;
        tvContent.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // A phone match opens the dialer with a tel: URI, a URL opens WebViewActivity
                // under the extra "url", and a hashtag opens SearchMoreTopicActivity under
                // "keyword"; any other mode does nothing.
                if (autoLinkMode.equals(AutoLinkMode.MODE_PHONE)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + matchedText));
                    changeEvent.startActivity(intent);
                } else if (autoLinkMode.equals(AutoLinkMode.MODE_URL)) {
                    Intent intent = new Intent(changeEvent, WebViewActivity.class);
                    intent.putExtra("url", matchedText);
                    changeEvent.startActivity(intent);

                } else if (autoLinkMode.equals(AutoLinkMode.MODE_HASHTAG)) {
                    LogUtil.e(matchedText);
                    Intent intent = new Intent(changeEvent, SearchMoreTopicActivity.class);
                    intent.putExtra("keyword", matchedText);
                    changeEvent.startActivity(intent);
                }
            }
        });

        // The raw content goes through the application's face manager to become a spannable before
        // the auto-link text view scans it.
        CharSequence convertNormalStringToSpannableString = ITopicApplication.getInstance().getFaceManager().convertNormalStringToSpannableString(context, bean.getContent());
        tvContent.setAutoLinkText(convertNormalStringToSpannableString, TextView.BufferType.SPANNABLE);
        name.setText(bean.getMemberName());
        time.setText(bean.getTimeString());
        numberoffollow.setText("" + bean.getReadcount());
        // The read count appears only at 100 or more, e.g. "99" hides it and "100" shows it;
        // parseInt throws NumberFormatException if the count is not a decimal integer.
        numberoffollow.setVisibility(Integer.parseInt(bean.getReadcount()) >= 100 ? VISIBLE : GONE);

        pictureGridLayout.setPictures(context, bean.getPicture(), bean, ITopicApplication.getInstance().getOtherManage().getRectDisplayImageOptions());
        review_count_btn.setText("评论  " + bean.getCommentCount());
        zan_count_btn.setPraiseState(context, bean);
        // A tap anywhere on the praise row is sent to the PraiseTextView inside it, which gets the
        // same bean and context.
        findViewById(R.id.praise_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PraiseTextView) v.findViewById(R.id.zan_count_btn)).clickPraise(context, bean);
            }
        });

        //跳转他人主页
        head.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the poster's home page with the poster's id, name and avatar.
                jumpToHisInfoActivity(bean.getMemberId(), bean.getMemberName(), bean.getMemberAvatar());
            }
        });
    }

    /**
     * 跳转他人的信息界面
     *
     * @param hisId
     * @param hisName
     * @param hisProfile
     */
    public void jumpToHisInfoActivity(String hisId, String hisName, String hisProfile) {
        // Uses the context saved by initView, so this needs initView first; the receiving page
        // reads the keys hisAvatar, hisUserId and hisName.
        Intent registIntent = new Intent(context, HomePageActivity.class);
        registIntent.putExtra("hisAvatar", hisProfile);
        registIntent.putExtra("hisUserId", hisId);
        registIntent.putExtra("hisName", hisName);
        context.startActivity(registIntent);
    }

    /**
     * Sets up the inline player for the bean: gray cover placeholder, hidden title and back
     * button, a lazy source that caches while it plays, player options, and the callbacks that
     * drive this view's state.
     */
    private void videoPlayerSet(final TopicBean bean) {
        mVideoPlayer.loadCoverImage(bean.getCover(), R.drawable.cover_gray);


        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        mVideoPlayer.getBackButton().setVisibility(View.GONE);

        // info: setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title)
        mVideoPlayer.setUpLazy(bean.getVideourl(), true, null, null, "");

        //设置全屏按键功能
        mVideoPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resolveFullBtn(mVideoPlayer);
            }
        });

        // Automatic rotation is off here; rotation is handled by VideoOrientationController
        // instead.
        mVideoPlayer.setRotateViewAuto(false);
        mVideoPlayer.setLockLand(false);//一全屏就锁屏横屏
        mVideoPlayer.setAutoFullWithSize(true); // 视频宽高大于手机宽高时,自动横屏
        mVideoPlayer.setReleaseWhenLossAudio(false);//音频焦点冲突时是否释放
        mVideoPlayer.setShowFullAnimation(false);//全屏动画
        mVideoPlayer.setIsTouchWiget(true);//是否可以滑动调整
        mVideoPlayer.setUsePlayerSeekOverlay(true); // 在此处使用自定义的预览帧图

        mVideoPlayer.setNeedLockFull(true);

        //设置播放位置
        mVideoPlayer.setPlayPosition(0);
        //设置旋转
        initOrientationUtils(mVideoPlayer, false);
        mVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);

            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);

                Debuger.printfLog("onPrepared");
                //开始播放了才能旋转和全屏
                boolean currentIsFull = mVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
                if (orientationController == null) {
                    initOrientationUtils(mVideoPlayer, currentIsFull);
                }
                orientationController.onPlaybackReady();
                // Sound is switched on here only while inline; onEnterFullscreen switches it on
                // for fullscreen.
                if (!mVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                    GSYVideoManager.instance().setNeedMute(false);
                }
                // objects[1] is cast to StandardGSYVideoPlayer and kept for clearCache and
                // onDestroy.
                curPlayer = (StandardGSYVideoPlayer) objects[1];
                isPlay = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                isFull = false;
                // Leaving fullscreen also returns the screen to portrait when a controller exists.
                GSYVideoManager.instance().setNeedMute(false);
                if (orientationController != null) {
                    orientationController.exitToPortrait();
                }
                clearSpeed();
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                GSYVideoManager.instance().setNeedMute(false);
                isFull = true;
                // objects[0] is cast to String and shown as the fullscreen title.
                mVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                clearSpeed();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // 退出全屏
                curPlayer = null;
                isPlay = false;
                isFull = false;
                TopicDetailHeaderLayout.this.onAutoComplete();
                clearSpeed();
            }

        });


    }


    /**
     * Rebuilds the avatar grid from scratch, so calling it again never duplicates children; a null
     * or empty list hides the grid and returns early.
     */
    public void setPraiseList(List<CommentBean> getCommentList) {
        if (praiseGrid == null) {
            praiseGrid = (GridLayout) findViewById(R.id.bottom_praise_ll);
        }
        praiseGrid.removeAllViews();
        if (getCommentList == null || getCommentList.isEmpty()) {
            praiseGrid.setVisibility(GONE);
            return;
        }
        int childSize = DensityUtils.dip2px(getContext(), 40);
        int margin = DensityUtils.dip2px(getContext(), 5);
        int padding = DensityUtils.dip2px(getContext(), 20);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Fits n cells of size c with n - 1 gaps of m into width W - p, so n = (W - p + m) / (c +
        // m); at density 3 on a 1080 px screen that is (1080 - 60 + 15) / (120 + 15) = 7, and
        // Math.max keeps at least one column.
        int columnCount = Math.max(1, (screenWidth - padding + margin) / (childSize + margin));
        // Ceiling division, e.g. 10 avatars in 7 columns need (10 + 6) / 7 = 2 rows.
        int rowCount = (getCommentList.size() + columnCount - 1) / columnCount;
        praiseGrid.setColumnCount(columnCount);
        praiseGrid.setRowCount(rowCount);

        for (int i = 0; i < getCommentList.size(); i++) {
            final CommentBean praise = getCommentList.get(i);
            int row = i / columnCount;
            int col = i % columnCount;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(
                    GridLayout.spec(row),
                    GridLayout.spec(col)
            );
            layoutParams.width = childSize;
            layoutParams.height = childSize;
            // The last column and the last row get no margin, which matches the gap count used for
            // columnCount.
            layoutParams.rightMargin = (col == columnCount - 1) ? 0 : margin;
            layoutParams.bottomMargin = (row == rowCount - 1) ? 0 : margin;
            imageView.setLayoutParams(layoutParams);
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
                    getContext(),
                    ValueUtil.getQiniuUrlByFileName(praise.getMemberAvatar(), true),
                    imageView,
                    R.drawable.user_photo,
                    DensityUtils.dip2px(getContext(), 5)
            );
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each avatar opens the home page of the member who praised.
                    jumpToHisInfoActivity(praise.getMemberId(), praise.getMemberName(), praise.getMemberAvatar());
                }
            });
            praiseGrid.addView(imageView);
        }
        praiseGrid.setVisibility(VISIBLE);
    }

    /**
     * Relies on zan_count_btn and context from initView.
     */
    public void setPraiseStatus(TopicBean bean) {
        zan_count_btn.setPraiseState(context, bean);
    }

    /**
     * Rebinds the picture grid for an updated bean, using the same display options as initView.
     */
    public void setPictures(TopicBean bean) {
        pictureGridLayout.setPictures(context, bean.getPicture(), bean, ITopicApplication.getInstance().getOtherManage().getRectDisplayImageOptions());
    }

    /**
     * 全屏幕按键处理
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        // Rotation by the controller is optional, but the window fullscreen always starts.
        if (orientationController != null) {
            resolveFull();
        }
        standardGSYVideoPlayer.startWindowFullscreen(getContext(), false, true);
    }

    /**
     * 清除当前播放缓存
     */
    public void clearCache() {
        // Does nothing until a playback has been prepared, and again after it completes.
        if (curPlayer != null) {
            curPlayer.getCurrentPlayer().clearCurrentCache();
        }
    }

    public boolean isFull() {
        return isFull;
    }


    /**
     * Releases any previous controller so only one is alive; the cast throws ClassCastException if
     * the context is not an Activity.
     */
    private void initOrientationUtils(StandardGSYVideoPlayer player, boolean initialLandscape) {
        if (orientationController != null) {
            orientationController.release();
        }
        // getListNeedAutoLand() is passed to the controller constructor as its third argument.
        orientationController = new VideoOrientationController((Activity) getContext(), player, getListNeedAutoLand());
        orientationController.setInitialLandscape(initialLandscape);
    }

    /**
     * 全屏，用于显示全屏效果
     */
    private void resolveFull() {
        if (orientationController != null) {
            // Asks the controller to switch to landscape after a fullscreen button click.
            orientationController.enterLandscapeByClick();
        }
    }

    /**
     * 退出全屏，主要用于返回键
     */
    private void onQuitFullscreen() {
        if (orientationController != null) {
            orientationController.exitToPortrait();
        }
    }

    /**
     * 播放完成
     */
    public void onAutoComplete() {
        if (orientationController != null) {
            orientationController.onPlaybackEnded();
            orientationController.release();
            orientationController = null;
        }
        isPlay = false;
    }

    /**
     * 处理播放开始
     */
    public void onPrepared() {
        // Does nothing when no controller exists.
        if (orientationController == null) {
            return;
        }
        orientationController.onPlaybackReady();
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Forwards the change to the player only while a video is playing and a controller exists.
        if (isPlay && mVideoPlayer != null && orientationController != null) {
            mVideoPlayer.onConfigurationChanged(activity,
                    newConfig,
                    orientationController.getOrientationUtils(),
                    true,
                    true
            );
        }
    }

    public OrientationUtils getOrientationUtils() {
        // Returns null whenever no controller exists, for example after playback completes.
        return orientationController == null ? null : orientationController.getOrientationUtils();
    }

    /**
     * 退出全屏，主要用于返回键
     */
    public void onBackPressed() {
        if (orientationController != null) {
            orientationController.exitToPortrait();
        }
    }

    public void onDestroy() {
        // Releases the player only when it was prepared and has not completed, then drops the
        // controller.
        if (isPlay && curPlayer != null) {
            curPlayer.getCurrentPlayer().release();
        }
        if (orientationController != null) {
            orientationController.release();
            orientationController = null;
        }
    }

    public void clearSpeed() {
        // Called on every fullscreen entry, fullscreen exit and playback completion.
        mVideoPlayer.onXDestroy();
        mVideoPlayer.refreshSpeed();
    }

    /**
     * Lazily looks up the comment container, so it works before initView too.
     */
    public LinearLayout getCommentView() {
        if (mLlayoutComment == null) {
            mLlayoutComment = findViewById(R.id.comment_ll);
        }
        return mLlayoutComment;
    }

    /**
     * Always false; this is the value initOrientationUtils gives to each new controller.
     */
    public boolean getListNeedAutoLand() {
        return false;
    }
}
