/*
 * Shows one video's detail screen. It plays the video through the GSY player, offers a speed
 * slider from 50% to 150%, and lists the video's labels, recommended videos and comments. initView
 * builds the layout and adapters, then either calls getHttp().getHttp(this) when the network is up
 * or plays a downloaded copy through initPlayLocalVideo. Shared fields tie the flows together: id
 * picks the video for every request, isPlay gates speed changes and player release, speed carries
 * the chosen rate into each new playback, and commentBean holds the comment being replied to.
 * Picking a recommended video resets this state and reloads in place rather than opening a new
 * screen.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.quavovo.latin100.activity.mall.httprequest.VideoDetailHttp;
import com.quavovo.latin100.adapter.HomeVideo2Adapter;
import com.quavovo.latin100.adapter.VideoDetailContentAdapter;
import com.quavovo.latin100.adapter.VideoLabelNewAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.VideoDetailBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.layout.InputLinearLayout;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.CommentBarInsets;
import com.quavovo.latin100.util.CommentText;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.SpeedControlUi;
import com.quavovo.latin100.videoPlayer.SampleCoverVideo;
import com.quavovo.latin100.videoPlayer.VideoOrientationController;
import com.quavovo.latin100.views.MyRecyclerview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * Implements OnEditorActionListener so that the keyboard's send action on mEtSlefSay posts a
 * comment, the same as the send button of the review layout.
 */
public class VideoDetailActivity extends BaseActivity<VideoDetailHttp> implements TextView.OnEditorActionListener {

    @BindView(R.id.view_index)
    View mViewIndex;
    @BindView(R.id.sb_index)
    SeekBar mSbIndex;
    @BindView(R.id.tv_index_bar)
    TextView mTvIndexBar;
    @BindView(R.id.tv_slow_down)
    public TextView mTvSlowDown;
    @BindView(R.id.tv_accelerate)
    TextView mTvAccelerate;
    @BindView(R.id.tv_reset)
    public TextView mTvReset;
    @BindView(R.id.llayout_index)
    LinearLayout mLlayoutIndex;
    @BindView(R.id.rllayout_index)
    RelativeLayout mRllayoutIndex;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    @BindView(R.id.rc_label)
    RecyclerView mRcLabel;
    @BindView(R.id.my_rc_recommend)
    public MyRecyclerview mMyRcRecommend;
    @BindView(R.id.img_user_heard)
    public ImageView mImgUserHeard;
    @BindView(R.id.tv_user_name)
    public TextView mTvUserName;
    @BindView(R.id.tv_attention)
    public TextView mTvAttention;
    @BindView(R.id.tv_like)
    public TextView mTvLike;
    @BindView(R.id.img_like)
    public ImageView mImgLike;
    @BindView(R.id.llay_like)
    LinearLayout mLlayLike;
    @BindView(R.id.tv_video_time_read_num)
    public TextView mTvVideoTimeReadNum;
    @BindView(R.id.tv_video_content)
    public TextView mTvVideoContent;
    @BindView(R.id.my_rc_comment)
    public MyRecyclerview mMyRcComment;
    @BindView(R.id.img_tag)
    ImageView mImgTag;
    @BindView(R.id.et_slef_say)
    EditText mEtSlefSay;
    @BindView(R.id.img_download)
    public ImageView mImgDownLoad;
    @BindView(R.id.llay_download)
    public LinearLayout mLlayDownLoad;
    @BindView(R.id.tv_download)
    public TextView mTvDownload;
    @BindView(R.id.tv_share)
    public TextView mTvShare;
    @BindView(R.id.llay_massage)
    public LinearLayout mLlayMassage;
    @BindView(R.id.tv_massage)
    public TextView mTvMassage;
    @BindView(R.id.llay_recommended)
    LinearLayout mLlayRecommend;
    @BindView(R.id.review_ll)
    public InputLinearLayout mLlReview;
    @BindView(R.id.tv_no_comment)
    public TextView mTvNoComment;
    @BindView(R.id.sl_view)
    public ScrollView mSlView;
    @BindView(R.id.tv_no_data)
    TextView mTvNoData;

    /**
     * The custom player view that both initVideoPlay and initPlayLocalVideo configure. Its current
     * player is the one that receives speed changes and configuration changes.
     */
    @BindView(R.id.video_view)
    public SampleCoverVideo mVideoView;
    /**
     * Created in initView and replaced with a fresh builder by initPlayLocalVideo. initVideoPlay
     * reuses whichever instance is current.
     */
    private GSYVideoOptionBuilder gsyVideoOption;
    /**
     * Created in initView. Every lifecycle and fullscreen callback that runs before that point
     * checks it for null.
     */
    private VideoOrientationController orientationController;


    /**
     * Current playback rate, from 0.5 to 1.5. It is pushed to the player in onPrepared, so a rate
     * chosen before playback starts still takes effect. It returns to 1 only through resetSpeed or
     * a completed playback.
     */
    private float speed = 1f;
    private float videoHeight;//视频的实际播放高度
    /**
     * Guard flags that make the inset listeners install only once, because initView runs again on
     * every onNewIntent.
     */
    private boolean videoTopSafeAreaInstalled;
    private boolean commentBarInsetsInstalled;

    public List<VideoDetailBean.ListTjBean> recommendList;
    public HomeVideo2Adapter mRecommendAdapter;
    public List<VideoDetailBean.CommentListBean> contentList;
    public VideoDetailContentAdapter mContentAdapter;

    /**
     * Video id sent with every request (play record, like, comment, share count). It changes when
     * a recommended video is picked or a new intent arrives.
     */
    public String id;//视频ID

    public int page = 1;

    /**
     * Becomes true only in onPrepared. Completion, a play error, an invalid URL and picking
     * another video set it back to false. While it is true, initVideoPlay returns early.
     */
    private boolean isPlay;

    private int isLike = 1;

    private int expendedtag = 2;

    public List<String> labelList;
    public VideoLabelNewAdapter mLabelAdapter;

    private String downLoadUrl = "";

    /**
     * Screen mode from the launching extras. The value 2 hides labels and recommendations, dims
     * and disables download, and sets isLive=true in the share link.
     */
    private int type = 0;

    /**
     * Remote URL from the extras. It is used only to look up the local file path of an earlier
     * download for offline playback.
     */
    private String videoUrl = "";

    public String imgPath = "";

    @Override
    protected void initBundle(Bundle extras) {
        // Missing keys fall back to an empty string or 0, so later code sees empty values rather
        // than null for these fields.
        id = extras.getString("id", "");
        videoUrl = extras.getString("url", "");
        imgPath = extras.getString("imgPath", "");
        type = extras.getInt("type", 0);
    }

    /**
     * Clears the translucent and fullscreen window flags and the layout-fullscreen and
     * light-status-bar UI bits. The result is an opaque black status bar with light icons, and
     * content that no longer draws under it. It is reapplied after anything that may have changed
     * the bars: leaving fullscreen, resuming, and returning to portrait.
     */
    private void applyVideoDetailStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        systemUiVisibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Pads the top of the safe-area view by the status-bar or cutout inset minus the view's
     * current screen Y, so the padding only covers the part that still overlaps the bars. For
     * example, with an inset of 96 px and the view at Y 0, the padding is 96. If the layout
     * already places the view at Y 96, the padding is 0.
     */
    private void installVideoTopSafeArea() {
        if (videoTopSafeAreaInstalled) return;
        videoTopSafeAreaInstalled = true;

        final android.view.View safeArea = findViewById(R.id.video_detail_safe_area);
        // A one-element array so that both lambdas can share and update the latest inset value.
        final int[] topInset = new int[]{0};
        final Runnable update = () -> {
            int[] loc = new int[2];
            safeArea.getLocationOnScreen(loc);
            int relative = Math.max(0, topInset[0] - loc[1]);
            if (safeArea.getPaddingTop() != relative) {
                safeArea.setPadding(0, relative, 0, 0);
            }
        };
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(safeArea, (v, insets) -> {
            // Ignoring visibility keeps the space reserved even while the status bar is hidden, so
            // the layout does not jump when the bar reappears.
            androidx.core.graphics.Insets bars = insets.getInsetsIgnoringVisibility(
                    androidx.core.view.WindowInsetsCompat.Type.statusBars()
                            | androidx.core.view.WindowInsetsCompat.Type.displayCutout());
            topInset[0] = bars.top;
            update.run();
            return insets;
        });
        // The view's screen position can change without new insets arriving, so each layout pass
        // recomputes the padding. Padding is only set when it differs, which avoids a layout loop.
        safeArea.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> update.run());
        androidx.core.view.ViewCompat.requestApplyInsets(safeArea);
    }

    private void restoreVideoDetailAfterFullscreen() {
        // Posted so that it runs after the player has finished leaving fullscreen. It does nothing
        // if the activity is ending or the player is still fullscreen.
        mVideoView.post(() -> {
            if (isFinishing() || isDestroyed() || mVideoView.isIfCurrentIsFullscreen()) return;
            if (getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                applyVideoDetailStatusBar();
                androidx.core.view.ViewCompat.requestApplyInsets(findViewById(R.id.video_detail_safe_area));
            }
        });
    }

    /**
     * Sets the top margin of the player's back button to zero so that it sits at the top edge of
     * the video area.
     */
    private void alignVideoBackButton() {
        View back = mVideoView.getBackButton();
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) back.getLayoutParams();
        lp.topMargin = 0;
        back.setLayoutParams(lp);
    }

    @Override
    protected VideoDetailHttp initHttp() {
        return new VideoDetailHttp();
    }

    /**
     * User id seen when the activity was created. onResume compares it with the current id to
     * detect a login or logout that happened while another screen was on top.
     */
    private String loginStateUserId = Constant.getUserID();

    @Override
    protected void onResume() {
        super.onResume();
        String currentUserId = Constant.getUserID();
        if (!TextUtils.equals(loginStateUserId, currentUserId)) {
            loginStateUserId = currentUserId;
            // Asks the request helper to refresh the login-dependent state once per change of
            // user. The stored id is updated first, so the refresh is not repeated on later
            // resumes.
            getHttp().refreshLoginState();
        }
        // The status bar is restyled only in portrait; in landscape the bars are left untouched.
        if (getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            applyVideoDetailStatusBar();
        }
        if (orientationController != null) orientationController.onResume();
    }

    @Override
    protected boolean isImmersionBar() {
        return false;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected int gestureNavigationFloatingControlId() {
        return 0;
    }

    private String info;

    /**
     * Set when the user taps another user's comment. Its user id is sent as r_uid, and null means
     * the next post is a top-level comment.
     */
    private VideoDetailBean.CommentListBean commentBean;//正在回复的评论

    public String evbusid;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Stores the new id in ids so that initView, which then runs again in full, prefers it
        // over the id in the original intent.
        ids = extras.getString("id");
        initView();
    }


    /**
     * Runs at creation and again from onNewIntent. Any one-time setup here is guarded by a flag,
     * and adapters and lists are rebuilt on every call.
     */
    @Override
    protected void initView() {
        mVideoView.setSeekHapticsEnabled(true);
        applyVideoDetailStatusBar();
        installVideoTopSafeArea();

        if (immersionBar != null) {
            // Keyboard handling by the immersion bar is switched off. The comment bar gets its own
            // inset handling just below.
            immersionBar.keyboardEnable(false).init();
        }
        if (!commentBarInsetsInstalled) {
            commentBarInsetsInstalled = true;
            CommentBarInsets.install(this, findViewById(R.id.llayout_say));
        }
        alignVideoBackButton();
        // Download starts disabled for every new load. Only a later call to
        // setVideoDownloadEnabled(true) can enable it, and never for type 2.
        setVideoDownloadEnabled(false);
        if (mTvDownload != null && mLlayDownLoad != null) {
            float alpha = type == 2 ? 0.5f : 1f;
            mTvDownload.setAlpha(alpha);
            mLlayDownLoad.setAlpha(alpha);
        }
        mVideoView.findViewById(R.id.thumb).setBackgroundColor(ContextCompat.getColor(this, R.color.dark_surface));

        setTitle("视频详情");

        // An id delivered through onNewIntent wins. Otherwise the id comes from the intent the
        // activity was started with.
        if (ids != null && !ids.equals("")) {
            id = ids;
        } else {
            Bundle extras = getIntent().getExtras();
            id = extras.getString("id", "");
        }

        // Sizes the player to the full screen width at 16:9. For example, a 1080 px width gives a
        // height of 1080 * 9 / 16 = 607.5, which is truncated to 607.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.width = (int) DensityUtils.getWidthInPx(this);
        //16:9
        layoutParams.height = (int) (layoutParams.width * 9f / 16f);
        mVideoView.setLayoutParams(layoutParams);

        labelList = new ArrayList<>();
        mLabelAdapter = new VideoLabelNewAdapter(labelList);
        RclViewHelp.initRcLmGridWrap(this, mRcLabel, mLabelAdapter, 0);
        // Tapping a label opens the search screen with that label's text as the query.
        mLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("label", labelList.get(position));
                startActivity(SearchVideoActivity.class, bundle);
            }
        });

        gsyVideoOption = new GSYVideoOptionBuilder();
        // Shows the user's avatar beside the comment box. If building or loading the avatar URL
        // throws, the launcher icon is used instead. When Constant.isOnLine() is false, a local
        // placeholder is shown.
        if (Constant.isOnLine()) {
            try {
                GlideLoadImageUtils.glideLoadCircleImageUtils(this, ValueUtil.getQiniuUrlByFileName(ITopicApplication.getInstance().getMyUserBeanManager().getInstance().getAvatar(), true), mImgTag);
            } catch (Exception e) {
                GlideLoadImageUtils.glideLoadCircleImageUtils(this, com.alsabex.base.R.mipmap.ic_launcher, mImgTag);
            }
        } else {
            GlideLoadImageUtils.glideLoadCircleImageUtils(this, R.drawable.user_photo, mImgTag);
        }
        orientationController = new VideoOrientationController(this, mVideoView, true);
        videoHeight = DensityUtils.getViewSize(mVideoView)[1];
        contentList = new ArrayList<>();

        mContentAdapter = new VideoDetailContentAdapter(this, contentList);
        // Tapping a comment sets it as the reply target, but only when logged in and the comment
        // belongs to someone else. Otherwise commentBean is cleared, so the post stays top-level.
        // The keyboard is opened in every case.
        mContentAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object data) {
                commentBean = contentList.get(position);
                if (!Constant.checkLogined(VideoDetailActivity.this)) {
                    mEtSlefSay.setHint("说点什么吧");
                    mLlReview.resetHint();
                    commentBean = null;
                } else {
                    if (!commentBean.getUserid().equals(Constant.getUserID())) {
                        mEtSlefSay.setHint("回复@" + commentBean.getRealname());
                        mLlReview.setReplyHint(commentBean.getRealname());
                    } else {
                        mEtSlefSay.setHint("说点什么吧");
                        mLlReview.resetHint();
                        commentBean = null;
                    }
                }
                mLlReview.getEditText().requestFocus();

                mLlReview.showKeyboard(mLlReview.getEditText());

            }
        });

        recommendList = new ArrayList<>();
        mRecommendAdapter = new HomeVideo2Adapter(this, recommendList, 0);
        // Switches to a recommended video in place. The steps reset the speed, scroll to the top,
        // release the player, swap the id, clear the reply target and disable download, then
        // reload. isPlay is cleared first so that the next initVideoPlay call is not skipped by
        // its guard.
        mRecommendAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object data) {
                resetSpeed();
                mSlView.smoothScrollTo(0, 0);
                isPlay = false;
                GSYVideoManager.releaseAllVideos();
                id = recommendList.get(position).getId();
                commentBean = null;
                mContentAdapter.clearCommentSelection();
                mLlReview.resetHint();
                setVideoDownloadEnabled(false);
                getHttp().getHttp(VideoDetailActivity.this);
            }
        });


        mEtSlefSay.setOnEditorActionListener(this);

        indexProssed();//显示倍数


        // The stored path of a downloaded copy is looked up every time, but it is used only when
        // there is no network connection.
        String path = DownLoadFileUtil.getInstance().getDownLoadFilePath(videoUrl);
        if (NetworkUtils.isAvailable(this) && NetworkUtils.isConnected(this)) {
            getHttp().getHttp(this);
        } else {
            initPlayLocalVideo(path, imgPath);
        }

        mRcLabel.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        mLlayRecommend.setVisibility(type == 2 ? View.GONE : View.VISIBLE);


        // The send button hides the keyboard and emoji panel before posting, so the panel is
        // closed even if posting stops at the blank-text check.
        mLlReview.initView(this, false, new InputLinearLayout.SendClickListener() {
            @Override
            public void onSendClick(String msg) {
                mLlReview.hideKeyboardAndEmoji();
                releaseComment();
            }
        });

    }

    /**
     * Wires the speed slider. Progress 0 to 100 maps to 50% to 150%, so the reset position of 50
     * means normal speed.
     */
    private void indexProssed() {
        mSbIndex.addOnLayoutChangeListener((v, left, top, right, bottom,
                                            oldLeft, oldTop, oldRight, oldBottom) ->
                SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset));
        mSbIndex.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Set to -1 when no drag is active. During a drag, every change to a new step plays
            // one haptic tick, but the first event after the touch starts does not.
            private int lastSpeedStep = -1;
            private boolean trackingSpeed;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (lastSpeedStep >= 0 && progress != lastSpeedStep) {
                        seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                    }
                    lastSpeedStep = progress;
                }
                // progress 0..100 maps to 50%..150%
                int speedKB = Math.max(50, Math.min(150, progress + 50));
                SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                mTvIndexBar.setText(speedKB + "%");
                // While the finger is down, the label stays visible with no hide timer.
                // Programmatic changes show only the text.
                if (trackingSpeed) {
                    showSpeedPercentage(false);
                }
                speed = speedKB / 100f;

                // The speed is applied immediately only during playback. Otherwise it is stored
                // and applied in onPrepared.
                if (isPlay)
                    mVideoView.getCurrentPlayer().setSpeedPlaying(speed, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSpeedStep = seekBar.getProgress();
                trackingSpeed = true;
                SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                // Stops the scrolling parent from taking over a horizontal drag on the slider.
                seekBar.getParent().requestDisallowInterceptTouchEvent(true);
                showSpeedPercentage(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastSpeedStep = -1;
                trackingSpeed = false;
                seekBar.getParent().requestDisallowInterceptTouchEvent(false);
                SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                // After release, the label lingers for 700 ms and then hides.
                showSpeedPercentage(true);
            }
        });
    }

    private void showSpeedPercentage(boolean hideLater) {
        // Cancels any pending hide so that the most recent call decides whether and when the label
        // disappears. The text is recomputed from the progress, not from speed.
        mTvIndexBar.removeCallbacks(hideSpeedPercentage);
        mTvIndexBar.setText(mSbIndex.getProgress() + 50 + "%");
        mTvIndexBar.setVisibility(View.VISIBLE);
        if (hideLater) {
            mTvIndexBar.postDelayed(hideSpeedPercentage, 700);
        }
    }

    /**
     * Kept as one final instance so that removeCallbacks can cancel exactly the runnable that was
     * posted.
     */
    private final Runnable hideSpeedPercentage = new Runnable() {
        @Override
        public void run() {
            mTvIndexBar.setVisibility(View.GONE);
        }
    };


    /**
     * Builds the cover shown before playback. An empty URL is passed to Glide as null, which shows
     * the transparent fallback over the dark surface colour instead of trying a request.
     */
    private ImageView createVideoCoverImage(String imgUrl) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_surface));
        Glide.with(this)
                .load(TextUtils.isEmpty(imgUrl) ? null : imgUrl)
                .apply(new RequestOptions()
                        .placeholder(android.R.color.transparent)
                        .error(android.R.color.transparent)
                        .fallback(android.R.color.transparent))
                .into(imageView);
        return imageView;
    }

    public void initVideoPlay(String url, final String title, final String imgUrl, final boolean isLocalVideo) {
        // Only http and https URLs are played. Anything else, including an empty URL, stops all
        // players, clears isPlay and shows a toast.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            isPlay = false;
            GSYVideoManager.releaseAllVideos();
            toast("视频地址异常");
            return;
        }

        // Returns without rebuilding the player while a video is already prepared. This keeps
        // repeated data loads from restarting playback.
        if (isPlay) return;

        // 如果 Activity 已销毁，跳过播放
        if (isDestroyed()) return;

        ImageView imageView = createVideoCoverImage(imgUrl);
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        orientationController.onPlaybackReady();
                        isPlay = true;
                        // Applies the speed chosen before the video was ready.
                        mVideoView.getCurrentPlayer().setSpeedPlaying(speed, true);
                        mSbIndex.setVisibility(View.VISIBLE);
                        SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                        // Only remote playback is reported to the server. Local files never reach
                        // recordPlay, because initPlayLocalVideo has its own callback.
                        if (!isLocalVideo) recordPlay();
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // A finished video returns to normal speed, and the slider goes back to
                        // 50, which is 100%.
                        speed = 1;
                        isPlay = false;
                        orientationController.onPlaybackEnded();
                        mSbIndex.setProgress(50);
                        mSbIndex.setVisibility(View.VISIBLE);
                        SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        isPlay = false;
                        orientationController.onPlaybackEnded();
                        mSbIndex.setProgress(50);
                        mSbIndex.setVisibility(View.VISIBLE);
                        SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // Leaving fullscreen first asks the controller to return to portrait, then
                        // restores the status bar and insets after the player settles.
                        if (orientationController != null) {
                            orientationController.exitToPortrait();
                        }
                        restoreVideoDetailAfterFullscreen();
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationController != null) {
                            orientationController.onLockChanged(lock);
                        }
                    }
                })
                .build(mVideoView);

        mVideoView.setUp(url, true, "");
        mVideoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backFromWindowFull returns true if it left window fullscreen. Only when the
                // player was not fullscreen does the back button close the screen.
                if (!GSYVideoManager.backFromWindowFull(VideoDetailActivity.this)) {
                    finish();
                }
            }
        });

        mVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests landscape before the player enters window fullscreen.
                orientationController.enterLandscapeByClick();
                mVideoView.startWindowFullscreen(VideoDetailActivity.this, false, false);
            }
        });

        mVideoView.refreshUI();
        mVideoView.startPlay();
    }

    /**
     * Reports to the server that this user played the current id. A success response is ignored; a
     * failure shows its message in a toast.
     */
    private void recordPlay() {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", Constant.getUserID());
        params.put("media_id", id);
        OkHttpHelper.getInstance().getX("https://www.media-app.example/api/Media/nearlyPlay", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String s) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Plays a local file path. Unlike initVideoPlay, there is no URL scheme check, no isPlay
     * guard, no play report and no play-error handler, and the builder is recreated on each call.
     */
    public void initPlayLocalVideo(String videoUrl, String imgUrl) {
        ImageView imageView = createVideoCoverImage(imgUrl);
        gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        orientationController.onPlaybackReady();
                        isPlay = true;
                        mVideoView.getCurrentPlayer().setSpeedPlaying(speed, true);
                        mSbIndex.setVisibility(View.VISIBLE);
                        SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        speed = 1;
                        isPlay = false;
                        orientationController.onPlaybackEnded();
                        mSbIndex.setProgress(50);
                        mSbIndex.setVisibility(View.VISIBLE);
                        SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        if (orientationController != null) {
                            orientationController.exitToPortrait();
                        }
                        restoreVideoDetailAfterFullscreen();
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationController != null) {
                            orientationController.onLockChanged(lock);
                        }
                    }
                })
                .build(mVideoView);

        mVideoView.setUp(videoUrl, true, "");
        mVideoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GSYVideoManager.backFromWindowFull(VideoDetailActivity.this)) {
                    finish();
                }
            }
        });

        mVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationController.enterLandscapeByClick();
                // In the local path, both boolean flags to startWindowFullscreen are true, whereas
                // the remote path passes false for both.
                mVideoView.startWindowFullscreen(VideoDetailActivity.this, true, true);
            }
        });
        mVideoView.startPlay();
    }


    /**
     * Handles the speed buttons, download, like, comment and share. Download, like and comment
     * require a logged-in user and return early otherwise.
     */
    @OnClick({R.id.tv_slow_down, R.id.tv_reset, R.id.llay_download, R.id.llay_like, R.id.llay_share,
            R.id.tv_accelerate, R.id.tv_attention, R.id.llay_massage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_slow_down:
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                reslowTypeUI();
                break;
            case R.id.tv_accelerate:
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                resolveTypeUI();
                break;
            case R.id.tv_reset:
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                resetSpeed();
                break;
            case R.id.llay_download:
                if (!checkLogined()) return;
                // Download proceeds only when the detail path has loaded and
                // canDownloadCurrentVideo allows it. A label containing "%" means a download is
                // running. A non-empty result from downLoadSuccessFile means the file already
                // exists.
                VideoDetailBean bean = getHttp().getBean();
                if (TextUtils.isEmpty(bean.getPath())) {
                    toast("视频信息尚未加载完成，请稍后再试");
                } else if (!canDownloadCurrentVideo(bean)) {
                } else if (!mTvDownload.getText().toString().trim().contains("%")) {
                    String path = DownLoadFileUtil.getInstance().downLoadSuccessFile(bean.getPath(), 0);
                    if (TextUtils.isEmpty(path)) {
                        int position = Integer.parseInt(mTvDownload.getText().toString().trim());
                        // Saves into the app-specific Movies directory, falling back to internal
                        // storage when external storage is unavailable.
                        File moviesDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                        File targetDir = moviesDir != null ? moviesDir : getFilesDir();
                        DownLoadFileUtil.getInstance().downLoadFile(bean.getPath(), bean.getTitle(), bean, targetDir.getAbsolutePath(), null);
                        try {
                            // Errors from the helper's download listener are caught and printed,
                            // so they cannot undo the download that has already started.
                            getHttp().downLoadVideoListener();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        toast("视频已下载");
                    }
                } else {
                    toast("正在下载");
                }
                break;
            case R.id.llay_like:
                if (checkLogined()) {
                    likeVideo();
                } else return;
                break;
            case R.id.llay_massage:
                if (!checkLogined()) return;
                // Scrolls the comment list to its first item and opens the keyboard on the review
                // input.
                mMyRcComment.scrollToPosition(0);
                mLlReview.getEditText().requestFocus();
                mLlReview.showKeyboard(mLlReview.getEditText());
                break;
            case R.id.llay_share:
                share("2");
                break;
        }
    }

    /**
     * Enables download only when requested and type is not 2. The icon itself is always made
     * non-clickable, so only the layout's enabled state matters.
     */
    public void setVideoDownloadEnabled(boolean enabled) {
        if (mLlayDownLoad == null || mTvDownload == null || mImgDownLoad == null) return;
        boolean canDownload = enabled && type != 2;
        mLlayDownLoad.setEnabled(canDownload);
        mTvDownload.setEnabled(canDownload);
        mImgDownLoad.setClickable(false);
    }

    /**
     * Reads the first colon-separated field of schis as a number and allows download when it is 10
     * or less. For example, "08:30" gives 8, which is allowed, and "12:00" gives 12, which is
     * refused. Empty, unparsable or colon-only values are allowed. When refused, the click does
     * nothing and shows no message.
     */
    private boolean canDownloadCurrentVideo(VideoDetailBean bean) {
        String schis = bean == null ? null : bean.getSchis();
        if (TextUtils.isEmpty(schis)) return true;
        try {
            String[] parts = schis.split(":");
            return parts.length <= 0 || Integer.parseInt(parts[0]) <= 10;
        } catch (Exception ignored) {
            return true;
        }
    }


    private void resetSpeed() {
        // Errors from the player while changing speed are swallowed, so the slider and label still
        // reset.
        try {
            if (isPlay)
                mVideoView.getCurrentPlayer().setSpeedPlaying(1, true);
        } catch (Exception e) {
        }

        // Progress 50 means 100%. Setting it also runs the slider listener, which recomputes
        // speed.
        mSbIndex.setProgress(50);
        showSpeedPercentage(true);
        mTvReset.setVisibility(View.GONE);
        speed = 1;
    }

    private void share(String shareType) {
        ShareUtil shareUtil = new ShareUtil(this);
        shareUtil.setContent(getHttp().getBean().getTitle());
        shareUtil.setTitle(getHttp().getBean().getTitle());
        // The isLive flag in the shared link is true only for type 2. Title, id and image all come
        // from the loaded detail bean.
        shareUtil.setUrl("https://www.media-app.example/web/share/video.html?id=" + getHttp().getBean().getId() + "&isLive=" + (type == 2));
        shareUtil.setImageUrl(ValueUtil.getQiniuUrlByFileName(getHttp().getBean().getImg(), true));

        shareUtil.setShareResultListener(new ShareUtil.ShareResultListener() {
            @Override
            public void onSuccess() {
                // The toasts are posted to the UI thread because the share callbacks are not
                // assumed to arrive on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("分享成功");
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("分享失败");
                    }
                });
            }
        });
        shareUtil.showBottomPopupWin();

        // The listener is registered after the popup is shown. When it fires, one share is counted
        // on the server and in the label.
        shareUtil.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object data) {
                shareOrDownCount("2");

            }
        });
    }


    /**
     * Toggles the like on the server. On success it flips the bean status and adjusts the
     * displayed count. For example, with status 1 and a label of 12, the status becomes 0 and the
     * label becomes 11. The label must hold a plain integer.
     */
    private void likeVideo() {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", id);
        params.put("uid", Constant.getUserID());
        OkHttpHelper.getInstance().getX("https://www.media-app.example/api/Media/collectCancel", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String s) {
                int likeStatus = getHttp().getBean().getStatus();
                mImgLike.setImageResource(likeStatus == 1 ? R.drawable.dianzan : R.drawable.dianzan2);
                mImgLike.setColorFilter(getResources().getColor(likeStatus == 1 ? R.color.red_FC311E : R.color.ios_black_text));
                getHttp().getBean().setStatus(likeStatus == 1 ? 0 : 1);
                likeStatus = getHttp().getBean().getStatus();
                int likeNum = Integer.parseInt(mTvLike.getText().toString().trim());
                if (likeStatus == 0) {
                    likeNum -= 1;
                } else {
                    likeNum += 1;
                }

                mTvLike.setText(likeNum + "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Lowers speed by 0.05, never below 0.5, and moves the slider. For example, 1.0 becomes 0.95,
     * which rounds to 95%, giving progress 45. The slider listener then sets speed from the
     * progress, so rounding errors do not build up across presses.
     */
    private void reslowTypeUI() {
        if (speed > 0.5f) {
            speed = Math.max(0.5f, speed - 0.05f);
        }
        int percentage = Math.round(speed * 100f);
        mSbIndex.setProgress(percentage - 50);
        showSpeedPercentage(true);
    }

    /**
     * Raises speed by 0.05, never above 1.5. For example, 1.45 becomes 1.5, which is 150% and
     * progress 100. At the limit, progress does not change, so the listener is not called again.
     */
    private void resolveTypeUI() {
        if (speed < 1.5f) {
            speed = Math.min(1.5f, speed + 0.05f);
        }
        int percentage = Math.round(speed * 100f);
        mSbIndex.setProgress(percentage - 50);
        showSpeedPercentage(true);
    }


    @Override
    public void onBackPressed() {
        // Returns to portrait first. A back press then leaves window fullscreen if active, and
        // only otherwise closes the screen.
        if (orientationController != null) orientationController.exitToPortrait();
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Cancels the pending label hide so that the runnable cannot touch the view after
        // destruction.
        if (mTvIndexBar != null) {
            mTvIndexBar.removeCallbacks(hideSpeedPercentage);
        }
        super.onDestroy();
        // Releases the current player only if playback was prepared. The orientation controller is
        // released in every case.
        if (isPlay) {
            mVideoView.getCurrentPlayer().release();
        }
        if (orientationController != null) orientationController.release();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_new_video_detail;
    }

    @Override
    protected boolean isBarColor() {
        return false;
    }

    @Override
    protected boolean isRotatWindow() {
        return true;
    }

    @Override
    protected void onPause() {
        // The orientation controller is paused before the activity's own pause, and then all GSY
        // players are paused.
        if (orientationController != null) orientationController.onPause();
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded to the player only during playback, using the
        // controller's orientation utilities. Returning to portrait always restores the status
        // bar.
        if (isPlay && orientationController != null) {
            mVideoView.onConfigurationChanged(this, newConfig, orientationController.getOrientationUtils(), true, true);
        }
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            applyVideoDetailStatusBar();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action posts a comment, but returning true consumes every editor action
        // from this field.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            releaseComment();
        }
        return true;
    }

    private void releaseComment() {
        String commentText = mLlReview.getInputText();
        // Blank input is rejected before the login check, so a logged-out user with an empty box
        // sees the empty-content toast.
        if (CommentText.isBlank(commentText)) {
            toast("请输入评论内容");
            return;
        }
        if (!Constant.checkLogined(VideoDetailActivity.this)) return;
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", Constant.getUserID());
        params.put("media_id", id);
        // The text sent comes from the EditText, trimmed, which is not necessarily the same string
        // that was checked for blankness.
        params.put("content", mLlReview.getEditText().getText().toString().trim());
        // r_uid is included only when replying to another user's comment.
        if (commentBean != null)
            params.put("r_uid", commentBean.getUserid());
        OkHttpHelper.getInstance().postX("https://www.media-app.example/api/Media/commentPost", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String s) {
                // After a successful post, the detail request is reloaded, and the input, hint,
                // reply target and selection are cleared. The keyboard is then closed.
                getHttp().getHttp(VideoDetailActivity.this);
                mEtSlefSay.setText("");
                mEtSlefSay.setHint("评论");
                mLlReview.clear();
                commentBean = null;
                mContentAdapter.clearCommentSelection();
                mLlReview.resetHint();
                RegularCheckUtil.closeKeyboard(VideoDetailActivity.this);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Reports a share or download with the given type code. For any type other than "1", the share
     * label is incremented after stripping "%". For example, a label of "7" becomes "8".
     */
    public void shareOrDownCount(String type) {
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("uid", Constant.getUserID());
        param.put("media_id", id);
        param.put("type", type);
        OkHttpHelper.getInstance().getX("https://www.media-app.example/api/Media/downShare", param, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String s) {
                if (!"1".equals(type)) {
                    int share = Integer.parseInt(mTvShare.getText().toString().trim().replace("%", "")) + 1;
                    mTvShare.setText(share + "");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }


    @Override
    public void onEvent(EventMassage message) {
        super.onEvent(message);
        // SHARE_WECHAT counts a share. TAGUPDATEINFO closes this screen and opens a new detail
        // screen for the id carried in the event data.
        switch (message.getMassage()) {
            case "SHARE_WECHAT":
                shareOrDownCount("2");
                break;
            case "TAGUPDATEINFO":
                finish();
                evbusid = (String) message.getData();
                Bundle bundle = new Bundle();
                bundle.putString("id", evbusid);
                startActivity(VideoDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * Set by onNewIntent. An empty value makes initView read the id from the launching intent.
     */
    String ids = "";

}
