/*
 * Shows one video with its playback controls, labels, comments and recommended videos, and lets
 * the user like, share, download and comment on it. The video id comes from the launching Intent
 * or a later onNewIntent. initView builds the lists and adapters, then either asks
 * VideoDetailHttp1 to load the detail from the network or, when offline, plays a locally
 * downloaded file. Remote video is set up by initVideoPlay and local files by initPlayLocalVideo,
 * and both share the isPlay flag that gates the speed buttons, teardown and rotation handling.
 * Speed is held in three places that must agree: the speed field, the player and the seek bar,
 * where bar progress 50 means normal speed.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.quavovo.latin100.activity.mall.httprequest.VideoDetailHttp1;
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
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.videoPlayer.SampleCoverVideo;
import com.quavovo.latin100.views.MyRecyclerview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class VideoDetailActivity1 extends BaseActivity<VideoDetailHttp1> implements TextView.OnEditorActionListener {


    @BindView(R.id.llayout_index)
    LinearLayout mLlayoutIndex;
    @BindView(R.id.tv_index_bar)
    TextView mTvIndexBar;
    @BindView(R.id.sb_index)
    SeekBar mSbIndex;
    @BindView(R.id.rllayout_index)
    RelativeLayout mRllayoutIndex;

    @BindView(R.id.tv_massage)
    public TextView mTvMassage;
    @BindView(R.id.tv_video_time_read_num)
    public TextView mTvVideoTimeReadNum;
    @BindView(R.id.tv_slow_down)
    public TextView mTvSlowDown;
    @BindView(R.id.rc_label)
    RecyclerView mRcLabel;
    @BindView(R.id.img_download)
    public ImageView mImgDownLoad;
    @BindView(R.id.tv_no_data)
    TextView mTvNoData;
    @BindView(R.id.llay_download)
    LinearLayout mLlayDownLoad;
    @BindView(R.id.my_rc_recommend)
    public MyRecyclerview mMyRcRecommend;
    @BindView(R.id.tv_accelerate)
    TextView mTvAccelerate;
    @BindView(R.id.tv_reset)
    public TextView mTvReset;

    public List<String> labelList;
    public VideoLabelNewAdapter mLabelAdapter;

    @BindView(R.id.tv_video_content)
    public TextView mTvVideoContent;
    @BindView(R.id.tv_download)
    public TextView mTvDownload;
    @BindView(R.id.tv_no_comment)
    public TextView mTvNoComment;
    @BindView(R.id.img_like)
    public ImageView mImgLike;
    @BindView(R.id.tv_like)
    public TextView mTvLike;
    @BindView(R.id.tv_share)
    public TextView mTvShare;
    @BindView(R.id.my_rc_comment)
    public MyRecyclerview mMyRcComment;

    @BindView(R.id.review_ll)
    public InputLinearLayout mLlReview;

    @BindView(R.id.et_slef_say)
    EditText mEtSlefSay;

    public String evbusid;

    @BindView(R.id.video_view)
    public SampleCoverVideo mVideoView;
    private OrientationUtils orientationUtils;
    private GSYVideoOptionBuilder gsyVideoOption;
    private float videoHeight;


    @BindView(R.id.llay_massage)
    public LinearLayout mLlayMassage;
    @BindView(R.id.llay_like)
    LinearLayout mLlayLike;
    @BindView(R.id.llay_recommended)
    LinearLayout mLlayRecommend;

    public List<VideoDetailBean.CommentListBean> contentList;
    public VideoDetailContentAdapter mContentAdapter;
    /**
     * Current playback rate, kept in step with the player. The speed buttons move it in steps of
     * 0.05 and stop changing it once it leaves the range 0.5 to 1.5.
     */
    private float speed = 1f;

    public List<VideoDetailBean.ListTjBean> recommendList;
    public HomeVideo2Adapter mRecommendAdapter;
    public int page = 1;
    /**
     * isPlay is set when the player reports it is prepared and cleared when remote playback
     * completes or a recommended video is picked. It blocks a second initVideoPlay, enables the
     * speed buttons, and decides whether onDestroy releases the player and whether rotation
     * changes reach it.
     */
    private boolean isPlay, isPause;
    private int isLike = 1;


    /**
     * Id of the video on screen, sent by the play-record, like, comment and share-count requests.
     * It is replaced when a recommended video is picked or a new intent arrives.
     */
    public String id;
    private String info;

    /**
     * Comment being replied to, or null for a plain comment. It is set when a comment row is
     * tapped and cleared after a post succeeds.
     */
    private VideoDetailBean.CommentListBean commentBean;
    @BindView(R.id.img_tag)
    ImageView mImgTag;
    @BindView(R.id.tv_user_name)
    public TextView mTvUserName;
    @BindView(R.id.img_user_heard)
    public ImageView mImgUserHeard;
    @BindView(R.id.tv_attention)
    public TextView mTvAttention;


    private int expendedtag = 2;

    private String downLoadUrl = "";
    /**
     * Read from the launching bundle. The value 2 disables downloading, hides labels and
     * recommendations, and puts isLive=true in the share link.
     */
    private int type = 0;

    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    @BindView(R.id.sl_view)
    public ScrollView mSlView;
    @BindView(R.id.view_index)
    View mViewIndex;
    private String videoUrl = "";
    public String imgPath = "";

    /**
     * Id delivered by onNewIntent. When it is non-empty, initView uses it instead of the first
     * Intent's id.
     */
    String ids = "";

    @Override
    protected int initContentView() {
        return R.layout.activity_new_video_detail;
    }

    @Override
    protected boolean isRotatWindow() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        id = bundle.getString("id", "");
        videoUrl = bundle.getString("url", "");
        imgPath = bundle.getString("imgPath", "");
        type = bundle.getInt("type", 0);

    }

    @Override
    protected VideoDetailHttp1 initHttp() {

        return new VideoDetailHttp1();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The running activity is reused, so the new id is stored and the whole screen is built
        // again. getExtras() must not be null here, or the call throws.
        ids = intent.getExtras().getString("id");
        this.initView();
    }

    @Override
    protected void initView() {
        setTitle("视频详情");
        // ids takes priority because getIntent() keeps returning the first Intent after
        // onNewIntent unless setIntent is called.
        if (ids != null && !ids.equals("")) {
            id = ids;
        } else {
            id = this.getIntent().getExtras().getString("id", "");
        }

        // Sizes the player to the full screen width at 16:9. For a width of 1080 px the height is
        // 9 * 1080 / 16 = 607.5, cast down to 607.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.width = (int) DensityUtils.getWidthInPx(VideoDetailActivity1.this);
        layoutParams.height = (int) (9 * layoutParams.width / 16f);
        mVideoView.setLayoutParams(layoutParams);

        labelList = new ArrayList<>();
        mLabelAdapter = new VideoLabelNewAdapter((ArrayList) labelList);
        RclViewHelp.initRcLmGridWrap(this, mRcLabel, mLabelAdapter, 0);

        // Tapping a label opens the video search screen, passing that label under the key "label".
        mLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("label", labelList.get(position));
                startActivity(SearchVideoActivity.class, bundle);
            }
        });


        gsyVideoOption = new GSYVideoOptionBuilder();
        // When online the user's avatar is shown. Any exception while building its URL or loading
        // it falls back to the launcher icon.
        if (Constant.isOnLine()) {
            try {
                GlideLoadImageUtils.glideLoadCircleImageUtils(this, ValueUtil.getQiniuUrlByFileName(ITopicApplication.getInstance().getMyUserBeanManager().getInstance().getAvatar(), true), mImgTag);
            } catch (Exception e) {
                GlideLoadImageUtils.glideLoadCircleImageUtils(this, com.alsabex.base.R.mipmap.ic_launcher, mImgTag);
            }
        } else {
            GlideLoadImageUtils.glideLoadCircleImageUtils(this, R.drawable.user_photo, mImgTag);

        }
        // Rotation stays off until onPrepared enables it.
        orientationUtils = new OrientationUtils(this, mVideoView);
        orientationUtils.setEnable(false);
        videoHeight = DensityUtils.getViewSize(mVideoView)[1];
        contentList = new ArrayList<>();
        mContentAdapter = new VideoDetailContentAdapter(this, (ArrayList) contentList);
        // Tapping a comment makes it the reply target. A user's own comment, or any comment when
        // not logged in, resets the inputs to a plain comment instead. Either way the input gets
        // focus and the keyboard opens.
        mContentAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object t) {
                commentBean = contentList.get(position);
                if (Constant.checkLogined(VideoDetailActivity1.this)) {
                    if (commentBean.getUserid().equals(Constant.getUserID())) {
                        mEtSlefSay.setHint("说点什么吧");
                        mLlReview.setHint("评论");
                        commentBean = null;
                    } else {
                        mEtSlefSay.setHint("回复@" + commentBean.getRealname());
                        mLlReview.setHint("回复 @" + commentBean.getRealname());
                    }
                } else {
                    mEtSlefSay.setHint("说点什么吧");
                    mLlReview.setHint("评论");
                    commentBean = null;
                }
                mLlReview.getEditText().requestFocus();
                mLlReview.showKeyboard(mLlReview.getEditText());
            }
        });

        recommendList = new ArrayList<>();
        mRecommendAdapter = new HomeVideo2Adapter(this, (ArrayList) recommendList, 0);
        // Picking a recommended video reloads this same screen in place: speed back to 1, scroll
        // to the top, release the current player, switch id and fetch the new detail.
        mRecommendAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object t) {
                resetSpeed();
                mSlView.smoothScrollTo(0, 0);
                // isPlay is cleared before the reload. Because initVideoPlay returns early while
                // isPlay is true, this lets the new video be set up when the next load comes back.
                isPlay = false;
                GSYVideoManager.releaseAllVideos();
                id = recommendList.get(position).getId();
                getHttp().getHttp(VideoDetailActivity1.this);
            }
        });

        mEtSlefSay.setOnEditorActionListener(this);
        indexProssed();
        // The offline path looks up the downloaded file by the url extra, not by id.
        String localPath = DownLoadFileUtil.getInstance().getDownLoadFilePath(videoUrl);
        // With a connection the detail is fetched through VideoDetailHttp1. Otherwise the local
        // copy is played directly and nothing is requested.
        if (NetworkUtils.isAvailable(this) && NetworkUtils.isConnected(this)) {
            getHttp().getHttp(this);
        } else {
            initPlayLocalVideo(localPath, imgPath);
        }

        mTvDownload.setEnabled(type == 2 ? false : true);
        mLlayDownLoad.setEnabled(type == 2 ? false : true);

        mTvDownload.setAlpha(type == 2 ? 0.5f : 1f);
        mLlayDownLoad.setAlpha(type == 2 ? 0.5f : 1f);
        mRcLabel.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        mLlayRecommend.setVisibility(type == 2 ? View.GONE : View.VISIBLE);

        mLlReview.initView(this, false, new InputLinearLayout.SendClickListener() {
            @Override
            public void onSendClick(String msg) {
                // Empty input is ignored, so nothing is posted and the keyboard stays open.
                if (mLlReview.getInputText().equals(""))
                    return;
                mLlReview.hideKeyboardAndEmoji();
                releaseComment();
            }
        });
    }

    private void indexProssed() {
        mSbIndex.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar progress maps to a speed percentage: it is rounded down to a multiple of 5,
                // then offset by 50 and capped at 150. For example, progress 73 becomes 70 and
                // then 120%, so the player runs at 1.2x. Progress 50 gives 100%, normal speed.
                int i = progress % 5;
                progress = progress - i;
                progress = progress == 50 ? 100 : (progress + 50 > 150 ? 150 : progress + 50);
                // Progress values are multiples of 5 after the offset, so reset is hidden only at
                // 95%, 100% and 105%, the values next to normal speed.
                if (progress < 110 && progress > 90) {
                    mTvReset.setVisibility(View.GONE);
                } else {
                    mTvReset.setVisibility(View.VISIBLE);
                }
                mTvIndexBar.setText(progress + "%");
                // Each change posts its own half-second hide, so the percentage label only flashes
                // while the speed is moving.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvIndexBar.setVisibility(View.GONE);
                    }
                }, 500);
                // setProgress calls from resetSpeed, the speed buttons and playback completion
                // also land here whenever the value changes. This is where the rounded rate
                // reaches the player, and speed is then read back from it.
                mVideoView.setSpeed(progress / 100f, true);
                speed = mVideoView.getSpeed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTvIndexBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTvIndexBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Configures the player for a remote url with thumbnail, gestures, full-screen handling and
     * lifecycle callbacks, then starts playback. The player factory is switched before the guards,
     * so even a skipped call changes it. The call does nothing while isPlay is true or once the
     * activity is destroyed.
     */
    public void initVideoPlay(String url, String title, String imgUrl, boolean isLocalVideo) {
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//EXO模式
        if (isPlay) return;
        if (isDestroyed()) return;
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            // A failed thumbnail load is only logged, and setup still goes ahead.
            GlideLoadImageUtils.glideLoadImageUtils(VideoDetailActivity1.this, imgUrl, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This reuses the builder created in initView, so options from an earlier call stay in
        // place unless they are set again here.
        gsyVideoOption
                .setThumbImageView(imageView)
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
                        // Rotation turns on only once the video is ready. The speed bar appears
                        // with reset hidden, and the play is recorded on the server only for
                        // remote video.
                        orientationUtils.setEnable(true);
                        isPlay = true;
                        mSbIndex.setVisibility(View.VISIBLE);
                        mTvReset.setVisibility(View.GONE);
                        if (!isLocalVideo) {
                            recordPlay();
                        }
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // Completion resets speed to normal and clears isPlay so a later
                        // initVideoPlay can set the player up again. If the bar was not already at
                        // 50, setProgress(50) runs the bar listener, which hides reset, so showing
                        // reset has to come after it.
                        speed = 1f;
                        isPlay = false;
                        mSbIndex.setProgress(50);
                        mSbIndex.setVisibility(View.GONE);
                        mTvReset.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(mVideoView);
        mVideoView.setUp(url, true, "");
        mVideoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the player leaves full screen first and closes the activity only when
                // not in full screen.
                if (GSYVideoManager.backFromWindowFull(VideoDetailActivity1.this)) {
                    return;
                }
                finish();
            }
        });
        // Full screen rotates to landscape first, then opens the window player, keeping both the
        // action bar and the status bar here.
        mVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                mVideoView.startWindowFullscreen(VideoDetailActivity1.this, false, false);
            }
        });
        mVideoView.startPlay();
    }

    /**
     * Tells the server this user played this video. The response body is ignored, and only
     * failures are shown as a toast.
     */
    private void recordPlay() {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", Constant.getUserID());
        params.put("media_id", id);
        OkHttpHelper.getInstance().getX("http://www.media-host.example/index.php/api/Media/nearlyPlay", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }

            @Override
            public void onSuccess(Response response, String str) {
            }
        });
    }

    /**
     * Plays a file already on the device with much the same player setup as initVideoPlay, but
     * without the isPlay and destroyed guards and without recording the play. A fresh builder
     * replaces the one from initView, and the path is given only through setUp.
     */
    public void initPlayLocalVideo(String localPath, String imgUrl) {
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//EXO模式
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideLoadImageUtils.glideLoadImageUtils(this, imgUrl, iv);
        gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(iv).setIsTouchWiget(true)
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
                        orientationUtils.setEnable(true);
                        isPlay = true;
                        mSbIndex.setVisibility(View.VISIBLE);
                        mTvReset.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        speed = 1f;
                        mSbIndex.setProgress(50);
                        mSbIndex.setVisibility(View.GONE);
                        mTvReset.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(mVideoView);

        mVideoView.setUp(localPath, true, "");
        mVideoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GSYVideoManager.backFromWindowFull(VideoDetailActivity1.this)) {
                    return;
                }
                finish();
            }
        });
        mVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                mVideoView.startWindowFullscreen(VideoDetailActivity1.this, true, true);
            }
        });
        mVideoView.startPlay();
    }

    /**
     * Routes taps from the bound views. Like, comment and download need login first, and the speed
     * buttons do nothing until the video is prepared.
     */
    @OnClick({R.id.llay_download, R.id.llay_like, R.id.tv_reset, R.id.tv_slow_down, R.id.tv_accelerate, R.id.llay_massage, R.id.llay_share, R.id.tv_attention})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_reset:
                resetSpeed();
                break;
            case R.id.tv_accelerate:
                if (isPlay)
                    resolveTypeUI();
                break;
            case R.id.tv_slow_down:
                if (isPlay)
                    reslowTypeUI();
                break;
            case R.id.llay_massage:
                if (!checkLogined())
                    return;
                // Scrolls comments to the top and makes the input focusable and enabled before
                // opening the keyboard on it.
                mMyRcComment.scrollToPosition(0);
                mEtSlefSay.clearFocus();
                mEtSlefSay.setFocusable(true);
                mEtSlefSay.setFocusableInTouchMode(true);
                mEtSlefSay.setEnabled(true);
                RegularCheckUtil.openKeyboard(this, mEtSlefSay);
                mEtSlefSay.requestFocus();
                break;
            case R.id.llay_like:
                if (!checkLogined())
                    return;
                likeVideo();
                break;
            case R.id.llay_download:
                if (!checkLogined())
                    return;
                if (Integer.parseInt(getHttp().getBean().getSchis().substring(0, 2)) > 10) {
                    return;
                }
                // Button text containing % is treated as a download already in progress.
                if (mTvDownload.getText().toString().trim().contains("%")) {
                    toast("正在下载");
                    return;
                }
                // An empty result from downLoadSuccessFile means no finished download of this path
                // was found, so the file is fetched into the app's external Movies folder.
                // Otherwise the user is told it is already downloaded.
                if (TextUtils.isEmpty(DownLoadFileUtil.getInstance().downLoadSuccessFile(getHttp().getBean().getPath(), 0))) {
                    Integer.parseInt(mTvDownload.getText().toString().trim());
                    // getExternalFilesDir returns null when shared storage is unavailable, and
                    // requireNonNull then throws instead of starting the download.
                    String videoPath = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_MOVIES)).getAbsolutePath();
                    DownLoadFileUtil.getInstance().downLoadFile(getHttp().getBean().getPath(), getHttp().getBean().getTitle(), getHttp().getBean(), videoPath, null);
                    try {
                        // A failure while attaching the download progress listener is only logged.
                        getHttp().downLoadVideoListener();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toast("视频已下载");
                }
                break;
            case R.id.llay_share:
                share("2");
                break;
        }
    }


    /**
     * Returns playback to normal speed. Any exception from setSpeedPlaying is ignored, so the bar,
     * the reset button and the speed field are reset regardless. Moving the bar to 50 also runs
     * its listener, which sets the rate to 100% when the value changes.
     */
    private void resetSpeed() {
        try {
            mVideoView.setSpeedPlaying(1f, false);
        } catch (Exception e) {

        }
        mSbIndex.setProgress(50);
        mTvReset.setVisibility(View.GONE);
        speed = 1f;
    }

    /**
     * 分享操作
     */
    private void share(String shareType) {
        // Builds the share sheet from the loaded detail, so getHttp().getBean() must already be
        // filled in. A completed share is counted with type "2".
        final ShareUtil shareUtil = new ShareUtil(this);
        shareUtil.setContent(getHttp().getBean().getTitle());
        shareUtil.setTitle(getHttp().getBean().getTitle());
        shareUtil.setUrl("http://www.media-host.example/web/share/video.html?id=" + getHttp().getBean().getId() + "&isLive=" + (type == 2));
        shareUtil.setImageUrl(ValueUtil.getQiniuUrlByFileName(getHttp().getBean().getImg(), true));
        shareUtil.showBottomPopupWin();
        shareUtil.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                shareOrDownCount("2");
            }
        });
    }

    /**
     * Toggles the like on the server and mirrors it locally on success. The icon follows the
     * status before the flip. Status 1 shows dianzan, becomes 0 and the count drops by one, for
     * example 12 to 11. Status 0 shows dianzan2, becomes 1 and the count rises by one.
     */
    private void likeVideo() {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", id);
        params.put("uid", Constant.getUserID());
        OkHttpHelper.getInstance().getX("http://www.media-host.example/index.php/api/Media/collectCancel", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String str) {
                int status = getHttp().getBean().getStatus();
                mImgLike.setImageResource(status == 1 ? R.drawable.dianzan : R.drawable.dianzan2);
                getHttp().getBean().setStatus(status == 1 ? 0 : 1);

                status = getHttp().getBean().getStatus();
                int like = Integer.parseInt(mTvLike.getText().toString().trim());
                if (status == 0) {
                    like = like - 1;
                } else {
                    like = like + 1;
                }
                mTvLike.setText(like + "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * 提高播放速度
     */
    private void resolveTypeUI() {
        // Raises speed by 0.05 while it is below 1.5, then moves the bar to match, which runs the
        // bar listener to apply the rounded rate. From 1.0 the speed becomes 1.05, i is about 106
        // and progress about 56. The listener rounds that to 55 and plays at 105%.
        mTvIndexBar.setVisibility(View.VISIBLE);
        if (speed < 1.5f)
            speed += 0.05f;
        mVideoView.setSpeedPlaying(speed, false);
        int i = (int) (speed * 100f + 1);
        mSbIndex.setProgress(i - 50);
    }

    /**
     * Lowers speed by 0.05 while it is above 0.5, then moves the bar to match. From 1.0 the speed
     * becomes 0.95, i is about 95 and progress about 45, which the listener turns into 95%.
     */
    private void reslowTypeUI() {
        mTvIndexBar.setVisibility(View.VISIBLE);
        if (speed > 0.5f)
            speed -= 0.05f;
        mVideoView.setSpeedPlaying(speed, false);

        int i = (int) (speed * 100f);
        mSbIndex.setProgress(i - 50);
    }

    @Override
    public void onBackPressed() {
        // Returns to portrait first, then leaves window full screen if it is showing. Only when no
        // full screen was showing does normal back handling close the activity.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here only while isPlay is set. The orientation listener is
        // released whenever it was created.
        if (isPlay) {
            mVideoView.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity pauses the shared player, so playback stops while the screen is
        // hidden.
        GSYVideoManager.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation changes reach the player only while a video is prepared and not paused.
        if (isPlay && !isPause) {
            mVideoView.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Send action posts the comment. True is returned for every action, so the IME
        // never handles any of them itself.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                releaseComment();
                break;


        }
        return true;
    }


    /**
     * Posts the reply input's text as a comment on this video, and only for a logged-in user.
     */
    private void releaseComment() {
        if (!Constant.checkLogined(VideoDetailActivity1.this)) {
            return;
        }
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", Constant.getUserID());
        params.put("media_id", id);
        // The text comes from the InputLinearLayout rather than mEtSlefSay, though both are
        // cleared on success.
        params.put("content", mLlReview.getEditText().getText().toString().trim());

        // r_uid is only sent when replying. commentBean is cleared after a successful post, so the
        // next post is a plain comment unless the user picks again.
        if (commentBean != null) {
            params.put("r_uid", commentBean.getUserid());
        }
        OkHttpHelper.getInstance().postX("http://www.media-host.example/index.php/api/Media/commentPost", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String str) {
                // The new comment appears only through this reload of the detail, because the
                // comment list is not updated locally.
                getHttp().getHttp(VideoDetailActivity1.this);
                commentBean = null;
                mEtSlefSay.setText("");
                mEtSlefSay.setHint("评论");

                mLlReview.clear();
                RegularCheckUtil.closeKeyboard(VideoDetailActivity1.this);

            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Reports a download (type "1") or a share (type "2") to the server. Only a share bumps the
     * visible share count, with any % stripped before parsing: text "7" becomes 8.
     */
    public void shareOrDownCount(String type) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("uid", Constant.getUserID());
        params.put("media_id", id);
        params.put("type", type);
        OkHttpHelper.getInstance().getX("http://www.media-host.example/index.php/api/Media/downShare", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String str) {
                if ("1".equals(type))
                    return;
                int share = Integer.parseInt(mTvShare.getText().toString().trim().replace("%", "")) + 1;
                mTvShare.setText(share + "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    @Override
    public void onEvent(EventMassage massage) {
        super.onEvent(massage);
        // TAGUPDATEINFO closes this screen and opens a fresh one for the id carried in the event
        // data. The share-completed event counts a share.
        switch (massage.getMassage()) {
            case "TAGUPDATEINFO":
                finish();
                evbusid = (String) massage.getData();
                Bundle bundle = new Bundle();
                bundle.putString("id", evbusid);
                startActivity(VideoDetailActivity1.class, bundle);
                break;
            case "SHARE_WECHAT":
                shareOrDownCount("2");
                break;
        }
    }
}
