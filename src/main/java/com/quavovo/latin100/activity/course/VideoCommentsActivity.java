/*
 * Plays one course period's video above a paged, pull-to-refresh list of its comments, with a
 * reply bar, a praise button, sharing and a playback speed bar. initView reads the period from the
 * intent, builds the player, header and list, and sends a read report. initListener then relies on
 * those views and starts the first comment load. Each onResume first sets the watch permission
 * (isplay) from local cache, then getZT asks the server, and only the newest response for the
 * still-logged-in user may change it. The chosen speed lives in the speed field and in the "newJd"
 * preference, which clearSpeed reapplies after fullscreen and completion callbacks.
 */
package com.quavovo.latin100.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.quavovo.latin100.activity.OpenVipActivity;
import com.quavovo.latin100.activity.ShouYinTaiActivity;
import com.quavovo.latin100.activity.topic.layout.PraisePeriodTextView;
import com.quavovo.latin100.activity.video.jcvideoplayer_lib.JCVideoPlayer;
import com.quavovo.latin100.adapter.CommentListAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.bean.CommentListResponse;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.bean.CourseDetailResponse;
import com.quavovo.latin100.bean.FavResponse;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.bean.PraiseResponse;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.interfaces.OnCallBackGetResult;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.layout.InputLinearLayout;
import com.quavovo.latin100.layout.MenuDialog;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.manager.PeriodManager;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.CommentListService;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.CommentBarInsets;
import com.quavovo.latin100.util.CommentText;
import com.quavovo.latin100.util.CommonDialog;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.SPHelp;
import com.quavovo.latin100.util.SpeedControlUi;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.videoPlayer.SampleCoverVideoVip;
import com.quavovo.latin100.videoPlayer.VideoOrientationController;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.quavovo.latin100.views.SpannableTextView;
import com.alsabex.base.base.SelfAppContext;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.NetworkErrorHandler;
import com.alsabex.base.http.ResultListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import onez.latin100.R;

/**
 * 课程评论
 */
public class VideoCommentsActivity extends BaseActivity implements PeriodManager.PeriodPraiseCountChangeListener {

    /**
     * Also passed to the player as its play tag in videoPlayerSet.
     */
    public static final String TAG = "VideoCommentsActivity";

    /**
     * Read from the "PeriodBean" extra and dereferenced without a null check throughout, so the
     * intent must carry it.
     */
    private PeriodBean videoBean;
    /**
     * May be null when the caller omits it; initView then fetches it asynchronously, and the
     * purchase button refuses to continue while it is still null.
     */
    private CourseBean courseBean;
    private PagedListView pagedListView;
    private CommentListAdapter adapter;
    /**
     * Shared with the adapter: a pull refresh clears and refills it, and load-more appends to it,
     * each followed by notifyDataSetChanged.
     */
    private List<CommentBean> list;
    /**
     * Member id of the comment being replied to, sent as to_memberid; an empty string or null
     * means a top-level comment.
     */
    private String toMemberId;
    private PtrSimpleFrameLayout mPtrFrame;
    private InputLinearLayout inputLinearLayout;
    private LinearLayout mLlayoutComment;
    private PraisePeriodTextView zan_count_btn;
    private final GestureNavigation gestureNavigation = new GestureNavigation();
    /**
     * Next page to request. A first-page load sets it to 2, and each successful load-more adds
     * one, so after a refresh the next scroll asks for page 2, then 3.
     */
    private int pageNumber = 1;
    private SampleCoverVideoVip jcVideoPlayer;
    /**
     * Whether the video has been prepared and is in play: set in onPrepared, cleared on
     * completion. Speed changes and pause/resume only reach the player while it is true.
     */
    protected boolean isPlay;
    private View mView;
    /**
     * Tracks window fullscreen through the enter and quit fullscreen callbacks; onAutoComplete
     * also clears it.
     */
    protected boolean isFull;
    private TextView mTvIndexBar;
    private SeekBar mSbBar;
    private TextView mTvReset;
    /**
     * Playback multiplier kept between 0.5 and 1.5 by the speed bar and buttons; 1.0 corresponds
     * to seek bar progress 50.
     */
    private float speed = 1.0f;

    /**
     * Created in initView, released and set to null when playback completes or the page is
     * destroyed, and recreated by initOrientationUtils on the next prepare.
     */
    protected VideoOrientationController orientationController;
    /**
     * Whether this user may watch, unlike isPlay, which tracks playback. It starts from the cached
     * VIP flag, then onResume and getZT recompute it, and the player's start callback refuses
     * playback while it is false.
     */
    public boolean isplay = VipManager.getInstance().isVipCached(0);

    /**
     * Purchase prompt; null until showUploadDialog first builds it, so every use checks for null.
     */
    CommonDialog.Builder builder;
    /**
     * 当前页面是否处于前台。
     */
    private boolean isPageResumed;
    /**
     * 递增的权限请求序号，只处理最近一次请求的结果。
     */
    private int permissionRequestGeneration;
    /**
     * 保存上一次主动校验通过的用户ID，网络异常时只允许当前登录用户继续使用本地缓存权益。
     */
    private String verifiedCourseBuyerUserId = "";
    /**
     * 倍速指示文字只在变化后短暂显示，避免持续占据播放器空间。
     */
    private final Runnable hideSpeedPercentage = new Runnable() {
        @Override
        public void run() {
            mTvIndexBar.setVisibility(View.GONE);
        }
    };

    /**
     * Reapplies the gesture-navigation window settings after every resume, since other windows or
     * configuration changes may have altered them.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        gestureNavigation.applyWindow(this);
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_video_detail;
    }

    /**
     * Called after initView: it uses pagedListView, videoBean and zan_count_btn, which initView
     * sets.
     */
    @Override
    protected void initListener() {
        // Without a network the page is closed at once, before any listener is attached or any
        // request is made.
        if (!SelfAppContext.getInstance().isNetworkConnected()) {
            NetworkErrorHandler.notifyOffline(this);
            finish();
            return;
        }
        BackButtonListener();
        // Registers for praise and favourite changes; onDestroy removes the registration again.
        if (getITopicApplication().getPeriodManager() != null) {
            getITopicApplication().getPeriodManager().addOnPeriodPraiseCountChangeListener(this);
        }
        // Stores the cached VIP flag and resets the saved speed to 1, so clearSpeed reapplies
        // normal speed until the user changes it on this page.
        SPHelp.putBoolean("vip", VideoCommentsActivity.this, VipManager.getInstance().isVipCached(0));
        SPHelp.putFloat("newJd", VideoCommentsActivity.this, 1);
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // Requests page pageNumber. On success the items are appended and pageNumber
                // advances. A failure stops loading with no further pages and leaves pageNumber
                // unchanged, so the same page is asked for again later.
                CommentListService.load(CommentListService.Type.PERIOD,
                        String.valueOf(videoBean.getPeriodid()),
                        pageNumber,
                        new CompleteCallback<CommentListResponse>(CommentListResponse.class) {
                            @Override
                            public void onComplete(Response response, CommentListResponse result) {
                                if (result.isSuccess()) {
                                    List<CommentBean> newItems = result.getData().getItems();
                                    list.addAll(newItems);
                                    pagedListView.onFinishLoading(result.getData().hasMore());
                                    // The empty footer is shown only if the list is still empty
                                    // after appending, that is, the period has no comments at all.
                                    if (list.isEmpty()) {
                                        pagedListView.showEmptyFooter(VideoCommentsActivity.this, null);
                                    }
                                    pageNumber++;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    pagedListView.onFinishLoading(false);
                                }
                            }
                        });
            }
        });
        // Any touch on the list closes the keyboard and emoji panel. It returns false so that
        // scrolling and item clicks still go through.
        pagedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputLinearLayout.hideKeyboardAndEmoji();
                return false;
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        // Draws the initial praise count and state from the period passed in; later changes arrive
        // through onPeriodPraiseCountChanged.
        zan_count_btn.setPraiseState(this, videoBean);
        // The button is looked up inside the clicked container, so a tap anywhere in that area
        // toggles the praise for this period.
        findViewById(R.id.praise_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                PraisePeriodTextView zan_count_btn = (PraisePeriodTextView) v.findViewById(R.id.zan_count_btn);
                zan_count_btn.clickPraise(VideoCommentsActivity.this, videoBean);
            }
        });
        // Starts from page 1 and triggers the load-more listener above. The first page then goes
        // through the same append path while the list is still empty.
        pageNumber = 1;
        pagedListView.startToGetMore();
    }

    @Override
    public boolean checkLogined() {
        return Constant.checkLogined(this, true);
    }

    /**
     * Asks the server whether the current user may watch this course, then updates isplay, the
     * stored "vip" flag and the player. Every call raises permissionRequestGeneration and keeps
     * the user id it asked for. A callback is ignored when the activity is gone, a newer request
     * exists or the login changed meanwhile.
     */
    private void getZT() {
        final int requestGeneration = ++permissionRequestGeneration;
        final String requestUserId = getUserID();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", requestUserId);
        params.put("type", "0");
        params.put("courseid", videoBean.getCourseid() + "");
        // The request uses type "0" and the period's course id; the reply's "rank" and "isBuy"
        // fields decide access.
        ApiClient.requestNetGet(VideoCommentsActivity.this, "https://www.course-site.example/api/CourseidOrder/checkviporbuycourse", "", params, new ResultListener() {
            @Override
            public void onSuccess(String content, String s) {
                // Dropping stale generations matters because onResume calls this on every resume,
                // and an older, slower reply could otherwise overwrite a newer verdict.
                if (isFinishing() || isDestroyed() || requestGeneration != permissionRequestGeneration) {
                    return;
                }
                // 异步返回时当前账号已切换或退出，旧账号会员信息不能继续解锁视频。
                if (!requestUserId.equals(getUserID())) {
                    return;
                }
                // Both fields are required; a reply missing either is handed to onFailure, so the
                // cached fallback decides instead of the reply.
                String rank = FastJsonUtil.getString(content, "rank");
                String isBuy = FastJsonUtil.getString(content, "isBuy");
                // 会员权限校验失败时不能按已开通处理，否则可能向非会员写入过期的本地缓存。
                if (rank == null || isBuy == null) {
                    onFailure("会员状态暂不可用");
                    return;
                }
                // When rank is neither "1" nor "10", only an "isBuy" of "1" grants access. That
                // user id is then remembered for offline fallback, and anything else clears it.
                // Example: rank "0", isBuy "1" remembers the user and sets isplay true; rank "0",
                // isBuy "0" clears it and sets isplay false.
                if (!"1".equals(rank) && !"10".equals(rank)) {
                    verifiedCourseBuyerUserId = "1".equals(isBuy) ? requestUserId : "";
                }
                if ("1".equals(rank) || "10".equals(rank) || "1".equals(isBuy)) {
                    isplay = true;
                } else {
                    isplay = false;
                }
                // The stored flag and the player are touched only while the page is in front. A
                // reply that lands after onPause updates isplay alone.
                if (isPageResumed) {
                    SPHelp.putBoolean("vip", VideoCommentsActivity.this, isplay);
                }
                VipManager.getInstance().upgradeIfVip(0, FastJsonUtil.getInt(content, "rank"));
                // When allowed, the purchase prompt is closed, the player's blocking layout is
                // hidden and a started video resumes. When denied, a started video is paused and
                // the prompt shown; a video not yet started is stopped later by the start
                // callback.
                if (isPageResumed) {
                    if (isplay) {
                        if (builder != null && builder.isShowing()) {
                            builder.dismiss();
                        }
                        jcVideoPlayer.hideNoViewLayout();
                        if (isPlay) {
                            GSYVideoManager.onResume();
                        }
                    } else {
                        if (isPlay) {
                            GSYVideoManager.onPause();
                            showUploadDialog();
                        }
                        if (builder != null && builder.isShowing()) {

                        }
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                // onSuccess also calls this for malformed replies, so the same staleness and user
                // checks guard both paths.
                if (isFinishing() || isDestroyed() || requestGeneration != permissionRequestGeneration) {
                    return;
                }
                if (!requestUserId.equals(getUserID())) {
                    return;
                }
                // 当前订单校验失败时只保留当前账号已验证过的本地权益，避免上一账号权益扩散。
                isplay = VipManager.getInstance().isVipCached(0)
                        || (!StringUtil.isEmpty(verifiedCourseBuyerUserId) && verifiedCourseBuyerUserId.equals(getUserID()));
                // Off screen, only isplay is updated; onResume will recompute it and ask again
                // anyway.
                if (!isPageResumed) {
                    return;
                }
                SPHelp.putBoolean("vip", VideoCommentsActivity.this, isplay);
                if (isplay) {
                    if (builder != null && builder.isShowing()) {
                        builder.dismiss();
                    }
                    jcVideoPlayer.hideNoViewLayout();
                    if (isPlay) {
                        GSYVideoManager.onResume();
                    }
                } else {
                    // Unlike a server denial, a failed check pauses the video but shows no
                    // purchase prompt.
                    if (isPlay) {
                        GSYVideoManager.onPause();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The intent must carry "PeriodBean"; "courseBean" is optional.
        videoBean = (PeriodBean) this.getIntent().getSerializableExtra("PeriodBean");
        courseBean = (CourseBean) this.getIntent().getSerializableExtra("courseBean");
        // Fills courseBean in the background; on failure it stays null and the purchase button in
        // the prompt reports that the course is unknown.
        if (courseBean == null) {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("userid", getUserID());
            stringStringHashMap.put("courseid", videoBean.getCourseid() + "");
            OkHttpHelper.getInstance().get("https://www.course-site.example/api/course/detail", stringStringHashMap, new CompleteCallback<CourseDetailResponse>(CourseDetailResponse.class) {
                @Override
                public void onComplete(Response response, CourseDetailResponse result) {
                    if (result.isSuccess()) {
                        courseBean = result.getData();
                    }
                }
            });
        }
        mView = findViewById(R.id.view);
        // Sizes the spacer view to the status bar height.
        HeightBarViewUtil.barHeight(this, mView);
        inputLinearLayout = (InputLinearLayout) findViewById(R.id.review_ll);
        // On gesture-navigation devices the window is drawn edge to edge, and CommentBarInsets
        // pads the comment bar instead of the keyboard handling of the immersion bar.
        if (GestureNavigation.isSupported()) {
            // 支持手势导航时全屏绘制，底栏由 CommentBarInsets 适配。
            immersionBar.fullScreen(true);
        }
        // Installs gesture-navigation handling; the insets callback does nothing here because
        // CommentBarInsets handles the comment bar below.
        gestureNavigation.install(this, insets -> {
        });
        if (immersionBar != null) {
            immersionBar.keyboardEnable(false).init();
        }
        CommentBarInsets.install(this, inputLinearLayout);
        // The course header is inflated here and its views are wired before it becomes the list's
        // header further down.
        LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_course_description, null);
        jcVideoPlayer = (SampleCoverVideoVip) findViewById(R.id.videoplayer);
        jcVideoPlayer.setSeekHapticsEnabled(true);
        // Created with auto-landscape on; the prepare callback may replace it if a completed
        // playback released it.
        orientationController = new VideoOrientationController(this, jcVideoPlayer, true);
        // Gate run by the player before playback: it requires a login, then isplay. A user without
        // access gets the purchase prompt, the video is paused and false blocks the start.
        jcVideoPlayer.setOnCallBackListener(new OnCallBackGetResult() {
            @Override
            public boolean isSuccess() {
                if (!Constant.checkLogined(VideoCommentsActivity.this, true)) {
                    return false;
                }
                if (!isplay) {
                    showUploadDialog();
                    GSYVideoManager.onPause();
                    return false;
                }

                return true;
            }
        });
        jcVideoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {

            }
        });
        mTvIndexBar = (TextView) findViewById(R.id.tv_index_bar);
        mSbBar = (SeekBar) findViewById(R.id.sb_index);
        mTvReset = (TextView) findViewById(R.id.tv_reset);
        // Reset sets progress 50, which onProgressChanged turns into 100%, restores normal speed
        // at once while playing, and stores 1 as the saved speed.
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                if (isPlay) {
                    jcVideoPlayer.getCurrentPlayer().setSpeedPlaying(1, true);
                }
                mSbBar.setProgress(50);
                showSpeedPercentage(true);
                mTvReset.setVisibility(View.GONE);
                speed = 1;
                SPHelp.putFloat("newJd", VideoCommentsActivity.this, speed);
            }
        });
        // Attaches the seek bar listeners; they must exist before the speed buttons, which only
        // move the bar and rely on its listener.
        indexProssed();
        findViewById(R.id.tv_slow_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                reslowTypeUI();
            }
        });
        findViewById(R.id.tv_accelerate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                resolveTypeUI();
            }
        });
        // Forces a 16:9 player at full screen width. Example: 1080 px wide gives 1080 * 9 / 16 =
        // 607.5, truncated to 607 px high.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) jcVideoPlayer.getLayoutParams();
        int w = (int) DensityUtils.getWidthInPx(this);
        lp.width = w;
        lp.height = (int) (w * 9.0f / 16.0f);
        jcVideoPlayer.setLayoutParams(lp);
        ((ImageView) findViewById(R.id.share_btn)).setImageResource(R.drawable.music_share_white);
        //点赞
        zan_count_btn = (PraisePeriodTextView) headerLayout.findViewById(R.id.zan_count_btn);
        //评论
        mLlayoutComment = (LinearLayout) headerLayout.findViewById(R.id.comment_ll);
        ((TextView) headerLayout.findViewById(R.id.title_tv)).setText(videoBean.getTitle() + "");
        ((TextView) headerLayout.findViewById(R.id.remark_tv)).setText(videoBean.getIntro() + "");
        ((TextView) headerLayout.findViewById(R.id.review_count_btn)).setText("评论  " + videoBean.getCommentcount());
        // Opens the share sheet for this period. After sharing, the period id is posted to the
        // share counter, and the reply is ignored.
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(VideoCommentsActivity.this);
                shareUtil.setContent(videoBean.getTitle());
                shareUtil.setTitle(videoBean.getTitle());
                shareUtil.setImageUrl(ValueUtil.getQiniuUrlByFileName(videoBean.getCover(), true));
                shareUtil.setUrl("https://www.course-site.example/m/#/pagesB/pages/class_detail/class_detail?id=" + videoBean.getPeriodid());
                shareUtil.showBottomPopupWin();
                shareUtil.setOnCallBackListener(new OnCallBackListener() {
                    @Override
                    public void callBack(Object result) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("periodid", videoBean.getPeriodid());
                        ApiClient.requestNetPost(VideoCommentsActivity.this, HttpUtil.SHARE_PERIOD_NUMBER, "", hashMap, new ResultListener() {
                            @Override
                            public void onSuccess(String content, String s) {
                            }

                            @Override
                            public void onFailure(String s) {
                            }
                        });
                    }
                });
            }
        });

        // Pull-to-refresh reloads page 1 through requireFirstPageDate; the loading indicator stays
        // at least 600 ms.
        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });


        // The header goes in before setAdapter further down, so the course details scroll as the
        // list's first row.
        pagedListView.addHeaderView(headerLayout);
        // Sends a comment or a reply. Blank input is rejected before any request. On success the
        // input and reply target are cleared and page 1 is reloaded, and that reload dismisses the
        // loading indicator. On failure the indicator is dismissed here and the server message
        // shown.
        inputLinearLayout.initView(this, false, new InputLinearLayout.SendClickListener() {
            @Override
            public void onSendClick(String content) {
                if (CommentText.isBlank(inputLinearLayout.getInputText())) {
                    toast("请输入评论内容");
                    return;
                }

                inputLinearLayout.hideKeyboardAndEmoji();
                showLoading();
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", getUserID());
                params.put("to_memberid", toMemberId == null ? "" : toMemberId);
                params.put("periodid", "" + videoBean.getPeriodid());
                params.put("content", inputLinearLayout.getInputText());
                OkHttpHelper.getInstance().post("https://www.course-site.example/api/period/comment", params, new CompleteCallback<StringResponse>(StringResponse.class) {
                    @Override
                    public void onComplete(Response response, StringResponse result) {
                        // The response is tagged with the period id before its result is checked.
                        result.setTag(videoBean.getPeriodid() + "");
                        if (result.isSuccess()) {
                            inputLinearLayout.clear();
                            toMemberId = "";
                            inputLinearLayout.resetHint();
                            requireFirstPageDate();
                        } else {
                            dismissLoading();
                            toast(result.getMessage());
                        }

                    }
                });
            }
        });

        // The list and adapter must exist before initListener starts the first load, which appends
        // into this list.
        list = new ArrayList<>();
        adapter = createCommentAdapter();
        pagedListView.setAdapter(adapter);
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        params.put("periodid", "" + videoBean.getPeriodid());
        // Reports that the user opened this period; the reply is not used.
        OkHttpHelper.getInstance().post("https://www.course-site.example/api/period/read", params, new CompleteCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onComplete(Response response, BaseResponse result) {

            }
        });
        // Tapping the header's comment area focuses the input; the keyboard is shown in a posted
        // call so that it opens after the focus change has taken effect.
        mLlayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputLinearLayout != null) {
                    EditText editText = inputLinearLayout.getEditText();
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    editText.post(() -> showKeyboard(editText));
                }
            }
        });
        // Player setup comes last because its callbacks use the seek bar and speed views found
        // above.
        videoPlayerSet();
    }

    @Override
    protected boolean isImmersionBar() {
        // initView configures the immersion bar set up by the base class.
        return true;
    }

    @Override
    protected boolean isRotatWindow() {
        return true;
    }

    /**
     * Maps seek bar progress to a speed of 50–150%, clamped: progress 30 gives 80% and a speed of
     * 0.8, and progress 50 gives 100%. User drags, the reset button and the step buttons all end
     * in onProgressChanged, which applies and stores the speed.
     */
    private void indexProssed() {
        // Any relayout of the bar recomputes whether the reset control should be visible.
        mSbBar.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> SpeedControlUi.updateResetVisibility(mSbBar, mTvReset));
        mSbBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Step at the last tick during a drag, or -1 outside a drag; a haptic tick fires only
            // when a drag moves to a different step.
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

                int value = 50 + progress;
                value = Math.max(50, Math.min(150, value));
                SpeedControlUi.updateResetVisibility(mSbBar, mTvReset);
                mTvIndexBar.setText(value + "%");
                // Only a drag in progress shows the label here without hiding it; reset and the
                // step buttons call showSpeedPercentage(true) themselves.
                if (trackingSpeed) {
                    showSpeedPercentage(false);
                }
                // Recomputing from the integer step also rounds away float drift from the ±0.05
                // buttons; 0.95f ends up as exactly 95 / 100f.
                speed = value / 100f;
                // Before preparation the speed is only remembered; onPrepared applies it to the
                // player.
                if (isPlay) {
                    jcVideoPlayer.getCurrentPlayer().setSpeedPlaying(speed, true);
                }
                SPHelp.putFloat("newJd", VideoCommentsActivity.this, speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSpeedStep = seekBar.getProgress();
                trackingSpeed = true;
                SpeedControlUi.updateResetVisibility(mSbBar, mTvReset);
                // Keeps the list or refresh container from taking over the horizontal drag.
                seekBar.getParent().requestDisallowInterceptTouchEvent(true);
                showSpeedPercentage(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastSpeedStep = -1;
                trackingSpeed = false;
                seekBar.getParent().requestDisallowInterceptTouchEvent(false);
                SpeedControlUi.updateResetVisibility(mSbBar, mTvReset);
                showSpeedPercentage(true);
            }
        });
    }

    /**
     * 显示倍速提示，拖动或调速按钮只强化视觉提示，不改变原有的调速能力。
     */
    private void showSpeedPercentage(boolean autoHide) {
        // Removing any pending hide first means each change keeps the label visible for a full 700
        // ms.
        mTvIndexBar.removeCallbacks(hideSpeedPercentage);
        // Progress and 50 are added as integers before the "%" is joined, so progress 25 shows
        // "75%".
        mTvIndexBar.setText(mSbBar.getProgress() + 50 + "%");
        mTvIndexBar.setVisibility(View.VISIBLE);
        if (autoHide) {
            mTvIndexBar.postDelayed(hideSpeedPercentage, 700);
        }
    }


    /**
     * Slows by 0.05 down to a floor of 0.5 and moves the bar to match. Example: 1.0 becomes 0.95,
     * round(95) = 95, progress 45. setProgress then runs onProgressChanged, which applies the
     * speed. At the floor the progress does not change and the listener does not run.
     */
    private void reslowTypeUI() {
        if (speed > 0.5f) {
            speed = Math.max(0.5f, speed - 0.05f);
        }
        // Also keeps the value under the "speed" preference, beside the "newJd" value that
        // clearSpeed reads.
        SPHelp.putFloat("speed", this, speed);
        int progress = Math.round(speed * 100);
        mSbBar.setProgress(progress - 50);
        showSpeedPercentage(true);
        SPHelp.putFloat("newJd", this, speed);

    }

    /**
     * Speeds up by 0.05 to a ceiling of 1.5 the same way: 1.0 becomes 1.05, progress 55.
     */
    private void resolveTypeUI() {
        if (speed < 1.5f) {
            speed = Math.min(1.5f, speed + 0.05f);
        }
        SPHelp.putFloat("speed", this, speed);
        int progress = Math.round(speed * 100);
        mSbBar.setProgress(progress - 50);
        showSpeedPercentage(true);
        SPHelp.putFloat("newJd", this, speed);
    }

    /**
     * Stops a pending label hide, releases every video and the orientation controller, and
     * unregisters the praise listener. Exceptions in these steps are swallowed so that
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        if (mTvIndexBar != null) {
            mTvIndexBar.removeCallbacks(hideSpeedPercentage);
        }
        try {
            GSYVideoManager.releaseAllVideos();
            if (orientationController != null) {
                orientationController.release();
                orientationController = null;
            }
            getITopicApplication().getPeriodManager().removeOnPeriodPraiseCountChangeListener(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Sets up the player without loading the stream until play is pressed. The fullscreen button
     * goes through resolveFullBtn so rotation happens along with window fullscreen.
     */
    private void videoPlayerSet() {
        jcVideoPlayer.loadCoverImage(ValueUtil.getQiNiuAddress(videoBean.getCover()), R.drawable.cover_gray);
        jcVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        jcVideoPlayer.getBackButton().setVisibility(View.GONE);
        jcVideoPlayer.setUpLazy(videoBean.getUrl(), true, null, null, "");
        jcVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(jcVideoPlayer);
            }
        });
        jcVideoPlayer.setRotateViewAuto(false);
        jcVideoPlayer.setLockLand(false);
        jcVideoPlayer.setPlayTag(TAG);
        jcVideoPlayer.setAutoFullWithSize(true);
        jcVideoPlayer.setReleaseWhenLossAudio(false);
        jcVideoPlayer.setShowFullAnimation(false);
        jcVideoPlayer.setIsTouchWiget(true);
        jcVideoPlayer.setNeedLockFull(true);
        jcVideoPlayer.setPlayPosition(0);
        // Lifecycle callbacks keep isPlay, isFull, the orientation controller and the playback
        // speed in step with the player.
        jcVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Debuger.printfLog("onPrepared");
                // Read before anything else; this local shadows the field and tells the
                // orientation controller whether playback starts in landscape.
                boolean isFull = jcVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
                GSYVideoManager.instance().setNeedMute(false);
                mSbBar.setVisibility(View.VISIBLE);
                SpeedControlUi.updateResetVisibility(mSbBar, mTvReset);
                isPlay = true;
                // Applies the speed chosen before preparation, or the default 1.0.
                jcVideoPlayer.getCurrentPlayer().setSpeedPlaying(speed, true);
                // getListNeedAutoLand always returns true, so this block and the similar ones
                // below always run.
                if (getListNeedAutoLand()) {
                    initOrientationUtils(jcVideoPlayer, isFull);
                    VideoCommentsActivity.this.onPrepared();
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                isFull = false;
                GSYVideoManager.instance().setNeedMute(false);
                if (getListNeedAutoLand()) {
                    VideoCommentsActivity.this.onQuitFullscreen();
                }
                // Leaving fullscreen switches back to the inline player, so the stored speed is
                // reapplied to it.
                clearSpeed();
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                GSYVideoManager.instance().setNeedMute(false);
                isFull = true;
                jcVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                clearSpeed();
            }


            // On completion both flags are cleared, the orientation controller is released, and
            // the stored speed is reapplied.
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                isPlay = false;
                isFull = false;
                if (getListNeedAutoLand()) {
                    VideoCommentsActivity.this.onAutoComplete();
                }
                clearSpeed();
            }

        });
    }

    /**
     * Reloads page 1 in place of the whole list. The refresh and loading indicators end whatever
     * the result. Success sets pageNumber to 2, toggles the empty footer and clears the reply
     * target; failure keeps the old items.
     */
    private void requireFirstPageDate() {
        CommentListService.load(CommentListService.Type.PERIOD, String.valueOf(videoBean.getPeriodid()), 1, new CompleteCallback<CommentListResponse>(CommentListResponse.class) {
            @Override
            public void onComplete(Response response, CommentListResponse result) {
                mPtrFrame.refreshComplete();
                dismissLoading();
                if (result.isSuccess()) {
                    list.clear();
                    list.addAll(result.getData().getItems());
                    pagedListView.onFinishLoading(result.getData().hasMore());
                    pageNumber = 2;
                    if (list.isEmpty()) {
                        pagedListView.showEmptyFooter(VideoCommentsActivity.this, null);
                    } else {
                        pagedListView.removeEmptyFooter();
                    }
                    adapter.notifyDataSetChanged();
                    toMemberId = "";
                    inputLinearLayout.resetHint();
                } else {
                    pagedListView.onFinishLoading(false);
                }
            }
        });
    }

    /**
     * isPageResumed is cleared first so that getZT replies arriving while the page is away leave
     * the player and stored flag alone.
     */
    @Override
    public void onPause() {
        isPageResumed = false;
        if (orientationController != null) {
            orientationController.onPause();
        }
        GSYVideoManager.onPause();
        super.onPause();
    }

    /**
     * Sets the permission at once from the cached VIP flag or a purchase verified for this user,
     * so a started video resumes or stays paused without waiting. getZT then confirms it with the
     * server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPageResumed = true;
        isplay = VipManager.getInstance().isVipCached(0)
                || (!StringUtil.isEmpty(verifiedCourseBuyerUserId) && verifiedCourseBuyerUserId.equals(getUserID()));
        SPHelp.putBoolean("vip", VideoCommentsActivity.this, isplay);
        if (isPlay) {
            if (isplay) {
                GSYVideoManager.onResume();
            } else {
                GSYVideoManager.onPause();
            }
        }
        getZT();
        if (orientationController != null) {
            orientationController.onResume();
        }
    }

    /**
     * If the old player reports that it handled the back key, super.onKeyDown is skipped, so the
     * default back handling does not run for this press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JCVideoPlayer.backPress()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updates only when the change is for this period; the praise count, state and button are
     * refreshed from the response.
     */
    @Override
    public void onPeriodPraiseCountChanged(PraiseResponse response) {
        dismissLoading();
        if (videoBean.getPeriodid().equals(response.getPeriodid())) {
            videoBean.setPraiseCount(response.getPraiseCnt());
            videoBean.setPraised(response.isStillPraise());
            zan_count_btn.setPraiseState(this, videoBean);
        }
    }

    /**
     * Keeps the period's favourite count and state in step; this page shows no favourite control
     * to redraw.
     */
    @Override
    public void onPeriodFavCountChanged(FavResponse response) {
        dismissLoading();
        if (videoBean.getPeriodid().equals(response.getPeriodid())) {
            videoBean.setFavCount(response.getFavCnt());
            videoBean.setFaved(response.isStillFav());
        }
    }

    /**
     * Tapping someone else's comment makes the next send a reply to that member with a reply hint.
     * Tapping one's own comment clears the target, so a top-level comment follows. Either way the
     * input gets focus and the keyboard opens.
     */
    private CommentListAdapter createCommentAdapter() {
        return new CommentListAdapter(this, list, new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(CommentBean comment) {
                if (comment.getMemberId().equals(getUserID())) {
                    toMemberId = "";
                    inputLinearLayout.resetHint();
                } else {
                    toMemberId = comment.getMemberId();
                    inputLinearLayout.setReplyHint(comment.getMemberName());
                }
                inputLinearLayout.getEditText().requestFocus();

                showKeyboard(inputLinearLayout.getEditText());
            }
        });
    }

    //处理全屏
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        if (getListNeedAutoLand()) {
            if (orientationController != null) {
                resolveFull();
            }
        }
        standardGSYVideoPlayer.startWindowFullscreen(this, false, true);
    }


    public boolean isFull() {
        return isFull;
    }

    /**
     * Always true, which keeps every auto-rotation branch in this class active.
     */
    public boolean getListNeedAutoLand() {
        return true;
    }

    /**
     * 初始化OrientationUtils
     */
    private void initOrientationUtils(StandardGSYVideoPlayer standardGSYVideoPlayer, boolean isFull) {
        if (orientationController == null) {
            orientationController = new VideoOrientationController(this, standardGSYVideoPlayer, getListNeedAutoLand());
        }
        orientationController.setInitialLandscape(isFull);
    }

    /**
     * 全屏，自动旋转
     */
    private void resolveFull() {
        if (getListNeedAutoLand()) {
            if (orientationController != null) {
                orientationController.enterLandscapeByClick();
            }
        }

    }

    /**
     * 退出全屏，自动旋转
     */
    private void onQuitFullscreen() {
        if (orientationController != null) {
            orientationController.exitToPortrait();
        }
    }

    /**
     * Ends and releases the controller, leaving it null until the next onPrepared rebuilds it.
     */
    public void onAutoComplete() {
        if (orientationController != null) {
            orientationController.onPlaybackEnded();
            orientationController.release();
            orientationController = null;
        }
        isPlay = false;
    }

    //准备回调
    public void onPrepared() {
        if (orientationController == null) {
            return;
        }
        orientationController.onPlaybackReady();
    }


    /**
     * 配置改变，自动旋转
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (isPlay && jcVideoPlayer != null && orientationController != null) {
            jcVideoPlayer.onConfigurationChanged(activity, newConfig, orientationController.getOrientationUtils(), false, true);
        }
    }

    /**
     * 获取OrientationUtils
     */
    public OrientationUtils getOrientationUtils() {
        return orientationController == null ? null : orientationController.getOrientationUtils();
    }


    /**
     * Resets the player's own speed state, then reapplies the speed stored under "newJd", or 1 if
     * none: after choosing 1.25 the player comes back at 1.25.
     */
    public void clearSpeed() {
        jcVideoPlayer.onXDestroy();
        jcVideoPlayer.setSpeed(SPHelp.getFloat("newJd", VideoCommentsActivity.this, 1), true);
        jcVideoPlayer.newRefreshSpeed(SPHelp.getFloat("newJd", VideoCommentsActivity.this, 1));
    }

    @Override
    public void onBackPressed() {
        // Orientation returns to portrait first. backFromWindowFull then consumes the back press if
        // the player was in window fullscreen; only a back that closes the page releases the videos.
        if (orientationController != null) {
            orientationController.exitToPortrait();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        GSYVideoManager.releaseAllVideos();
        super.onBackPressed();
    }


    /**
     * Playback gate requiring a login and permission; without permission it opens the membership
     * page with viewType 1 instead.
     */
    private boolean playVideoSet() {
        boolean logined = checkLogined();
        if (!logined) {
            return false;
        }

        if (!isplay) {
            //尚未开通会员,请开通会员后观看全部课程视频
            Bundle bundle = new Bundle();
            bundle.putInt("viewType", 1);
            startActivity(OpenVipActivity.class, bundle);
            return false;
        }
        return true;
    }


    private boolean playVideoSet1() {
        if (checkLogined()) {

        }

        return false;
    }

    /**
     * 配置改变，自动旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPlay && orientationController != null) {
            jcVideoPlayer.onConfigurationChanged(this, newConfig, orientationController.getOrientationUtils(), true, true);
        }
    }

    /**
     * Caches one comment row's views so a recycled row skips its findViewById lookups.
     */
    private static class ViewHolder {

        private SpannableTextView item_memo;
        private TextView item_time;
        private TextView item_name;
        private ImageView avator;

    }

    /**
     * Binds CommentBean items to rows of listitem_comment and sets their reply, profile and copy
     * actions.
     */
    private class MyListAdapter extends BaseAdapter {
        private List<CommentBean> list;
        private LayoutInflater mInflater;
        private Context mContext;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        private FaceManager faceManager;

        public MyListAdapter(Context context, List<CommentBean> list) {
            this.mContext = context;
            this.list = list;
            this.mInflater = LayoutInflater.from(mContext);
            faceManager = getITopicApplication().getFaceManager();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            View rowView = convertView;
            // A row is inflated only when no recycled view is given; otherwise its holder comes
            // from the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                rowView = mInflater.inflate(R.layout.listitem_comment, null);
                viewHolder.item_name = (TextView) rowView.findViewById(R.id.item_name);
                viewHolder.item_memo = (SpannableTextView) rowView.findViewById(R.id.item_memo);
                viewHolder.item_time = (TextView) rowView.findViewById(R.id.item_time);
                viewHolder.avator = (ImageView) rowView.findViewById(R.id.avator);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            final CommentBean comment = list.get(position);
            // Loads the avatar with 5 dp rounded corners, falling back to the default user photo.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext, ValueUtil.getQiniuUrlByFileName(comment.getMemberAvatar(), true), viewHolder.avator, R.drawable.user_photo, DensityUtils.dip2px(mContext, 5));

            viewHolder.item_name.setText(comment.getMemberName() + "");

            // setCommentText draws the comment prefix, and its member click opens the profile of
            // the member replied to. The content is then appended with emoji faces converted, and
            // mentions are turned into links.
            viewHolder.item_memo.setCommentText(comment, new SpannableTextView.MemberClickListener() {
                @Override
                public void onMemberClick(CommentBean commentBean) {
                    jumpToHisInfoActivity(comment.getToMemberId(), comment.getToMemberName(), comment.getToMemberAvatar());
                }
            });
            viewHolder.item_memo.append(faceManager.convertNormalStringToSpannableString(mContext, comment.getContent()));
            FaceManager.extractMention2Link(viewHolder.item_memo);

            viewHolder.item_time.setText(comment.getTimeString());

            viewHolder.avator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToHisInfoActivity(comment.getMemberId(), comment.getMemberName(), comment.getMemberAvatar());
                }
            });

            // Same reply-target rules as the adapter built in createCommentAdapter: own comment
            // clears the target, others set it.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.getMemberId().equals(getUserID())) {
                        toMemberId = "";
                        inputLinearLayout.resetHint();
                    } else {
                        toMemberId = comment.getMemberId();
                        inputLinearLayout.setReplyHint(comment.getMemberName());
                    }
                    inputLinearLayout.getEditText().requestFocus();

                    showKeyboard(inputLinearLayout.getEditText());
                }
            });
            // Long press offers a single copy item, so any selection copies the comment's raw
            // content to the clipboard.
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    List<String> menuItems = new ArrayList<String>();
                    menuItems.add("复制");

                    MenuDialog menuDialog = new MenuDialog(VideoCommentsActivity.this, menuItems, new MenuDialog.MenuSelectedListener() {
                        @Override
                        public void onMenuSelected(int selectedIndex) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(comment.getContent());
                        }
                    });
                    menuDialog.show();

                    return true;
                }
            });
            return rowView;

        }
    }


    /**
     * Shows the non-cancelable purchase prompt. It returns early while one is already showing, so
     * repeated denials never stack dialogs. The left button opens the membership page, the right
     * one opens checkout for this course, and the close icon only dismisses.
     */
    private void showUploadDialog() {
        if (builder != null && builder.isShowing()) {
            return;
        }
        View layout = View.inflate(this, R.layout.vip_goumai, null);
        TextView tv_info = layout.findViewById(R.id.tv_info);
        TextView tv_info_price = layout.findViewById(R.id.tv_info_price);

        builder = new CommonDialog.Builder(this)
                .center()
                .setView(layout)
                .loadAniamtion();
        builder.setCancelable(false);
        builder.setOnClickListener(R.id.tv_submit_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("viewType", 1);
                builder.dismiss();
                startActivity(OpenVipActivity.class, bundle);
            }
        });
        builder.setOnClickListener(R.id.tv_submit_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout needs a login and the course details; without courseBean the price and
                // title are unknown, so the prompt stays open with a message.
                if (!Constant.checkLogined(VideoCommentsActivity.this, true)) {
                    return;
                }
                if (courseBean == null) {
                    toast("购买失败,未获取到课程信息");
                    return;
                }
                String courseid = courseBean.getCourseid();
                builder.dismiss();
                // Opens checkout with request code 0, passing the course id, user id, title and
                // price.
                startActivityForResult(new Intent(VideoCommentsActivity.this, ShouYinTaiActivity.class).putExtra("courseid", courseid).putExtra("userid", getUserID()).putExtra("title", courseBean.getTitle()).putExtra("price", courseBean.getPrice()), 0);

            }
        });
        builder.setOnClickListener(R.id.iv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.create().show();
    }

}
