/*
 * Shows the replay page for one live session: a video area on top and, below it, a two-page pager
 * holding an introduction rendered in a WebView and a chat list, together with liking, favoriting,
 * sharing, gifting and coin recharge. initData reads the "item" LiveListModel extra and checks VIP
 * status; that callback calls getLiveInfo, and only when liveInfoModel arrives does initUi fill
 * the views and load the first chat page. Playback starts only from the replay button: VIP-only
 * sessions go through checkVip and showUploadDialog, then initVideoInfo fetches the URL and
 * initVideoPlay builds the GSY player. One speed field links the seek bar, the slow, fast and
 * reset buttons and the player, and refreshReplayTheme recolors everything when the night-mode
 * bits change.
 */
package com.quavovo.latin100.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.kaisengao.likeview.like.KsgLikeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.activity.OpenVipActivity;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.common.wepay.WXPay;
import com.quavovo.latin100.activity.common.wepay.WeChatPayService;
import com.quavovo.latin100.activity.live.adapter.ChongZhiAdapter;
import com.quavovo.latin100.activity.live.adapter.JimMessageAdapter;
import com.quavovo.latin100.activity.live.adapter.LiwuAdapter;
import com.quavovo.latin100.activity.live.data.MessageModel;
import com.quavovo.latin100.activity.model.ChongZhiModel;
import com.quavovo.latin100.activity.model.HfMessageModel;
import com.quavovo.latin100.activity.model.LiveInfoModel;
import com.quavovo.latin100.activity.model.LiveListModel;
import com.quavovo.latin100.activity.model.LiwuModel;
import com.quavovo.latin100.activity.personal.WarningReportActivity;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.util.CommonDialog;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HtmlUtils;
import com.quavovo.latin100.util.SpeedControlUi;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.XingCeXjPop;
import com.quavovo.latin100.util.alipay.MyALipayUtils;
import com.quavovo.latin100.videoPlayer.SampleCoverVideo;
import com.quavovo.latin100.videoPlayer.VideoOrientationController;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.zhangwuji.im.packets.ChatBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many asynchronous callbacks share this activity's fields. model must be set before any handler
 * runs, and liveInfoModel stays null until getLiveInfo succeeds, so the refresh listener, shoucang
 * and the replay button check it for null first.
 */
public class HuiFangActivity extends BaseActivity {

    /**
     * Playback view. Its getCurrentPlayer() is asked to change speed or release only while isPlay
     * is true, that is, after the player has prepared.
     */
    @BindView(R.id.video_view)
    public SampleCoverVideo mVideoView;
    @BindView(R.id.tv_slow_down)
    public TextView mTvSlowDown;
    @BindView(R.id.tv_reset)
    public TextView mTvReset;
    /**
     * Speed slider. The listener maps progress to percent = progress + 50, clamped to 50..150, so
     * progress 50 is normal speed and resetSpeed sets it back there.
     */
    @BindView(R.id.sb_index)
    SeekBar mSbIndex;
    @BindView(R.id.tv_accelerate)
    TextView mTvAccelerate;
    /**
     * Percentage label over the slider. It stays visible while the thumb is held and hides 700 ms
     * after the drag or a button tap ends, through hideSpeedPercentage.
     */
    @BindView(R.id.tv_index_bar)
    TextView mTvIndexBar;

    private GSYVideoOptionBuilder gsyVideoOption;
    private VideoOrientationController orientationController;
    /**
     * Set in onPrepared and cleared in onAutoComplete. While true, initVideoPlay returns early,
     * speed changes go straight to the player, onResume re-checks VIP, and onDestroy releases the
     * player.
     */
    private boolean isPlay;
    @BindView(R.id.rv_recycle)
    RecyclerView rvRecycle;
    @BindView(R.id.tv_huifang)
    TextView tv_huifang;
    @BindView(R.id.zan)
    ImageView zan;
    @BindView(R.id.tv_cishu)
    TextView tvCishu;
    @BindView(R.id.tv_livt_time)
    TextView tvLivtTime;
    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.rll_fm)
    RelativeLayout rll_fm;
    @BindView(R.id.iv_fmbg)
    ImageView iv_fmbg;
    @BindView(R.id.et_send)
    EditText et_send;
    @BindView(R.id.rll_pl)
    LinearLayout rllPl;
    @BindView(R.id.iv_fenxaing)
    ImageView iv_fenxaing;
    @BindView(R.id.iv_liwu)
    ImageView iv_liwu;
    @BindView(R.id.iv_lwz)
    ImageView iv_lwz;
    @BindView(R.id.ll_pl)
    LinearLayout ll_pl;
    @BindView(R.id.iv_shoucang)
    ImageView ivShoucang;
    @BindView(R.id.tv_dzs)
    TextView tv_dzs;
    @BindView(R.id.iv_dianzan)
    LinearLayout iv_dianzan;

    /**
     * Session passed in through the "item" intent extra. Its liveId goes into nearly every
     * request, and its title and cover feed the share sheet.
     */
    LiveListModel model;
    /**
     * VIP category passed to checkVip from isVip() and onResume. It has the same value as the
     * literal 0 used by the replay button's check.
     */
    private static final int PLAYING_CAMERA = 0;
    @BindView(2131363190)
    ImageView title_right_iv;
    @BindView(R.id.live_dianzan)
    KsgLikeView live_dianzan;
    /**
     * Sliding tab indicator. layoutWeightUpdater gives it half the tab row's width, and
     * updateReplayIndicator moves it with the pager's scroll.
     */
    @BindView(2131363508)
    View viewLeft;
    @BindView(2131363520)
    View viewRight;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_extra)
    TextView tvTitle;
    @BindView(R.id.rll_jj)
    NestedScrollView rllJj;
    @BindView(R.id.webview)
    WebView webview;

    /**
     * Created in code by setupReplayPager. Page 0 is the intro (rllJj) and page 1 is the chat
     * (rllPl); the tab clicks and refreshReplayTheme read its current item.
     */
    private ViewPager replayPager;
    /**
     * True between onResume and onPause. The VIP and video callbacks drop their result when it is
     * false, so nothing starts or pops up while the page is in the background.
     */
    private boolean replayPageResumed;
    /**
     * Pager position plus offset, running from 0.0 on the intro page to 1.0 on the chat page.
     * updateReplayIndicator uses it to place the tab indicator.
     */
    private float replayTabScrollPosition;
    /**
     * Starts at -1, which matches no real night-mode value, so the first refreshReplayTheme call
     * always applies the colors.
     */
    private int replayNightMode = -1;
    /**
     * Last orientation seen. onConfigurationChanged switches the GSY show type only when the
     * orientation actually differs from this value.
     */
    private int replayOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Playback rate, from 0.5 to 1.5. It is kept while no video plays and applied in onPrepared,
     * and it returns to 1 on completion or reset.
     */
    private float speed = 1f;


    /**
     * Messages shown by adapter. getMessageList inserts every fetched page at the front in reverse
     * order, and sendMessage scrolls to its end.
     */
    List<MessageModel> jimList = new ArrayList<>();
    JimMessageAdapter adapter;
    LiveInfoModel liveInfoModel;
    /**
     * Page of the message list to request. It is reset to 1 for a full reload and incremented for
     * each pull-down that fetches older history.
     */
    int pageNum = 1;
    int pageSize = 30;
    boolean isClick = false;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;

     /**
      * Starts from the cached VIP state and is overwritten by every checkVip callback. It gates
      * playback in showUploadDialog and sets the "vip" flag on outgoing chat messages and gifts.
      */
     boolean isVip = VipManager.getInstance().isVipCached(0);

     /**
      * Like/favorite flag copied from getLikeFlag. The value 1 shows the filled favorite icon with
      * no tint, and shoucang flips it between 1 and 2.
      */
     int type;

    /**
     * Posted on mTvIndexBar with a delay. showSpeedPercentage removes it before each repost, so
     * only the most recent timer hides the label.
     */
    private final Runnable hideSpeedPercentage = new Runnable() {
        @Override
        public void run() {
            mTvIndexBar.setVisibility(View.GONE);
        }
    };

   /**
    * Reports one view of this session to the server. Both callbacks are empty, so success and
    * failure are silent.
    */
   private void jishu(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("liveId", model.getLiveId());
       params.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/live/addSeeNum", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Order matters here: model is read from the intent before isVip(), initClick and jishu use
     * it, and setupReplayPager runs before initClick because the tab clicks call replayPager.
     */
    @Override
    protected void initData() {
        super.initData();
        // Seek haptics stay on for the player's own progress bar; mSbIndex starts enabled so speed
        // can be chosen before playback begins.
        mVideoView.setSeekHapticsEnabled(true);
        mSbIndex.setEnabled(true);
        // Gives both tab-indicator views half of their parent's width and then repositions the
        // indicator. For example, a 1080 px row makes each view 540 px wide.
        Runnable layoutWeightUpdater = () ->
        {
            int half = ((View) viewLeft.getParent()).getWidth() / 2;
            for (View view : new View[]{viewLeft, viewRight}) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Skips the update before the first layout, when the width is 0, and skips it when
                // the width is already right, so setLayoutParams does not start another layout
                // pass on every change.
                if (half > 0 && params.width != half) {
                    params.width = half;
                    view.setLayoutParams(params);
                }
            }
            updateReplayIndicator();
        };

        ((View) viewLeft.getParent()).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> layoutWeightUpdater.run());
        // The layout-change listener fires only on later layouts, so the first sizing pass is
        // posted to run once the view is attached.
        viewLeft.post(layoutWeightUpdater);
        model = (LiveListModel) getIntent().getSerializableExtra("item");
        // Starts the load chain: VIP check, then getLiveInfo, then initUi, then the first message
        // page.
        isVip();
        setupReplayPager();
        initClick();
        initAdapter();
        jishu();
        mVideoView.getBack().setVisibility(View.GONE);
        // Load-more is off; pull-down refresh is used instead to fetch older history pages.
        smart.setEnableLoadmore(false);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Details have not loaded yet, so there is no live id to page with. The spinner is
                // stopped and nothing is requested.
                if (liveInfoModel == null) {
                    smart.finishRefresh();
                    return;
                }
                // Passing false increments pageNum and prepends the older page in front of the
                // current list.
                getMessageList(false, null);
            }
        });

        // Scrolls the list to its end two seconds after start-up. It relies on the first message
        // page usually having arrived by then; an empty list simply scrolls to position 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rvRecycle.smoothScrollToPosition(jimList.size());
            }
        }, 2000);

    }


    /**
     * Loads the full session details into liveInfoModel. On success it also shows the like count
     * and favorite flag and calls initUi; a null parse result shows an error toast instead.
     */
    private void getLiveInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("liveId", model.getLiveId());
        params.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/live/get", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                liveInfoModel = FastJsonUtil.getObject(json, LiveInfoModel.class);
                if (liveInfoModel != null) {
                     tv_dzs.setText(""+liveInfoModel.getLikeNumber());
                    type = liveInfoModel.getLikeFlag();
                    initUi();
                } else {
                    toast("直播详情数据获取失败！");
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }
     /**
      * Fetches the details again and shows the server's like count plus one, since the like from
      * this tap may not be counted yet. For example, a server count of 41 is shown as 42.
      */
     private void getZan() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("liveId", model.getLiveId());
        params.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/live/get", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                LiveInfoModel object = FastJsonUtil.getObject(json, LiveInfoModel.class);
                tv_dzs.setText(""+(object.getLikeNumber() +1));
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }


    /**
     * Vertical list over the shared jimList, so getMessageList only needs to change the list and
     * notify the adapter.
     */
    private void initAdapter() {
        adapter = new JimMessageAdapter(jimList);
        adapter.setQp(false);
        LinearLayoutManager testQrLayout = new LinearLayoutManager(mContext);
        rvRecycle.setLayoutManager(testQrLayout);
        rvRecycle.setAdapter(adapter);
    }

    /**
     * Posts an already serialized ChatBody to the message endpoint. On success it reloads page 1
     * and scrolls to the end once that reload finishes, so the new message shows at the bottom.
     */
    public void sendMessage(String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("chatMsg", msg);
        params.put("liveId", model.getLiveId());
        params.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/msg/add", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                getMessageList(true, new ResultListener() {
                    @Override
                    public void onFinsh() {
                        super.onFinsh();
                        rvRecycle.smoothScrollToPosition(jimList.size());
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onSuccess(String json, String url) {

                    }
                });
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }


    /**
     * Fetches one page of history. isxl true means a full reload from page 1 that also re-enables
     * pull-down; false fetches the next, older page. liveInfoModel must be non-null.
     */
    private void getMessageList(boolean isxl, ResultListener resultListener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("liveId", liveInfoModel.getLiveId());
        if (isxl) {
            smart.setEnableRefresh(true);
            pageNum = 1;
        } else {
            pageNum++;
        }
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/msg/list", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                List<HfMessageModel> list = FastJsonUtil.getList(json, HfMessageModel.class);
                if (list != null && list.size() != 0) {
                    // Clears the list and inserts each parsed message at index 0, which reverses
                    // the server order: a page [a, b, c] becomes [c, b, a]. Entries whose chatMsg
                    // does not parse are skipped.
                    if (isxl) {
                        jimList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            MessageModel object = FastJsonUtil.getObject(list.get(i).getChatMsg(), MessageModel.class);
                            if (object != null) jimList.add(0, object);
                        }
                    } else {
                        // Older page: each message is again inserted at index 0, so a page [d, e]
                        // in front of [c, b, a] gives [e, d, c, b, a].
                        List<MessageModel> cjiList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            MessageModel object = FastJsonUtil.getObject(list.get(i).getChatMsg(), MessageModel.class);
                            if (object != null) jimList.add(0, object);
                        }
                    }
                    // A page shorter than pageSize is taken as the last one and turns pull-down
                    // off. For example, 12 items when 30 were asked for. An empty page leaves the
                    // setting as it is.
                    if (list.size() != pageSize) {
                        smart.setEnableRefresh(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Without a caller listener, this was a pull-down load, so the list is scrolled to
                // the first position after the newly prepended rows.
                if (resultListener == null && list != null) {
                    rvRecycle.smoothScrollToPosition(list.size());
                }
            }

            @Override
            public void onFinsh() {
                super.onFinsh();
                smart.finishRefresh();
                if (resultListener != null) {
                    resultListener.onFinsh();
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }

    /**
     * Runs only after liveInfoModel is set. It fills the header texts, favorite icon, intro HTML
     * and first message page, and sizes the video and cover areas.
     */
    private void initUi() {
        // The GSY show type is global to the library, so it is reset here; onConfigurationChanged
        // changes it on rotation and onDestroy resets it again.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        List<Integer> imgeList = new ArrayList<>();
        imgeList.add(R.mipmap.ic_z1);
        imgeList.add(R.mipmap.ic_z2);
        imgeList.add(R.mipmap.ic_z3);
        imgeList.add(R.mipmap.ic_z4);
        live_dianzan.addLikeImages(imgeList);
        // Flag 1 shows the filled favorite icon with its own colors; any other value shows the
        // outline icon tinted with the title color.
        int viewType = liveInfoModel.getLikeFlag();
        type = viewType;
        if (viewType == 1) {
            ivShoucang.setImageResource(R.mipmap.ic_yishoucang3);
            ivShoucang.setImageTintList((null));

        } else {
            ivShoucang.setImageResource(R.mipmap.ic_weishoucang3);
            ivShoucang.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.ios_title_text)));
        }
        tvTitle.setText(liveInfoModel.getTitle());
        tvTitle1.setText(liveInfoModel.getTitle());
        // A start time that does not parse as a long throws, and the exception is ignored, so the
        // label keeps its layout text.
        try{
            tvLivtTime.setText("开播时间 "+ StringUtil.formatDateMinute22(Long.parseLong(""+model.getExpectBeginTime())));
        }catch (Exception e){

        }
        tvCishu.setText("观看次数 " + liveInfoModel.getSeeNumber());
        GlideLoadImageUtils.glideLoadImageUtils(this, liveInfoModel.getCoverImg(), iv_fmbg);
        String coverImgLive = liveInfoModel.getLiveHint();

        // A null intro becomes an empty string so the replace calls below cannot throw.
        if (coverImgLive == null) {
            coverImgLive = "";
        }
        // Removes the figure wrappers around images, then adds a style tag with id replay-theme in
        // front so applyReplayIntroTheme can find and rewrite it later.
        coverImgLive = coverImgLive.replace("<figure class=\"image\">", "");
        coverImgLive = coverImgLive.replace("</figure>", "");
        coverImgLive = "<style id=\"replay-theme\">" + replayIntroCss() + "</style>" + coverImgLive;
        webview.setBackgroundColor(themeColor(R.color.ios_surface));
        // applyReplayIntroTheme is passed as the callback, so the night CSS is applied again
        // through the same style element.
        HtmlUtils.initRichText(this, webview, coverImgLive, this::applyReplayIntroTheme);
        // First full load of messages, followed by a scroll to the newest end.
        getMessageList(true, new ResultListener() {
            @Override
            public void onFinsh() {
                super.onFinsh();
                rvRecycle.smoothScrollToPosition(jimList.size());
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onSuccess(String json, String url) {

            }
        });
        // Sizes the player to the screen width at 16:9. For example, 1080 px wide gives 1080 * 9 /
        // 16 = 607 px, because integer division drops the half pixel.
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        vlp.width = (int) DensityUtils.getWidthInPx(mContext);
        vlp.height = vlp.width * 9 / 16;
        mVideoView.setLayoutParams(vlp);

        // The cover container gets the same box so it lies exactly over the player until a video
        // URL arrives.
        RelativeLayout.LayoutParams vlp1 = (RelativeLayout.LayoutParams) rll_fm.getLayoutParams();
        vlp1.width = (int) DensityUtils.getWidthInPx(mContext);
        vlp1.height = vlp1.width * 9 / 16;
        rll_fm.setLayoutParams(vlp1);


    }

    /**
     * Asks the server for the replay URL. The user id is captured first so the callback can drop a
     * result meant for a user who has since switched.
     */
    private void initVideoInfo() {
        String requestUserId = getUserID();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("currentUserId", requestUserId);
        hashMap.put("liveId", liveInfoModel.getLiveId());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/live/getVideo", "", hashMap, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                // Drops the result if the activity is closing, paused, or now has a different user
                // id, so playback never starts in the background or for the wrong account.
                if (isFinishing() || isDestroyed() || !replayPageResumed || !requestUserId.equals(getUserID())) {
                    return;
                }
                String videoUrl = FastJsonUtil.getString(json, "videoUrl");
                // A non-empty URL hides the cover and starts the player; an empty one only shows a
                // toast and keeps the cover.
                if (!StringUtil.isEmpty(videoUrl)) {
                    rll_fm.setVisibility(View.GONE);
                    initVideo(videoUrl);
                } else {
                    toast("暂无回放地址！");
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * Replaces the intro and chat views in their parent with a swipeable ViewPager that holds both
     * of them as pages.
     */
    private void setupReplayPager() {
        ViewGroup tabContainer = (ViewGroup) rllJj.getParent();
        // The intro's index is kept so the pager is inserted into the same slot; both views are
        // detached because the pager adapter adds them back as its own children.
        int pageIndex = tabContainer.indexOfChild(rllJj);
        tabContainer.removeView(rllJj);
        tabContainer.removeView(rllPl);
        // Both pages are made visible because from now on the pager alone decides which one is
        // shown.
        rllJj.setVisibility(View.VISIBLE);
        rllPl.setVisibility(View.VISIBLE);

        // Pager that gives up a gesture once it turns vertical, so the scrolling intro and chat
        // list keep the drag instead of the pager starting a page swipe.
        ViewPager pager = new ViewPager(this) {
            private final int touchSlop = ViewConfiguration.get(HuiFangActivity.this).getScaledTouchSlop();
            private float downX;
            private float downY;
            private boolean verticalGesture;

            // On DOWN it stores the start point and clears the flag. On MOVE, a drag becomes
            // vertical once dy passes the touch slop and is larger than dx, and the pager then
            // stops intercepting. For example, with a slop of 24, dy 30 and dx 10 is vertical.
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    verticalGesture = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    if (dy > touchSlop && dy > dx) {
                        verticalGesture = true;
                    }
                    if (verticalGesture) {
                        return false;
                    }
                }
                return super.onInterceptTouchEvent(event);
            }

            // A child's request to block interception is passed upward only during a vertical
            // gesture; during horizontal drags the pager keeps its right to take over the swipe.
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                super.requestDisallowInterceptTouchEvent(disallowIntercept && verticalGesture);
            }
        };
        replayPager = pager;
        // The pager is created in code, so it gets a generated unique view id here.
        pager.setId(View.generateViewId());
        View[] pages = new View[]{rllJj, rllPl};
        // Adapter over the two fixed views. instantiateItem adds the same View objects again each
        // time and destroyItem removes them, so the pages are reused, never inflated again.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pages[position];
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                container.addView(view, params);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Height 0 with weight 1 makes the pager fill whatever space the parent LinearLayout
        // leaves over.
        tabContainer.addView(pager, pageIndex, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Starts with 50 dp of bottom padding on the chat page so the last messages are not hidden
        // under the input bar.
        rllPl.setPadding(rllPl.getPaddingLeft(), rllPl.getPaddingTop(), rllPl.getPaddingRight(), DensityUtils.dip2px(this, 50));
        // Keeps that padding equal to the input bar's height, but never less than 50 dp. For
        // example, a 160 px bar with a 150 px minimum gives 160 px of padding.
        ll_pl.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
        {
            int minimumBottomPadding = DensityUtils.dip2px(HuiFangActivity.this, 50);
            int bottomPadding = Math.max(minimumBottomPadding, bottom - top);
            if (rllPl.getPaddingBottom() != bottomPadding) {
                rllPl.setPadding(rllPl.getPaddingLeft(), rllPl.getPaddingTop(), rllPl.getPaddingRight(), bottomPadding);
            }
        });
        // Scrolling moves the indicator continuously; selection recolors the tabs and shows or
        // hides the chat controls.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                replayTabScrollPosition = position + positionOffset;
                updateReplayIndicator();
            }

            @Override
            public void onPageSelected(int position) {
                updateReplayTab(position);
            }
        });
        // Page 0, the intro, is selected at start, so the input bar and like button begin hidden.
        updateReplayTab(0);
    }

    /**
     * Offsets the indicator by the scroll position times the width of its parent row; position 0
     * leaves it where it is.
     */
    private void updateReplayIndicator() {
        int halfWidth = ((View) viewLeft.getParent()).getWidth();
        viewLeft.setTranslationX(replayTabScrollPosition * halfWidth);
    }

    /**
     * Page 1 is the chat page. The tab colors swap, and only that page shows the input bar and
     * like button.
     */
    private void updateReplayTab(int position) {
        boolean message = position == 1;
        int normalColor = ContextCompat.getColor(this, R.color.ios_title_text);
        int selectedColor = Color.parseColor("#ff037aff");
        tvLeft.setTextColor(message ? normalColor : selectedColor);
        tvRight.setTextColor(message ? selectedColor : normalColor);
        viewLeft.setVisibility(View.VISIBLE);
        viewRight.setVisibility(View.INVISIBLE);
        ll_pl.setVisibility(message ? View.VISIBLE : View.GONE);
        iv_dianzan.setVisibility(message ? View.VISIBLE : View.GONE);
        // When leaving the chat page, the soft keyboard is closed and focus removed from the input
        // box, so it does not stay open over the intro.
        if (!message) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_send.getWindowToken(), 0);
            }
            et_send.clearFocus();
        }
    }

    /**
     * Wires every button on the page. It must run after model is set and after setupReplayPager,
     * since handlers read model.getLiveId() and replayPager.
     */
    private void initClick() {
        title_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's pay-type value is not used; any choice opens the report screen with
                // a fixed title.
                XingCeXjPop xingCeXjPop = new XingCeXjPop(mContext, new XingCeXjPop.PopClickListener() {
                    @Override
                    public void payType(int payType) {
                        Intent intent = new Intent(mContext, WarningReportActivity.class);
                        intent.putExtra("title", "举报直播间");
                        startActivity(intent);
                    }
                });
                xingCeXjPop.setPopupGravity(Gravity.BOTTOM);
                xingCeXjPop.showPopupWindow();
            }
        });

        // One-tap gift: gift id 1, quantity 1. After the server accepts it, the gift is posted as
        // a chat message so it shows in the history.
        iv_lwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhendong();
                HashMap<String, Object> params = new HashMap<>();
                params.put("currentUserId", getUserID());
                params.put("giftId", 1);
                params.put("liveId", model.getLiveId());
                params.put("num", 1);
                ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/record/reward", "", params, new ResultListener() {
                    @Override
                    public void onSuccess(String json, String url) {
                        // Builds the gift payload: sender avatar, nick and id, VIP flag, and the
                        // gift's id, image and name. The same JSON is used both as the extras map
                        // and as the content.
                        JSONObject model1 = new JSONObject();
                        try {
                            model1.put("avatar", getAvater());
                            model1.put("delFlag", "" + model.getDelFlag());
                            model1.put("giftId", "1");
                            model1.put("imgUrl", "http://media.liveapp.example/2022-04-09/gSHNQTmDbkQy.png");
                            model1.put("name", "一颗心心");
                            model1.put("nick", getUserName());
                            model1.put("userid", getUserID());
                            if (isVip){
                                model1.put("vip", "1");
                            }else{
                                model1.put("vip", "0");
                            }
                            // Message type 6 with chat type 1 to the live's group; toDashang sends
                            // gifts chosen from the gift panel in the same way.
                            ChatBody body = new ChatBody()
                                    .setFrom(getUserName())
                                    .setTo("admin")
                                    .setMsgType(6)
                                    .setChatType(1)
                                    .setExtras(com.quavovo.latin100.base.BaseActivity.getHasMap(model1.toString()))
                                    .setGroup_id(model.getLiveId() + "")
                                    .setContent(model1.toString());
                            sendMessage(FastJsonUtil.toJSONString(body));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        toast(message);
                    }
                });

            }
        });


        // Reacts only to the keyboard's Send action. It always returns false, so the input method
        // keeps its default handling.
        et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int index, KeyEvent keyEvent) {
                if (index == EditorInfo.IME_ACTION_SEND) {
                    // Empty input only shows a toast; nothing is sent.
                    if (StringUtil.isEmpty(et_send)) {
                        toast("请输入消息内容");
                        return false;
                    }
                    // The VIP flag goes in the extras so the message list can mark the sender.
                    HashMap<String, String> vip = new HashMap<>();
                    if (isVip) {
                        vip.put("vip", "1");
                    } else {
                        vip.put("vip", "0");
                    }
                    ChatBody body = new ChatBody()
                            .setFrom(getUserName())
                            .setTo("admin")
                            .setMsgType(0)
                            .setChatType(1)
                            .setGroup_id(model.getLiveId() + "")
                            .setExtras(vip)
                            .setContent(et_send.getText().toString());
                    sendMessage(FastJsonUtil.toJSONString(body));
                    // The box is cleared right away, before the asynchronous send finishes, so a
                    // failed send loses the typed text.
                    et_send.setText("");
                }
                return false;
            }
        });
        iv_liwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLiwuDialog();
            }
        });
        // Type 8 message with fixed content. It is sent right after the share sheet opens, whether
        // or not the user finishes sharing.
        iv_fenxaing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> vip = new HashMap<>();
                if (isVip) {
                    vip.put("vip", "1");
                } else {
                    vip.put("vip", "0");
                }
                ChatBody body = new ChatBody()
                        .setFrom(getUserName())
                        .setTo("admin")
                        .setMsgType(8)
                        .setChatType(1)
                        .setGroup_id(model.getLiveId() + "")
                        .setExtras(vip)
                        .setContent("分享了直播间");
                ShareUtil shareUtil = new ShareUtil(mContext);
                shareUtil.setTitle(model.getTitle());
                shareUtil.setContent("");
                shareUtil.setUrl("https://share.liveapp.example/web/share/live.html" + "?id=" + model.getLiveId() + "&type=2");
                shareUtil.setImageUrl(model.getCoverImg());
                shareUtil.showBottomPopupWin();
                sendMessage(FastJsonUtil.toJSONString(body));
            }
        });
        // A like plays the button animation and a floating icon from live_dianzan, gives haptic
        // feedback, updates the count through getZan, and then calls JimMessageManager.dianzan,
        // where only a failure shows a toast.
        iv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                zan.startAnimation(animation);
                live_dianzan.addFavor();
                zhendong();
                getZan();
                JimMessageManager.getIntance().dianzan(mContext, getUserID(), model.getLiveId() + "", new JimMessageManager.Datalistener() {

                    @Override
                    public void error() {
                        toast("点赞失败");
                    }

                    @Override
                    public void success() {

                    }
                });
            }

        });


        // Missing details close the page. Otherwise a non-zero VIP flag forces a fresh VIP check
        // before showUploadDialog, while free sessions fetch the video URL directly.
        tv_huifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == liveInfoModel) {
                    toast("回放数据错误");
                    finish();
                } else {
                    if (liveInfoModel.getVipFlag() != 0) {
                        String requestUserId = getUserID();
                        VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
                            @Override
                            public void onResult(boolean isMemberVip) {
                                // Same guard as initVideoInfo: drops the result if the page
                                // closed, paused or changed user while the check was running.
                                if (isFinishing() || isDestroyed() || !replayPageResumed || !requestUserId.equals(getUserID())) {
                                    return;
                                }
                                isVip = isMemberVip;
                                showUploadDialog();
                            }
                        });
                    } else {
                        initVideoInfo();
                    }
                }
            }
        });
        // Tapping a tab label scrolls the pager to that page with animation; onPageSelected then
        // recolors the tabs.
        tvLeft.setOnClickListener(v -> replayPager.setCurrentItem(0, true));
        tvRight.setOnClickListener(v -> replayPager.setCurrentItem(1, true));

        ivShoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shoucang();
            }
        });

        // Each speed button ticks haptically and changes speed in 0.05 steps or back to 1.0
        // through the slider.
        mTvSlowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                reslowTypeUI();
            }
        });
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                resetSpeed();
            }
        });
        mTvAccelerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                resolveTypeUI();
            }
        });
    }

    /**
     * The first VIP check of the page. Its callback starts getLiveInfo, so the details load only
     * after the VIP state is known.
     */
    private void isVip(){
        VipManager.getInstance().checkVip(PLAYING_CAMERA, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isMemberVip) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                isVip = isMemberVip;
                getLiveInfo();
            }
        });
    }



    /**
     * Flips the favorite flag and sends the new value; on success the icon is redrawn from the
     * flag. Does nothing before details load.
     */
    private void shoucang() {
        if (liveInfoModel == null) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("currentUserId", getUserID());
        hashMap.put("liveId", liveInfoModel.getLiveId());
        // Flag 1 becomes 2 and anything else becomes 1. For example, a favorited session (1) sends
        // type 2 and shows the outline icon on success.
        if (type == 1) {
            type = 2;
        } else {
            type = 1;
        }
        hashMap.put("type", type);
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/user/live/add", "", hashMap, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                if (type == 1) {
                    ivShoucang.setImageResource(R.mipmap.ic_yishoucang3);
                    ivShoucang.setImageTintList((null));
                } else {
                    ivShoucang.setImageResource(R.mipmap.ic_weishoucang3);
                    ivShoucang.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(HuiFangActivity.this, R.color.ios_title_text)));
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }


    /**
     * Returns to 1.0x. setProgress(50) runs the slider listener with fromUser false, which also
     * computes speed 1.0; the player call is wrapped because it may throw before the player is
     * ready.
     */
    private void resetSpeed() {
        try {
            if (isPlay) {
                mVideoView.getCurrentPlayer().setSpeedPlaying(1, true);
            }
        } catch (Exception e) {

        }

        mSbIndex.setProgress(50);
        showSpeedPercentage(true);
        mTvReset.setVisibility(View.GONE);
        speed = 1;
    }


    /**
     * Creates a fresh option builder and orientation controller for this URL. Both must exist
     * before initVideoPlay, whose callbacks use orientationController.
     */
    private void initVideo(String url) {
        gsyVideoOption = new GSYVideoOptionBuilder();
        orientationController = new VideoOrientationController(this, mVideoView, false);
        initVideoPlay(url, liveInfoModel.getTitle(), liveInfoModel.getCoverImg(), false);

    }

    /**
     * Builds and starts the GSY player. It returns early if a video is already playing or the
     * activity is destroyed; the imgUrl and isLocal arguments are not used by the player setup.
     */
    public void initVideoPlay(String url, String title, String imgUrl, boolean isLocal) {
        // The speed slider listeners are installed before the guards, so the slider works even
        // when playback does not start.
        indexProssed();
        if (isPlay) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            GlideLoadImageUtils.glideLoadImageUtils(this, imgUrl, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Full-screen is opened only by the button, with auto-rotate and landscape lock off,
        // caching while playing, and playback starting right after prepare.
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setCacheWithPlay(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSurfaceErrorPlay(true)
                .setUrl(url)
                .setStartAfterPrepared(true)
                .setShowPauseCover(true)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    // Marks playback active, applies the stored speed so a rate chosen earlier
                    // takes effect, and enables the slider.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        orientationController.onPlaybackReady();
                        isPlay = true;
                        mVideoView.getCurrentPlayer().setSpeedPlaying(speed, true);
                        mSbIndex.setVisibility(View.VISIBLE);
                        mSbIndex.setEnabled(true);
                        SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                    }


                    // A failed stream shows the cover again over the player area.
                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        rll_fm.setVisibility(View.VISIBLE);
                    }

                    // At the end, speed goes back to 1.0, isPlay is cleared so the replay button
                    // can start again, and the slider returns to the middle.
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        speed = 1;
                        isPlay = false;
                        orientationController.onPlaybackEnded();
                        mSbIndex.setProgress(50);
                        mSbIndex.setEnabled(true);
                        mTvReset.setVisibility(View.GONE);
                    }


                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // The library passes the title and the current non-full-screen player as
                        // the first two callback arguments; both are only logged.
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationController != null) {
                            orientationController.exitToPortrait();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {

                        // Lock changes are forwarded only once the orientation controller exists.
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

                // backFromWindowFull returns false when the player is not in full-screen, so back
                // then closes the page instead of leaving full-screen.
                if (!GSYVideoManager.backFromWindowFull(mContext)) {
                    finish();
                }
            }
        });
        // The orientation controller switches to landscape before the player opens its full-screen
        // window.
        mVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationController.enterLandscapeByClick();

                mVideoView.startWindowFullscreen(mContext, true, true);

            }
        });

        mVideoView.refreshUI();
        mVideoView.startPlay();
    }

    /**
     * Installs the slider listeners. Every call adds another layout listener, while the change
     * listener is replaced each time.
     */
    private void indexProssed() {
        mSbIndex.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
        {
            SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
        });
        mSbIndex.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // -1 means no drag is active. While dragging, each change to a different step gives
            // one haptic tick.
            private int lastSpeedStep = -1;
            private boolean trackingSpeed;


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int percent;
                if (fromUser) {
                    if (lastSpeedStep >= 0 && progress != lastSpeedStep) {
                        seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                    }
                    lastSpeedStep = progress;
                }
                // For example, progress 30 gives 80 percent and speed 0.8; the clamp keeps percent
                // within 50 to 150 even for values outside 0 to 100.
                percent = progress + 50;
                percent = Math.max(50, Math.min(150, percent));
                SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                mTvIndexBar.setText(percent + "%");
                // During a drag the label is kept visible without a hide timer; the timer starts
                // only in onStopTrackingTouch.
                if (trackingSpeed) {
                    showSpeedPercentage(false);
                }
                speed = percent / 100f;
                if (isPlay) {
                    mVideoView.getCurrentPlayer().setSpeedPlaying(speed, true);
                }

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSpeedStep = seekBar.getProgress();
                trackingSpeed = true;
                SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                // Asks ancestor views not to take over the drag while the thumb is held; this is
                // undone in onStopTrackingTouch.
                seekBar.getParent().requestDisallowInterceptTouchEvent(true);
                showSpeedPercentage(false);
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastSpeedStep = -1;
                trackingSpeed = false;
                seekBar.getParent().requestDisallowInterceptTouchEvent(false);
                SpeedControlUi.updateResetVisibility(mSbIndex, mTvReset);
                showSpeedPercentage(true);
            }
        });

    }

    /**
     * Shows the current percent from the slider, not from speed. With autoHide it hides again
     * after 700 ms, and any pending hide is cancelled first.
     */
    private void showSpeedPercentage(boolean autoHide) {
        mTvIndexBar.removeCallbacks(hideSpeedPercentage);
        int percent = mSbIndex.getProgress() + 50;
        mTvIndexBar.setText(percent + "%");
        mTvIndexBar.setVisibility(View.VISIBLE);
        if (autoHide) {
            mTvIndexBar.postDelayed(hideSpeedPercentage, 700);
        }
    }

    /**
     * Speeds up by 0.05, capped at 1.5. For example, 1.0 becomes 1.05, rounds to 105 and sets
     * progress 55; the slider listener then applies the speed to the player.
     */
    private void resolveTypeUI() {
        if (speed < 1.5f) speed = Math.min(1.5f, speed + 0.05f);
        int progress = Math.round(speed * 100f);
        mSbIndex.setProgress(progress - 50);
        showSpeedPercentage(true);
    }

    /**
     * Kept so showUploadDialog can tell that the dialog is already showing and not open a second
     * one.
     */
    CommonDialog.Builder builder;

    /**
     * VIP users go straight to the video request. Others get a modal dialog that cannot be
     * cancelled: the left button opens OpenVipActivity with viewType 1 and closes this page, and
     * the right button closes the dialog only once login passes.
     */
    private void showUploadDialog() {
        if (builder != null && builder.isShowing()) {
            return;
        }

        if (isVip) {
            initVideoInfo();
            return;
        }
        View view = View.inflate(this, R.layout.vip_goumai1, null);
        builder = new CommonDialog.Builder(this)
                .center()
                .setView(view)
                .loadAniamtion();
        builder.setCancelable(false);
        builder.setOnClickListener(R.id.tv_submit_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("viewType", 1);
                builder.dismiss();
                startActivity(OpenVipActivity.class, b);
                finish();
            }
        });
        builder.setOnClickListener(R.id.tv_submit_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.checkLogined(HuiFangActivity.this)) {
                    return;
                }
                builder.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Slows down by 0.05, with 0.5 as the floor. For example, 0.55 becomes 0.5, giving progress 0,
     * and at 0.5 the value no longer changes.
     */
    private void reslowTypeUI() {
        if (speed > 0.5f) speed = Math.max(0.5f, speed - 0.05f);
        int progress = Math.round(speed * 100f);
        mSbIndex.setProgress(progress - 50);
        showSpeedPercentage(true);
    }


    /**
     * The pending hide is removed first so it cannot run on a torn-down view. The player is
     * released only if it reached onPrepared, and the global show type is reset for other screens.
     */
    @Override
    protected void onDestroy() {
        if (mTvIndexBar != null) {
            mTvIndexBar.removeCallbacks(hideSpeedPercentage);
        }
        super.onDestroy();
        if (isPlay) {
            mVideoView.getCurrentPlayer().release();
        }
        if (orientationController != null) {
            orientationController.release();
        }
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    /**
     * The flag is cleared first, so VIP and video callbacks arriving during or after pause are
     * ignored.
     */
    @Override
    protected void onPause() {
        replayPageResumed = false;
        if (orientationController != null) {
            orientationController.onPause();
        }
        super.onPause();
        GSYVideoManager.onPause();
    }

    /**
     * Reapplies the theme if night mode changed, records the orientation, and re-checks VIP for a
     * VIP-only replay that is already playing. A lapsed membership pauses playback and shows the
     * purchase dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        replayPageResumed = true;
        refreshReplayTheme();
        replayOrientation = getResources().getConfiguration().orientation;
        if (liveInfoModel != null && liveInfoModel.getVipFlag() != 0 && isPlay) {
            String requestUserId = getUserID();
            VipManager.getInstance().checkVip(PLAYING_CAMERA, new VipManager.VipCallback() {
                @Override
                public void onResult(boolean isMemberVip) {
                    if (isFinishing() || isDestroyed() || !replayPageResumed || !requestUserId.equals(getUserID())) {
                        return;
                    }
                    isVip = isMemberVip;
                    if (!isMemberVip) {
                        GSYVideoManager.onPause();
                        showUploadDialog();
                    }
                }
            });
        }
        if (orientationController != null) {
            orientationController.onResume();
        }
    }

    /**
     * tv_wb is kept so toDashang can refresh the balance shown in the open gift panel.
     */
    PopupWindow liwuPop;
    TextView tv_wb;

    /**
     * Bottom gift panel. It loads the gift list and the user's coin balance; Send gifts the
     * selected item, and Recharge swaps this panel for the recharge panel.
     */
    private void showLiwuDialog() {
        View inflate = View.inflate(this, R.layout.layout_liwu, null);
        RecyclerView rv_recycle = inflate.findViewById(R.id.rv_recycle);
        ImageView iv_guanbi = inflate.findViewById(R.id.iv_guanbi);
        tv_wb = inflate.findViewById(R.id.tv_wb);
        TextView tv_send = inflate.findViewById(R.id.tv_send);
        TextView tv_cz = inflate.findViewById(R.id.tv_cz);
        getLiwuList(rv_recycle);
        getMyMoney(tv_wb);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = 0;
                int id123 = -1;
                int selectedIndex = 0;


                // Scans every item and keeps the last selected one; id -1 means nothing is
                // selected, which shows a toast.
                if (lwAdapter != null) {
                    for (i = 0; i < lwAdapter.getData().size(); i++) {
                        if (lwAdapter.getData().get(i).isSelect()) {
                            id123 = lwAdapter.getData().get(i).getId();
                            selectedIndex = i;
                        }
                    }
                }
                if (id123 == -1) {
                    toast("请选择礼物");
                    return;
                }
                toDashang(id123, lwAdapter.getData().get(selectedIndex));
            }
        });

        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLiwuPopupWindow();
                showChongZhiDialog();
            }
        });
        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLiwuPopupWindow();
            }
        });
        // A background drawable is needed for outside touches to dismiss the popup. The window is
        // dimmed to half opacity while it shows, and the dismiss listener restores it.
        liwuPop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //点击空白处弹框消失需要给pop添加背景
        liwuPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        liwuPop.setOutsideTouchable(true);
        //设置获取焦点

        liwuPop.setFocusable(true);

        //设置背景的透明度

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        liwuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //指定动画样式
        liwuPop.setAnimationStyle(R.style.main_menu_photo_anim);
        //显示
        liwuPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Sends one gift of the given id. On success it refreshes the balance if the gift panel has
     * been built, then posts a type 6 chat message with the gift's image and name.
     */
    private void toDashang(int lwid, LiwuModel model1) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentUserId", getUserID());
        params.put("giftId", lwid);
        params.put("liveId", model.getLiveId());
        params.put("num", 1);
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/record/reward", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                if (tv_wb != null) {
                    getMyMoney(tv_wb);
                }
                JSONObject model2 = new JSONObject();
                try {
                    model2.put("avatar", getAvater());
                    model2.put("delFlag", "" + model.getDelFlag());
                    model2.put("giftId", lwid + "");
                    model2.put("imgUrl", model1.getImgUrl());
                    model2.put("name", model1.getName());
                    model2.put("nick", getUserName());
                    model2.put("userid", getUserID());
                    if (isVip){
                        model2.put("vip", "1");
                    }else{
                        model2.put("vip", "0");
                    }
                    ChatBody body = new ChatBody()
                            .setFrom(getUserName())
                            .setTo("admin")
                            .setMsgType(6)
                            .setChatType(1)
                            .setExtras(com.quavovo.latin100.base.BaseActivity.getHasMap(model2.toString()))
                            .setGroup_id(model.getLiveId() + "")
                            .setContent(model2.toString());
                    sendMessage(FastJsonUtil.toJSONString(body));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });

    }

    ChongZhiAdapter czAdapter;
    List<ChongZhiModel> chongZhiList = new ArrayList<>();
    PopupWindow liveChongZhiPop;

    /**
     * Recharge panel in a three-column grid. Each call creates a new adapter over the shared
     * chongZhiList, which getCaMoneyList fills.
     */
    private void showChongZhiDialog() {
        czAdapter = new ChongZhiAdapter(chongZhiList);
        View inflate = View.inflate(this, R.layout.layout_chongzhi, null);
        TextView tv_czxy = inflate.findViewById(R.id.tv_czxy);
        tv_czxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("url", "https://api.liveapp.example/liveProtocol.html");
                b.putString("title", "充值协议");
                startActivity(new Intent(mContext, DisayActivity.class).putExtras(b));
            }
        });
        RecyclerView rv_recycle = inflate.findViewById(R.id.rv_recycle);
        rv_recycle.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        rv_recycle.setAdapter(czAdapter);
        ImageView iv_guanbi = inflate.findViewById(R.id.iv_guanbi);
        TextView tv_wb = inflate.findViewById(R.id.tv_wb);
        TextView tv_chongzhi = inflate.findViewById(R.id.tv_chongzhi);
        getCaMoneyList(rv_recycle);
        getMyMoney(tv_wb);
        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeChongzhiPopupWindow();
            }
        });
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the id of the last selected option; -1 means none is selected, which shows
                // a toast and keeps the panel open.
                int i = -1;
                if (czAdapter != null) {
                    for (int j = 0; j < czAdapter.getData().size(); j++) {
                        if (czAdapter.getData().get(j).isSelect()) {
                            i = czAdapter.getData().get(j).getId();
                        }
                    }
                }
                if (i == -1) {
                    toast("请选择要充值的舞币");
                    return;
                }

                closeChongzhiPopupWindow();
                showZhifuDialog(i);
            }
        });
        liveChongZhiPop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //点击空白处弹框消失需要给pop添加背景
        liveChongZhiPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        liveChongZhiPop.setOutsideTouchable(true);
        //设置获取焦点

        liveChongZhiPop.setFocusable(true);

        //设置背景的透明度

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        liveChongZhiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //指定动画样式
        liveChongZhiPop.setAnimationStyle(R.style.main_menu_photo_anim);
        //显示
        liveChongZhiPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Chosen payment route: 0 none, 1 through MyALipayUtils, 2 through WeChatPayService.
     */
    int payType = 0;
    PopupWindow zhifuPop;

    /**
     * Payment method panel for the chosen recharge option. It creates an order with the server,
     * then hands the returned data to the matching payment SDK.
     */
    private void showZhifuDialog(int wbid) {
        payType = 0;
        View inflate = View.inflate(this, R.layout.layout_zhifu, null);
        ImageView iv_guanbi = inflate.findViewById(R.id.iv_guanbi);
        LinearLayout ll_zhifubao = inflate.findViewById(R.id.ll_zhifubao);
        LinearLayout ll_weixin = inflate.findViewById(R.id.ll_weixin);
        TextView tv_zhifu = inflate.findViewById(R.id.tv_zhifu);
        ImageView iv_weixin = inflate.findViewById(R.id.iv_weixin);
        ImageView iv_zhifubao = inflate.findViewById(R.id.iv_zhifubao);
        // Route 2 is selected by default, so the zero check in the pay button is a guard only.
        payType = 2;
        iv_weixin.setImageResource(R.mipmap.ic_xuanzhong112);
        iv_zhifubao.setImageResource(R.mipmap.ic_wxz112);
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 2;
                iv_weixin.setImageResource(R.mipmap.ic_xuanzhong112);
                iv_zhifubao.setImageResource(R.mipmap.ic_wxz112);
            }
        });
        ll_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 1;
                iv_weixin.setImageResource(R.mipmap.ic_wxz112);
                iv_zhifubao.setImageResource(R.mipmap.ic_xuanzhong112);
            }
        });

        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeZhifuPopupWindow();
            }
        });
        tv_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType == 0) {
                    toast("请选择支付方式");
                    return;
                }
                closeZhifuPopupWindow();
                HashMap<String, Object> params = new HashMap<>();
                params.put("currentUserId", getUserID());
                params.put("giftId", wbid);
                params.put("payType", payType);
                // The order is created for the selected option id and route. The response is
                // passed as a raw string on route 1, and parsed into WXPay otherwise.
                ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/record/recharge", "", params, new ResultListener() {
                    @Override
                    public void onSuccess(String json, String url) {
                        closeZhifuPopupWindow();
                        if (payType == 1) {
                            new MyALipayUtils.ALiPayBuilder().build().toALiPay(HuiFangActivity.this, json);
                        } else {
                            WXPay wxPay = FastJsonUtil.getObject(json, WXPay.class);
                            if (wxPay != null) {
                                WeChatPayService payService = new WeChatPayService(HuiFangActivity.this, wxPay);
                                payService.pay();
                            } else {
                                ToastUtil.showToast("支付失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        toast(message);
                    }
                });

            }
        });
        zhifuPop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //点击空白处弹框消失需要给pop添加背景
        zhifuPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        zhifuPop.setOutsideTouchable(true);
        //设置获取焦点

        zhifuPop.setFocusable(true);

        //设置背景的透明度

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        zhifuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //指定动画样式
        zhifuPop.setAnimationStyle(R.style.main_menu_photo_anim);
        //显示
        zhifuPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏礼物弹框
     */
    public void closeLiwuPopupWindow() {
        // The field is cleared after dismissing so a later close call does nothing, and the next
        // panel is built fresh.
        if (liwuPop != null && liwuPop.isShowing()) {
            liwuPop.dismiss();
            liwuPop = null;
        }
    }

    public void closeChongzhiPopupWindow() {
        if (liveChongZhiPop != null && liveChongZhiPop.isShowing()) {
            liveChongZhiPop.dismiss();
            liveChongZhiPop = null;
        }
    }

    public void closeZhifuPopupWindow() {
        if (zhifuPop != null && zhifuPop.isShowing()) {
            zhifuPop.dismiss();
            zhifuPop = null;
        }
    }


    List<LiwuModel> lwList = new ArrayList<>();
    LiwuAdapter lwAdapter;

    /**
     * Loads the gift catalog (config type 2) into a four-column grid and preselects the first
     * gift, so Send works without a tap.
     */
    private void getLiwuList(RecyclerView rv_recycle) {
        lwAdapter = new LiwuAdapter(lwList);
        rv_recycle.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        rv_recycle.setAdapter(lwAdapter);


        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/config/list", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                List<LiwuModel> list = FastJsonUtil.getList(json, LiwuModel.class);
                if (list != null) {
                    lwList.clear();
                    lwList.addAll(list);
                    if (lwList.size() != 0) {
                        for (int i = 0; i < lwList.size(); i++) {
                            lwList.get(0).setSelect(false);
                        }
                        lwList.get(0).setSelect(true);
                    }
                    lwAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }

    /**
     * Loads the recharge options (config type 1) into the shared list. A null parse result leaves
     * the old list in place.
     */
    private void getCaMoneyList(RecyclerView rv_recycle) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/config/list", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                List<ChongZhiModel> list = FastJsonUtil.getList(json, ChongZhiModel.class);
                if (list != null) {
                    chongZhiList.clear();
                    chongZhiList.addAll(list);
                    czAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });

    }

    private int themeColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    /**
     * In night mode it returns CSS that forces light text and transparent backgrounds, with blue
     * links, inside the intro HTML. In day mode it returns an empty string, so the style element
     * ends up empty.
     */
    private String replayIntroCss() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES
                ? "body,body *{color:#ededed!important;background-color:transparent!important;}"
                        + "a,a *{color:#64aaff!important;}"
                : "";
    }

    /**
     * Finds the replay-theme style element in the page, creating it in the head if it is missing,
     * and sets its text to the current CSS. JSONObject.quote turns the CSS into a JavaScript
     * string literal.
     */
    private void applyReplayIntroTheme() {
        String script = "(function(){var s=document.getElementById('replay-theme');if(!s){s=document.createElement('style');"
                + "s.id='replay-theme';(document.head||document.documentElement).appendChild(s);}"
                + "s.textContent=" + JSONObject.quote(replayIntroCss()) + ";})();";
        webview.evaluateJavascript(script, null);
    }

    /**
     * Looks in the activity window first, then inside the two pager pages, since a page may not be
     * attached to the window when this runs.
     */
    private View findReplayThemeView(int id) {
        View view = findViewById(id);
        if (view == null && rllJj != null) {
            view = rllJj.findViewById(id);
        }
        if (view == null && rllPl != null) {
            view = rllPl.findViewById(id);
        }
        return view;
    }

    /**
     * Runs only when the night-mode bits differ from the last applied value. It recolors the fixed
     * views, tabs, input and intro, redraws the message list, and sets the system bar icon style.
     */
    private void refreshReplayTheme() {
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode == replayNightMode) {
            return;
        }
        replayNightMode = nightMode;

        findReplayThemeView(R.id.replay_page_surface)
                .setBackgroundColor(themeColor(R.color.ios_surface));
        findReplayThemeView(R.id.ll_layout)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.live3));
        findReplayThemeView(R.id.replay_header_separator)
                .setBackgroundColor(themeColor(R.color.ios_surface_secondary));
        findReplayThemeView(R.id.tv_huifang)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gkrs_lan1));
        findReplayThemeView(R.id.tv_index_bar)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.bg_edit_gray_5));
        ((TextView) findReplayThemeView(R.id.tv_index_bar))
                .setTextColor(themeColor(com.alsabex.base.R.color.text_black));
        findReplayThemeView(R.id.tv_slow_down)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.live_speed_control));
        ((TextView) findReplayThemeView(R.id.tv_slow_down))
                .setTextColor(themeColor(com.alsabex.base.R.color.text_black));
        mSbIndex.setThumb(ContextCompat.getDrawable(this, R.drawable.speed_slider_thumb));
        ((TextView) findReplayThemeView(R.id.tv_reset))
                .setTextColor(themeColor(R.color.gray_A7A8A9));
        findReplayThemeView(R.id.replay_speed_outline)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.live_speed_outline));
        findReplayThemeView(R.id.bar)
                .setBackgroundColor(themeColor(R.color.blue_color));
        findReplayThemeView(R.id.tv_accelerate)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.live_speed_control));
        ((TextView) findReplayThemeView(R.id.tv_accelerate))
                .setTextColor(themeColor(com.alsabex.base.R.color.text_black));
        ((TextView) findReplayThemeView(R.id.tv_right)).setTextColor(themeColor(R.color.ios_title_text));
        findReplayThemeView(R.id.replay_tab_separator)
                .setBackgroundColor(themeColor(R.color.ios_surface_blue_tint));
        findReplayThemeView(R.id.replay_intro_surface)
                .setBackgroundColor(themeColor(R.color.ios_surface));
        ((TextView) findReplayThemeView(R.id.tv_title1)).setTextColor(themeColor(R.color.ios_title_text));
        ((TextView) findReplayThemeView(R.id.tv_livt_time)).setTextColor(themeColor(R.color.text_gray_color));
        ((TextView) findReplayThemeView(R.id.tv_cishu)).setTextColor(themeColor(R.color.text_gray_color));
        findReplayThemeView(R.id.view).setBackgroundColor(themeColor(R.color.ios_surface_grouped));
        findReplayThemeView(R.id.iv_dianzan)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.bg_zan_bai));
        ((TextView) findReplayThemeView(R.id.tv_dzs)).setTextColor(themeColor(R.color.text_gray_color));
        findReplayThemeView(R.id.ll_pl)
                .setBackgroundColor(themeColor(R.color.ios_surface));
        findReplayThemeView(R.id.replay_input_separator)
                .setBackgroundColor(themeColor(R.color.ios_border));
        findReplayThemeView(R.id.replay_input_surface)
                .setBackgroundColor(themeColor(R.color.ios_surface));
        findReplayThemeView(R.id.et_send)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.bg_edit_gray_20));
        findReplayThemeView(R.id.title_rl)
                .setBackgroundColor(themeColor(R.color.ios_surface));
        tvTitle.setTextColor(themeColor(R.color.ios_title_text));
        ((ImageView) findReplayThemeView(R.id.back)).setImageTintList(ColorStateList.valueOf(
                themeColor(R.color.ios_title_text)));
        title_right_iv.setImageTintList(ColorStateList.valueOf(themeColor(R.color.ios_title_text)));
        // The favorited icon (flag 1) keeps its own colors, so only the outline icon is tinted.
        if (type != 1) {
            ivShoucang.setImageTintList(ColorStateList.valueOf(themeColor(R.color.ios_title_text)));
        }

        int primaryText = themeColor(R.color.ios_title_text);
        // The selected tab keeps the blue accent; the other uses the theme's title color, as in
        // updateReplayTab.
        boolean message = replayPager != null && replayPager.getCurrentItem() == 1;
        tvLeft.setTextColor(message ? primaryText : Color.parseColor("#ff037aff"));
        tvRight.setTextColor(message ? Color.parseColor("#ff037aff") : primaryText);
        et_send.setTextColor(primaryText);
        et_send.setHintTextColor(themeColor(R.color.text_gray_color));
        webview.setBackgroundColor(themeColor(R.color.ios_surface));
        // The intro CSS is injected only after initUi has loaded the HTML.
        if (liveInfoModel != null) {
            applyReplayIntroTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Dark status and navigation bar icons in day mode, light ones at night.
        boolean night = nightMode == Configuration.UI_MODE_NIGHT_YES;
        WindowInsetsControllerCompat controller =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(!night);
        controller.setAppearanceLightNavigationBars(!night);
    }

    /**
     * Landscape uses the 16:9 show type and portrait the full show type, changed only when the
     * orientation really changes. The theme is checked on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != replayOrientation) {
            replayOrientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
            }
        }
        refreshReplayTheme();
    }

    /**
     * Shows the wallet's coin balance in the given label. The text ".00" is removed, so "120.00"
     * becomes "120" while "12.50" stays as it is.
     */
    private void getMyMoney(TextView tv_mymoney) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/user/wallet/get", "", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String url) {
                String wMoney = FastJsonUtil.getString(json, "wMoney");
                wMoney = wMoney.replace(".00", "");
                tv_mymoney.setText("舞币：" + wMoney);
            }

            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }

    /**
     * Gives the input bar's id to the base class's gesture-navigation bottom bar handling.
     */
    @Override
    protected int[] gestureNavigationBottomBarIds() {
        return new int[]{R.id.ll_pl};
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_hui_fang;
    }
}
