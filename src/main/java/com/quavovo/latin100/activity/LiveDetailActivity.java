/*
 * Shows one live broadcast: a video player sized to a 16:9 strip on top, and a two-page pager
 * below it holding a chat fragment and a detail fragment. The bundle supplies a LiveBroadcastInfo.
 * Once the user is online, initView builds the screen once and getDetail fetches fresh details.
 * initLive then configures the player and starts playback when the status is "1" and the viewer is
 * not the broadcast's owner. Playback callbacks keep isPlay and the VideoOrientationController in
 * step, so rotation and fullscreen follow only a prepared video, while likes, shares and messages
 * passed to onMyNewEvent all read the liveBean last stored by getDetail.
 */
package com.quavovo.latin100.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.SlidingTabLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.quavovo.latin100.activity.fragment.LiveDetailFragment;
import com.quavovo.latin100.activity.fragment.LiveMassageFragment;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.bean.LiveBroadcastInfo;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.interfaces.OnTaskClickListener;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.SPHelp;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.videoPlayer.VideoOrientationController;
import com.quavovo.latin100.views.LivePlayerView;
import com.quavovo.latin100.views.XViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mg.hon.king.com.myshowhonorsimple.view.HeartHonorLayout;

import okhttp3.Response;

import onez.latin100.R;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class LiveDetailActivity extends BaseEaseActivity {
    @BindView(R.id.img_share)
    ImageView mImgShare;
    @BindView(R.id.sp_player)
    LivePlayerView mSpPlayer;
    @BindView(R.id.my_tab)
    SlidingTabLayout mMyTab;
    @BindView(R.id.my_vp)
    XViewPage mMyVp;
    @BindView(R.id.tv_pager)
    ViewPager mViewPage;
    @BindView(R.id.tv_user_name_join_room)
    TextView mTvUserNameJoinRoom;
    @BindView(R.id.llay_user_join_room)
    LinearLayout mLlayUserJoinRoom;
    @BindView(R.id.heart_layout)
    HeartHonorLayout mHeartLayout;
    @BindView(R.id.tv_give_like)
    TextView mTvGiveLike;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.et_massage)
    EditText mEtMassage;
    @BindView(R.id.llay_send)
    RelativeLayout mLlaySend;
    @BindView(R.id.view_top_line)
    View mViewTopLine;
    /**
     * True between the player's onPrepared and onAutoComplete callbacks; onConfigurationChanged
     * forwards rotations to the player only while it is set.
     */
    private boolean isPlay = false;
    /**
     * Created in initView and used by initVideoPlay; initPlayLocalVideo replaces it with a fresh
     * builder before configuring.
     */
    private GSYVideoOptionBuilder gsyVideoOption;
    private VideoOrientationController orientationController;
    private List<Fragment> fgList;
    private LiveDetailFragment mLiveDetailFragment;
    private XViewPageAdapter mAdapter;
    private LiveMassageFragment mLiveMassageFragment;
    private LiveBroadcastInfo liveBean;
    /**
     * Tab titles for the two pager pages, in the order the fragments are added;
     * loadConversationList overwrites the first entry before the tabs are shown.
     */
    private String[] title = {"0人", "直播详情"};
    private Random mRandom = new Random();
    private boolean isLove = true;
    private String roomId = "";
    /**
     * Makes onResume prompt for login only on the first resume while offline, so coming back to
     * this screen still offline does not prompt again.
     */
    private boolean initialLoginRequested;
    /**
     * Set once initView has done its one-time setup; initView, onResume and onViewClicked check it
     * so the player, fragments and detail request are created only once.
     */
    private boolean detailInitialized;
    /**
     * Appended to the share link as its num parameter.
     */
    int member;

    @Override
    protected int initContentView() {
        return R.layout.activity_live_detail;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // liveBean stays null if the extras carry no "bean" entry; showShareDialog checks for that
        // case.
        liveBean = (LiveBroadcastInfo) bundle.getSerializable("bean");
    }

    @Override
    protected boolean isBarColor() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isRotatWindow() {
        return true;
    }

    @Override
    protected void initView() {
        // The base setup runs on every call, before the guard, so only the work below is limited
        // to a single pass.
        super.initView();
        // Offline users get only the base setup here; onResume or a click calls initView again
        // after login, and the flag stops a second full setup.
        if (!Constant.isOnLine() || detailInitialized) {
            return;
        }
        detailInitialized = true;
        // Sizes the top spacer to the status bar; the stored remind flag is then switched off
        // while this screen is open and switched back on in onDestroy.
        HeightBarViewUtil.barHeight(this, mViewTopLine);
        //保存消息提醒关闭
        SPHelp.putBoolean("isOpenMsgRemind", this, false);
        /*高度*/
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSpPlayer.getLayoutParams();
        layoutParams.width = (int) DensityUtils.getWidthInPx(this);
        // Height is width times 9/16 in integer math, e.g. a 1080 px wide screen gives 9720 / 16 =
        // 607 px.
        layoutParams.height = layoutParams.width * 9 / 16;
        mSpPlayer.setLayoutParams(layoutParams);

        gsyVideoOption = new GSYVideoOptionBuilder();
        // Created before any video callback can fire, since onPrepared, onAutoComplete and the
        // fullscreen button all call it.
        orientationController = new VideoOrientationController(this, mSpPlayer, true);
        fgList = new ArrayList<>();

        // The chat fragment goes first, so pager index 0 is chat and index 1 is detail;
        // initListener relies on this order.
        mLiveMassageFragment = new LiveMassageFragment();
        fgList.add(mLiveMassageFragment);

        mLiveDetailFragment = new LiveDetailFragment();
        Bundle bundle = new Bundle();
        // Any exception from reading the id is swallowed, so the detail fragment still receives a
        // bundle, possibly without an id.
        try {
            bundle.putString("id", liveBean.getId());
        } catch (Exception e) {
        }
        mLiveDetailFragment.setArguments(bundle);
        fgList.add(mLiveDetailFragment);

        mAdapter = new XViewPageAdapter(getSupportFragmentManager(), fgList);
        mMyVp.setAdapter(mAdapter);
        // A limit of 2 keeps both pages' fragments alive when switching tabs.
        mMyVp.setOffscreenPageLimit(2);
        // Sets the first tab title and binds the tabs; the next call binds them again with the
        // same title array.
        loadConversationList();
        mMyTab.setViewPager(mMyVp, title);

        livePustStart();

        try {
            roomId = liveBean.getRoom_id();
        } catch (Exception e) {
        }
        // Request code 0 makes the response run initLive; the player's task click later uses code
        // 1, which only reports the status.
        getDetail(0);
    }

    /**
     * Pushes the freshly fetched liveBean into the player: room id, status, push URL and whether
     * this viewer may broadcast. canLive is true only when the user id equals the bean's uid as
     * text (user "42" and uid 42 match) and the status is not "2". Status "1" gets the green badge
     * and a title, any other status an empty title. It then shows the like count and starts the
     * video from live_url for status "2", or from path_pull otherwise.
     */
    private void initLive() {
        mSpPlayer.setLive(true)
                .setGroupId(liveBean.getRoom_id())
                .setLiveStatus(liveBean.getTypeString())
                .setPlayUrl(liveBean.getPath_push())
                .setCanLive((Constant.getUserID().equals("" + liveBean.getUid()) && !liveBean.getTypeString().equals("2")))
                .setLivestateBg(liveBean.getTypeString().equals("1") ? R.drawable.bg_live_green : 0)
                .setTitle(liveBean.getTypeString().equals("1") ? "直播中" : (liveBean.getTypeString().equals("3") ? "" : ""))
                .refreshUI()
                .setOnTaskClickListener(new OnTaskClickListener() {
                    @Override
                    public void onClick(int requestCode, Object oj) {
                        // Refreshes the details with code 1, so the result only shows a status
                        // toast instead of rebuilding the player.
                        getDetail(1);
                    }
                });
        mTvGiveLike.setText(liveBean.getPraise_num() + "");
        initVideoPlay(liveBean.getTypeString().equals("2") ? liveBean.getLive_url() : liveBean.getPath_pull(), "", liveBean.getImg());
    }

    /**
     * Fetches the broadcast by its id and the user id. A response that does not parse leaves
     * liveBean and roomId untouched and does nothing else. With requestCode 0 the new bean drives
     * initLive; any other code picks one toast for status "1", another for "3" and a third for
     * anything else.
     */
    private void getDetail(final int requestCode) {
        Map<String, String> map = new HashMap<>();
        map.put("id", liveBean.getId());
        map.put("uid", Constant.getUserID());
        OkHttpHelper.getInstance().getNew("https://www.live-app.example/api/shopHome/liveDetail", map, this, new CompleteNewCallback(String.class) {

            @Override
            public void onSuccess(Response response, String result, String firstStringData) {
                LiveBroadcastInfo parsed = FastJsonUtil.getObject(result, LiveBroadcastInfo.class);
                if (parsed != null) {
                    // Replaces the whole bean, so later shares and likes use the server's values.
                    liveBean = parsed;
                    roomId = liveBean.getRoom_id();
                    if (requestCode == 0) {
                        initLive();
                    } else {
                        if ("1".equals(liveBean.getTypeString())) {
                            toast("开播功能已下线");
                        } else if ("3".equals(liveBean.getTypeString())) {
                            toast("未到开播时间");
                        } else {
                            toast("直播已结束");
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the cover view, the player options and the back and fullscreen handlers, then starts
     * playback when the broadcast is live and the viewer is not its owner.
     */
    private void initVideoPlay(String mVideoUrl, String des, String mVideoImage) {
        //增加封面
        final ImageView imageView = new ImageView(LiveDetailActivity.this);
        // The cover starts hidden and appears 300 ms after its drawable is ready, through a
        // Handler on the thread that receives the image.
        imageView.setVisibility(View.GONE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(R.drawable.zhibobg).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                //防止突兀
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        });

        // Rotation is left to orientationController (auto rotate off, landscape not locked),
        // caching is off, and the lock button is enabled so onLockChanged receives its state.
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(mVideoUrl)
                .setCacheWithPlay(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Marks playback ready, which also lets onConfigurationChanged pass
                        // rotations to the player.
                        isPlay = true;
                        orientationController.onPlaybackReady();
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // Clearing isPlay stops later rotations from reaching the player.
                        isPlay = false;
                        orientationController.onPlaybackEnded();
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        // Returns the screen to portrait, then hides the message layer that was
                        // shown while fullscreen.
                        if (orientationController != null) {
                            orientationController.exitToPortrait();
                        }
                        if (mSpPlayer.mLlayMassage != null) {
                            // The visibility change goes through runOnUiThread so the view is
                            // touched on the main thread, whatever thread the callback runs on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSpPlayer.mLlayMassage.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // Shows the player's message layer for fullscreen; onQuitFullscreen hides
                        // it again.
                        if (mSpPlayer.mLlayMassage != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSpPlayer.mLlayMassage.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationController != null) {
                    orientationController.onLockChanged(lock);
                }
            }
        }).build(mSpPlayer);
        // Other statuses, and the owner's own broadcast, leave the player configured but not
        // started.
        if ("1".equals(liveBean.getTypeString())) {//正在直播，且不是自己播放
            if (!Constant.getUserID().equals("" + liveBean.getUid())) {
                mSpPlayer.startPlayLogic();
            }
        }
        //设置返回按键的监听事件
        mSpPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先返回正常状态
                if (GSYVideoManager.backFromWindowFull(LiveDetailActivity.this)) {
                    return;
                }
                LiveDetailActivity.this.finish();
            }
        });
        //设置全屏的监听事件
        mSpPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the controller the landscape switch came from a click before opening the
                // fullscreen window.
                orientationController.enterLandscapeByClick();
                mSpPlayer.startWindowFullscreen(LiveDetailActivity.this, false, false);
            }
        });
    }

    /**
     * 设置视频播放路径
     */
    public void initPlayLocalVideo(String mLoaclVideoUrl, String mImageUrl) {
        //exo 默认播放引擎
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        //增加封面
        ImageView imageView = new ImageView(LiveDetailActivity.this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Unlike initVideoPlay, the cover here loads mImageUrl and is visible from the start.
        GlideLoadImageUtils.glideLoadImageUtils(LiveDetailActivity.this, mImageUrl, imageView);
        // A new builder replaces the one from initView, so earlier options do not carry over; the
        // Exo2 engine set above is a static PlayerFactory setting and also holds for players built
        // later.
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
                        //开始播放了才能旋转和全屏
                        orientationController.onPlaybackReady();
                        isPlay = true;
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        isPlay = false;
                        orientationController.onPlaybackEnded();
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        // Quitting fullscreen on this path only restores portrait; no message
                        // layer is toggled here.
                        if (orientationController != null) {
                            orientationController.exitToPortrait();
                        }
                    }

                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationController != null) {
                    orientationController.onLockChanged(lock);
                }
            }
        }).build(mSpPlayer);
        /*设置播放地址，true代表边播边缓存*/
        mSpPlayer.setUp(mLoaclVideoUrl, true, "");
        //设置返回按键的监听事件
        mSpPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先返回正常状态
                if (GSYVideoManager.backFromWindowFull(LiveDetailActivity.this)) {
                    return;
                }
                LiveDetailActivity.this.finish();
            }
        });
        //设置全屏的监听事件
        mSpPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orientationController.enterLandscapeByClick();
                // Both booleans are true here, unlike in the live player's fullscreen handler.
                mSpPlayer.startWindowFullscreen(LiveDetailActivity.this, true, true);
            }
        });
    }

    @Override
    public void onMyNewEvent(EventMassage massage) {
        // Only these two messages are handled; any other text is ignored.
        switch (massage.getMassage()) {
            case "JOIN_GROUP":
                // A group join only refreshes the chat tab title.
                joinGroup(massage);
                break;
            case "SHARE_LIVE":
                showShareDialog();
                break;
        }
    }


    /**
     * Synchronized on the activity, so concurrent calls refresh the tabs one after another.
     */
    private synchronized void joinGroup(EventMassage massage) {
        loadConversationList();
    }

    @Override
    protected void initListener() {
        // Page 0 is the chat fragment: the like button, heart animation and send bar show only
        // there, and the join notice is hidden on every page change.
        mMyVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTvGiveLike.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                mHeartLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                mLlayUserJoinRoom.setVisibility(View.GONE);
                mLlaySend.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @OnClick({R.id.img_share, R.id.tv_give_like, R.id.tv_real_go})
    public void onViewClicked(View view) {
        // checkLogined returning false ends the click, so no action runs for a logged-out user.
        if (!Constant.checkLogined(this)) {
            return;
        }
        if (!detailInitialized) {
            // A user who has just logged in from this screen gets the one-time setup before the
            // action runs.
            initView();
        }
        switch (view.getId()) {
            case R.id.img_share:
                showShareDialog();
                break;
            case R.id.tv_give_like:
                // The heart animation plays at once, whatever the result of the like request.
                likeThisDynamic();
                mHeartLayout.addHeart(randomColor());
                break;
            case R.id.tv_real_go:
                break;
        }
    }

    private void showShareDialog() {
        // liveBean is null when the extras held no bean, and every value below is read from it.
        if (liveBean == null) {
            ToastUtil.showToast("数据异常");
            return;
        }
        ShareUtil shareUtil = new ShareUtil(LiveDetailActivity.this);
        shareUtil.setContent(liveBean.getTitle());
        shareUtil.setTitle(liveBean.getTitle());
        shareUtil.setImageUrl(liveBean.getImg());
        // The link carries the live id and the member count as query parameters.
        shareUtil.setUrl("https://www.live-app.example/web/share/live.html?id=" + liveBean.getId() + "&num=" + member);
        shareUtil.showBottomPopupWin();
        shareUtil.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object content) {

            }
        });
    }

    private int randomColor() {
        // Each channel comes from nextInt(255), so it falls between 0 and 254; Color.rgb makes the
        // result fully opaque.
        int red = mRandom.nextInt(255);
        int green = mRandom.nextInt(255);
        int blue = mRandom.nextInt(255);
        return Color.rgb(red, green, blue);
    }

    /**
     * 点赞、取消点赞
     */
    private void likeThisDynamic() {
        // Sends the like request with the same id and uid pair as getDetail.
        Map<String, String> map = new HashMap<>();
        map.put("id", liveBean.getId());
        map.put("uid", Constant.getUserID());
        OkHttpHelper.getInstance().getNew("https://www.live-app.example/api/shopHome/livePraise", map, this, new CompleteNewCallback(String.class) {

            @Override
            public void onSuccess(Response response, String result, String firstStringData) {
                // Flips the local like flag on every success, without reading the server's like
                // state.
                isLove = !isLove;
                try {
                    // The count from the response is stored in liveBean and shown; if reading it
                    // throws, the exception is printed and the old count stays.
                    String couse = FastJsonUtil.getString(result, "praise_num");
                    liveBean.setPraise_num(couse);
                    mTvGiveLike.setText(couse);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationController != null) {
            // Portrait is restored before the fullscreen check, so the screen is upright whether
            // back leaves fullscreen or the activity.
            orientationController.exitToPortrait();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        // Sent only when the activity is really closing, not when back merely left fullscreen.
        sendMassage("REFRESH_GRUOP");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        //开启消息提醒
        SPHelp.putBoolean("isOpenMsgRemind", this, true);
        // Restores the remind flag that initView turned off, then releases every player and the
        // orientation controller.
        GSYVideoManager.releaseAllVideos();
        if (orientationController != null) {
            orientationController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While offline, asks for login once and skips both setup and the controller; once online,
        // any pending setup runs first.
        if (!Constant.isOnLine()) {
            if (!initialLoginRequested) {
                initialLoginRequested = true;
                Constant.checkLogined(this);
            }
            return;
        }
        if (!detailInitialized) {
            initView();
        }
        if (orientationController != null) {
            // The controller stays null until initView has run, hence the null checks here and in
            // onPause.
            orientationController.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (orientationController != null) {
            orientationController.onPause();
        }
        super.onPause();
    }

    //刷新标签标题
    protected void loadConversationList() {
        // Overwrites the first tab title and rebinds the tab layout so the new text appears.
        title[0] = "聊天";
        mMyTab.setViewPager(mMyVp, title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before onPrepared or after onAutoComplete, rotations do not resize the player.
        if (isPlay && orientationController != null) {
            mSpPlayer.onConfigurationChanged(this, newConfig, orientationController.getOrientationUtils(), true, true);
        }
    }

    private void livePustStart() {

    }

}
