/*
 * Plays a live stream in landscape and layers a chat feed, a like counter, gift banners and
 * right-side popups on top of it; the popups cover the audience list, the gift ranking, gift
 * sending, coin top-up and payment. initData binds the message list, seeds it from the
 * application-wide cache, wires the click handlers and requests the live detail. Once a reply
 * passes the lifecycle, generation and user checks, initUI and initLive configure GSYVideoPlayer
 * and start pulling the stream. Incoming IM traffic arrives through onEvent and is appended to
 * jimList, and gift messages also become rewardLayout banners. A Handler loop keeps checking
 * whether progress callbacks set iszb and restarts playback when none arrived, while rooms with a
 * nonzero vipFlag recheck VIP status on resume and close for users who are not VIP.
 */
package com.quavovo.latin100.activity.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.kaisengao.likeview.like.KsgLikeView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.activity.common.Base2Activity;
import com.quavovo.latin100.activity.common.wepay.WXPay;
import com.quavovo.latin100.activity.common.wepay.WeChatPayService;
import com.quavovo.latin100.activity.live.adapter.BangDanAdapter;
import com.quavovo.latin100.activity.live.adapter.ChongZhiAdapter;
import com.quavovo.latin100.activity.live.adapter.JimMessageAdapter;
import com.quavovo.latin100.activity.live.adapter.LiwuAdapter;
import com.quavovo.latin100.activity.live.adapter.ZaixianAdapter;
import com.quavovo.latin100.activity.live.anim.AnimUtils;
import com.quavovo.latin100.activity.live.anim.NumAnim;
import com.quavovo.latin100.activity.live.data.MessageModel;
import com.quavovo.latin100.activity.model.BangDianModel;
import com.quavovo.latin100.activity.model.ChongZhiModel;
import com.quavovo.latin100.activity.model.LiveInfoModel;
import com.quavovo.latin100.activity.model.LiveListModel;
import com.quavovo.latin100.activity.model.LiwuModel;
import com.quavovo.latin100.activity.model.OonlinUserModel;
import com.quavovo.latin100.activity.model.SendGiftBean;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.layout.NumberPickerDialog;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.ActivityForeground;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.SuperRecycler;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.alipay.MyALipayUtils;
import com.quavovo.latin100.util.log.XLog;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.zhangwuji.im.packets.ChatBody;
import com.zhangyf.gift.RewardLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailHorizontalActivity extends Base2Activity {
    @BindView(R.id.live_view)
    LiveVideoSpView live_view;
    @BindView(R.id.llgiftcontent)
    RewardLayout rewardLayout;
    @BindView(R.id.tv_extra)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.iv_left_icon)
    ImageView ivLeftIcon;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.iv_message_hide)
    ImageView iv_message_hide;
    @BindView(R.id.zan)
    ImageView zan;
    @BindView(R.id.live_dianzan)
    KsgLikeView live_dianzan;
    @BindView(R.id.iv_gkrs)
    TextView ivGkrs;
    @BindView(R.id.iv_jingxiang1)
    ImageView iv_jingxiang;
    @BindView(R.id.iv_lwz)
    ImageView iv_lwz;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.et_send)
    EditText et_send;
    @BindView(R.id.iv_liwu)
    ImageView iv_liwu;
    @BindView(R.id.iv_dianzan)
    LinearLayout iv_dianzan;
    @BindView(R.id.iv_fenxaing)
    ImageView iv_fenxaing;
    @BindView(R.id.tv_dzs)
    TextView tv_dzs;
    @BindView(R.id.tv_lwbd)
    TextView tvLwbd;
    @BindView(R.id.rv_recycle)
    SuperRecycler rv_recycle;
    /**
     * Reassigned each time the ranking or gift popup is inflated, so they refer to the most
     * recently built popup. toDashang and getMyMoney refresh the balance text through them, which
     * is why both are null-checked before use.
     */
    TextView tv_wb, tv_mwb;

    /**
     * Adapter over jimList with one header row ahead of the messages, so adapter position i+1
     * shows jimList entry i.
     */
    JimMessageAdapter adapter;
    /**
     * Seeded from ITopicApplication's shared message list in initData and copied back in
     * onDestroy, so the chat history carries over to the next time this screen opens.
     */
    List<MessageModel> jimList = new ArrayList<>();
    /**
     * Room passed in the Intent extra "item". Its live id keys every request and every outgoing
     * chat body, and initData dereferences it with no null check, so callers must always supply
     * the extra.
     */
    LiveListModel model;
    /**
     * Live detail from the last accepted getLiveInfo reply. It stays null until then, and
     * verifyPlayingAccess treats null the same as a room with vipFlag 0.
     */
    LiveInfoModel infoModel;
    PopupWindow bangDanPop, liwuPop, liveChongZhiPop, zhifuPop;
    /**
     * Starts from VipManager's cached answer and is overwritten by the isVip() refresh and the VIP
     * checks. The field itself only decides the "vip" extra, "1" or "0", on outgoing share, chat,
     * like and gift messages; the access checks use the callback's own value.
     */
    boolean isVip = VipManager.getInstance().isVipCached(0);
    /**
     * Gift catalogue adapter. getLiwuList replaces it on every call but keeps the same lwList, and
     * the send buttons scan it for the selected gift.
     */
    LiwuAdapter lwAdapter;
    List<LiwuModel> lwList = new ArrayList<>();
    List<ChongZhiModel> chongZhiList = new ArrayList<>();
    ChongZhiAdapter czAdapter;
    /**
     * 0 means no method chosen, 1 leads to the MyALipayUtils path, and any other value leads to
     * the WXPay path. showZhifuDialog resets it and then preselects 2.
     */
    int payType = 0;
    /**
     * Liveness flag. Only the progress listener sets it to true, and each handler2 tick clears it;
     * if it is still false about 1.5 s after the tick, playback is restarted.
     */
    boolean iszb = false;
    /**
     * True between onResume and onPause. Replies that arrive while the page is paused are dropped,
     * so a backgrounded page never starts playback or closes itself.
     */
    private boolean livePageResumed;
    /**
     * Incremented by every getLiveInfo call. A reply is applied only if the number it captured is
     * still the latest, so a slower, older reply is ignored.
     */
    private int liveInfoRequestGeneration;
    /**
     * Mirrors SuperRecycler's bottom callback. New messages auto-scroll only while this is true,
     * so a viewer reading older lines is not pulled down.
     */
    boolean slideToBottom;


    /**
     * Order matters here: initAdapter must create the adapter before the cached messages are
     * copied in and notified. Scrolling to jimList.size() targets the last row because of the
     * header; for example, with 5 messages the rows are 0 to 5 and row 5 holds the newest message.
     */
    @Override
    protected void initData() {
        super.initData();
        // Uses a transparent status bar with fitsSystemWindows, so the layout is inset below the
        // system bars instead of drawing under them.
        ImmersionBar.with(this).statusBarColor(com.alsabex.base.R.color.transparent).fitsSystemWindows(true).init();
        model = (LiveListModel) getIntent().getSerializableExtra("item");
        initAdapter();
        jimList.addAll(ITopicApplication.getInstance().getJimList());
        adapter.notifyDataSetChanged();
        rv_recycle.smoothScrollToPosition(jimList.size());
        // The player's own fullscreen and mirror controls are hidden because mirroring is driven
        // by the separate iv_jingxiang button wired in initClick.
        live_view.getFullscreenButton().setVisibility(View.GONE);
        live_view.getIv_jingxiang().setVisibility(View.GONE);

        initClick();
        getLiveInfo();

        // Fills the header's online count once at start. A null list leaves the label unchanged
        // and errors are ignored; later counts come from ZAIXIANRENSHULIST events.
        JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
            @Override
            public void onLinList(List<OonlinUserModel> list) {
                if (list != null) {
                    ivGkrs.setText("在线 " + list.size());
                }
            }

            @Override
            public void error() {

            }
        });

        //实现自动滚动消息
        rv_recycle.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom(boolean slideToBottom) {
                LiveDetailHorizontalActivity.this.slideToBottom = slideToBottom;
            }
        });


        // The gift adapter is registered here, before any LIVEJIMMESSAGE event can reach
        // rewardLayout.put.
        initHw();

    }

    /**
     * Builds a message of type 8 announcing the share before the share sheet opens. The body is
     * posted through sendMessage only when the user confirms in the sheet, and the same ChatBody
     * instance is also handed to showBottomPopupWinLive.
     */
    private void FENXIANG() {
        HashMap<String,String> map = new HashMap<>();
        if (isVip){
            map.put("vip","1");
        }else {
            map.put("vip","0");
        }
        ChatBody sd = new ChatBody().setFrom(getUserName())
                .setTo("admin").setMsgType(8).setChatType(1).setGroup_id(model.getLiveId() + "")
                .setExtras(map).setContent("分享了直播间");
        ShareUtil shareUtil = new ShareUtil(this);
        shareUtil.setTitle(model.getTitle());
        shareUtil.setContent("");
        shareUtil.setUrl("https://www.liveapp.example/app.html");
        shareUtil.setImageUrl(model.getCoverImg());
        shareUtil.showBottomPopupWinLive(sd, new NumberPickerDialog.SureButtonClick() {
            @Override
            public void onSureButtonClick() {
                sendMessage(FastJsonUtil.toJSONString(sd));
            }
        });

    }

    /**
     * Tells RewardLayout how to render, merge and animate the gift banners that onEvent queues
     * with rewardLayout.put.
     */
    private void initHw() {

        rewardLayout.setGiftAdapter(new RewardLayout.GiftAdapter<SendGiftBean>() {

            @Override
            public View onInit(View view, SendGiftBean giftBean) {
                ImageView ivImg = view.findViewById(R.id.iv_gift_img);
                ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
                TextView num = view.findViewById(R.id.tv_gift_amount);
                TextView tvName = view.findViewById(R.id.tv_user_name);
                TextView tvContent = view.findViewById(R.id.tv_gift_name);
                num.setText("x" + giftBean.getTheSendGiftSize());
                giftBean.setTheGiftCount(giftBean.getTheSendGiftSize());
                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, giftBean.getGiftImg(), ivImg);
                tvName.setText(giftBean.getUserName());
                tvContent.setText("" + giftBean.getGiftName());
                String aaa;
                if (giftBean.getAvater().contains("http")) {
                    aaa = giftBean.getAvater();
                } else {
                    aaa = ValueUtil.getQiNiuAddress(giftBean.getAvater());
                }
                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, aaa, iv_avatar);
                return view;
            }

            @Override
            public View onUpdate(View view, SendGiftBean giftBean, SendGiftBean newGiftBean) {
                ImageView ivImg = view.findViewById(R.id.iv_gift_img);
                TextView num = view.findViewById(R.id.tv_gift_amount);
                int a = Integer.valueOf(giftBean.getTheGiftCount()) + giftBean.getTheSendGiftSize();
                num.setText("x" + a);
                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, giftBean.getGiftImg(), ivImg);
                NumAnim animator = new NumAnim();
                animator.start(num);
                giftBean.setTheGiftCount(a);
                return view;
            }

            // Only logs the finished banner; no state changes here.
            @Override
            public void onKickEnd(SendGiftBean giftBean) {

                Log.e("zyfff", "onKickEnd:" + giftBean.getTheGiftId() + "," + giftBean.getGiftName() + "," + giftBean.getUserName() + "," + giftBean.getTheGiftCount());
            }

            @Override
            public void addAnim(View view) {
                final TextView num = view.findViewById(R.id.tv_gift_amount);
                ImageView ivImg = view.findViewById(R.id.iv_gift_img);

                Animation in = AnimUtils.getInAnimation(LiveDetailHorizontalActivity.this);
                Animation imgIn = AnimUtils.getInAnimation(LiveDetailHorizontalActivity.this);
                final NumAnim animator = new NumAnim();

                imgIn.setStartTime(500);

                imgIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        num.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        num.setVisibility(View.VISIBLE);
                        animator.start(num);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                view.startAnimation(in);
                ivImg.startAnimation(imgIn);
            }

            @Override
            public AnimationSet outAnim() {
                //礼物条目移出时的动画
                return AnimUtils.getOutAnimation(LiveDetailHorizontalActivity.this);
            }


            @Override
            public boolean checkUnique(SendGiftBean giftBean, SendGiftBean newGiftBean) {
                /*
                 * 礼物id和用户id都相同时才进行合并
                 */
                return giftBean.getTheGiftId() == newGiftBean.getTheGiftId()
                        && giftBean.getTheUserId() == newGiftBean.getTheUserId();
            }

            @Override
            public SendGiftBean generateBean(SendGiftBean message) {
                //生成一个新的实体类，与之前的区分开
                try {
                    return (SendGiftBean) message.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onComboEnd(SendGiftBean message) {
            }

        });


    }

    /**
     * Refreshes the isVip field in the background. The result is dropped if the activity is
     * finishing or destroyed, or if the logged-in user changed while waiting, so a reply for
     * another account never sets the flag.
     */
    private void isVip() {
        String requestUserId = getUserID();
        VipManager.getInstance().checkVip(0, isVip -> {
            if (isFinishing() || isDestroyed() || !requestUserId.equals(getUserID())) {
                return;
            }
            this.isVip = isVip;
        });
    }

    /**
     * The header inflated from chat_topview1 takes adapter position 0, which shifts every message
     * down by one.
     */
    private void initAdapter() {
        adapter = new JimMessageAdapter(jimList);
        adapter.setQp(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_topview1, null);
        adapter.addHeaderView(view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_recycle.setLayoutManager(linearLayoutManager);
        rv_recycle.setAdapter(adapter);
    }

    /**
     * Captures the generation number and the user id before posting so the callback can reject
     * stale replies. A second call, from onResume or a KAISHIZHIBO event, bumps the counter; for
     * example, request 3 returning after request 4 was sent sees 3 != 4 and returns.
     */
    private void getLiveInfo() {
        final int requestGeneration = ++liveInfoRequestGeneration;
        final String requestUserId = getUserID();
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", requestUserId);
        ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/live/get", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {
                // The same guards apply to both success branches: the page must be alive and
                // resumed, the reply must be the newest, and the user must be unchanged.
                if (isFinishing() || isDestroyed() || !livePageResumed
                        || requestGeneration != liveInfoRequestGeneration
                        || !requestUserId.equals(getUserID())) {
                    return;
                }
                infoModel = FastJsonUtil.getObject(resultJson, LiveInfoModel.class);
                // A reply that does not parse leaves infoModel null and only shows a toast, so
                // playback does not start until another getLiveInfo call succeeds.
                if (infoModel != null) {
                    tv_dzs.setText(infoModel.getLikeNumber() + "");
                    // A vipFlag of 0 marks a free room, so playback starts at once while the VIP
                    // flag refreshes in the background. Any other value waits for checkVip before
                    // deciding.
                    if (infoModel.getVipFlag() == 0) {
                        isVip();
                        initUI();
                    } else {
                        VipManager.getInstance().checkVip(0, isVip -> {
                            // Checked again because checkVip is asynchronous, and the page may
                            // have paused, been superseded or switched user in the meantime.
                            if (isFinishing() || isDestroyed() || !livePageResumed
                                    || requestGeneration != liveInfoRequestGeneration
                                    || !requestUserId.equals(getUserID())) {
                                return;
                            }
                            LiveDetailHorizontalActivity.this.isVip = isVip;
                            if (infoModel.getVipFlag() != 0 && !isVip) {
                                // The player returned by getCurPlay is reset before finishing, so
                                // the stream stops even when a fullscreen window player is active.
                                getCurPlay().onVideoReset();
                                finish();
                            } else {
                                initUI();
                            }
                        });
                    }
                } else {
                    toast("直播详情数据获取失败！");
                }
            }

            // There is no retry here. The next attempt comes from onResume or a KAISHIZHIBO event.
            @Override
            public void onFailure(String resultError) {
                toast(resultError);
            }
        });
    }

    /**
     * Schedules the first liveness tick 2 s out and then builds the player from the room's pull
     * URL and title. The tick is queued before playback starts so a stream that never produces
     * progress is still retried.
     */
    private void initLive() {

        handler2.sendEmptyMessageDelayed(0, 2000);

        String source1 = model.getRtmpPullUrl();
        //需要设置为4
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideLoadImageUtils.glideLoadImageUtils(this, model.getCoverImg(), imageView);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures are on, auto-rotation and the landscape lock are off, and caching while
        // playing is disabled for the stream URL.
        gsyVideoOption
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(source1)
                .setCacheWithPlay(false)
                .setVideoTitle(model.getTitle())
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        live_view.weizhibo();
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {

            }
        }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                Debuger.printfLog(" progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
                //收到播放进度即视为正在直播
                iszb = true;
                live_view.yizhibo();
            }
        }).build(live_view);
        live_view.setLinkScroll(true);

        //直接播放
        live_view.startPlayLogic();
    }

    /**
     * Runs once per accepted getLiveInfo reply, which includes each onResume where the player was
     * not already playing. It registers the four like images and then starts the stream.
     */
    private void initUI() {

        //设置点赞图片
        live_dianzan.addLikeImage(R.mipmap.ic_z1);
        live_dianzan.addLikeImage(R.mipmap.ic_z2);
        live_dianzan.addLikeImage(R.mipmap.ic_z3);
        live_dianzan.addLikeImage(R.mipmap.ic_z4);

        tvTitle.setText("");
        initLive();
    }

    private void initClick() {
        // The tag holds "0" while messages are visible and "1" while they are hidden. The tag must
        // be set to a non-null value in the layout, or the equals call throws on the first click.
        iv_message_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_message_hide.getTag().equals("0")) {
                    rv_recycle.setVisibility(View.GONE);
                    iv_message_hide.setTag("1");
                    iv_message_hide.setImageResource(R.mipmap.ic_danmuguan);
                } else {
                    rv_recycle.setVisibility(View.VISIBLE);
                    iv_message_hide.setTag("0");
                    iv_message_hide.setImageResource(R.mipmap.ic_danmukai);
                }
            }
        });
        ivGkrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBangDanDialog(1);
            }
        });
        // The tag is flipped first and then parsed, so live_view.jingxiang receives the new state;
        // for example, tag "0" becomes "1" and jingxiang(1) is called.
        iv_jingxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_jingxiang.getTag().equals("0")) {
                    iv_jingxiang.setTag("1");
                    iv_jingxiang.setImageResource(R.mipmap.ic_jingxiang222);
                } else {
                    iv_jingxiang.setTag("0");
                    iv_jingxiang.setImageResource(R.mipmap.ic_jingxiang111);
                }
                live_view.jingxiang(Integer.parseInt(iv_jingxiang.getTag().toString()));

            }
        });

        // Rewards one unit of gift id 1 through the reward endpoint. Only after the server accepts
        // does it broadcast a type 6 gift message, whose fixed name and image fields are not read
        // from the catalogue.
        iv_lwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhendong();

                HashMap<String, Object> map = new HashMap<>();
                map.put("currentUserId", getUserID());
                map.put("giftId", 1);
                map.put("liveId", model.getLiveId());
                map.put("num", 1);
                ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/record/reward", "", map, new ResultListener() {
                    @Override
                    public void onSuccess(String resultJson, String resultDesp) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("avatar", getAvater());
                            object.put("delFlag", model.getDelFlag() + "");
                            object.put("giftId", 2 + "");
                            object.put("imgUrl", "http://media.liveapp.example/2022-04-09/gSHNQTmDbkQy.png");
                            object.put("name", "一颗心心");
                            object.put("nick", getUserName());
                            object.put("userid", getUserID());
                            if (isVip) {
                                object.put("vip", "1");
                            } else {
                                object.put("vip", "0");
                            }
                            // The JSON is used twice, as the message content and, after conversion
                            // by BaseActivity.getHasMap, as the extras. Receivers parse the
                            // content keys in onEvent to build a banner.
                            ChatBody sd = new ChatBody().setFrom(getUserName())
                                    .setTo("admin").setMsgType(6).setChatType(1).setExtras(BaseActivity.getHasMap(object.toString())).setGroup_id(model.getLiveId() + "")
                                    .setContent(object.toString());
                            // Each outgoing message goes out two ways: sentMsg pushes it to the
                            // room group, and sendMessage posts the serialized body to the
                            // server's message store.
                            JimMessageManager.getIntance().sentMsg(sd);
                            sendMessage(FastJsonUtil.toJSONString(sd));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String resultError) {
                        toast(resultError);
                    }
                });

            }
        });

        // The player's back button closes the activity directly instead of going through
        // onBackPressed.
        live_view.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Acts only on the keyboard's send action. Empty input shows a toast and sends
                // nothing; otherwise a type 0 chat body carries the text and the field is cleared
                // afterwards.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (StringUtil.isEmpty(et_send)) {
                        toast("请输入消息内容");
                        return false;
                    }
                    HashMap<String,String> map = new HashMap<>();
                    if (isVip){
                        map.put("vip","1");
                    }else {
                        map.put("vip","0");
                    }
                    ChatBody sd = new ChatBody().setFrom(getUserName())
                            .setTo("admin").setMsgType(0).setChatType(1).setGroup_id(model.getLiveId() + "")
                            .setExtras(map).setContent(et_send.getText().toString());
                    JimMessageManager.getIntance().sentMsg(sd);
                    sendMessage(FastJsonUtil.toJSONString(sd));
                    et_send.setText("");
                }
                // Returns false on every path, so the keyboard keeps its default handling of the
                // action.
                return false;

            }

        });
        iv_liwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLiwu();

            }
        });
        // The animation and the floating heart play right away. The counter and the type 7
        // broadcast wait for the server to confirm the like.
        iv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                zan.startAnimation(animation);
                zhendong();
                live_dianzan.addFavor();
                JimMessageManager.getIntance().dianzan(mContext, getUserID(), model.getLiveId() + "", new JimMessageManager.Datalistener() {
                    @Override
                    public void success() {
                        try {
                            // Increments the displayed count rather than a server value; for
                            // example, "12" becomes 13, which is shown and sent as the content of
                            // the type 7 message. Text that is not a number throws into the empty
                            // catch, so neither the update nor the broadcast happens.
                            int a = Integer.parseInt(tv_dzs.getText().toString()) + 1;
                            tv_dzs.setText("" + a);
                            HashMap<String,String> map = new HashMap<>();
                            if (isVip){
                                map.put("vip","1");
                            }else {
                                map.put("vip","0");
                            }
                            ChatBody sd = new ChatBody().setFrom(getUserName())
                                    .setTo("admin").setMsgType(7).setChatType(1).setGroup_id(model.getLiveId() + "")
                                    .setExtras(map).setContent("" + a);
                            JimMessageManager.getIntance().sentMsg(sd);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void error() {
                        toast("点赞失败");
                    }
                });
            }
        });
        iv_fenxaing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FENXIANG();
            }
        });
        tvLwbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBangDanDialog(2);
            }
        });
    }

    /**
     * Builds the audience and ranking popup. An i of 1 opens it on the online-user tab and any
     * other value opens it on the contribution ranking. Each call inflates a fresh view and
     * replaces bangDanPop.
     */
    private void showBangDanDialog(int i) {
        View view = View.inflate(this, R.layout.layout_live_bangdan_hp, null);
        RecyclerView recycle1 = view.findViewById(R.id.rv_recycle);
        TextView tv_zxrs = view.findViewById(R.id.tv_zxrs);
        TextView tv_fsgx = view.findViewById(R.id.tv_fsgx);
        TextView tvGxz = view.findViewById(R.id.tv_gxz);
        TextView tvCz1 = view.findViewById(R.id.tv_cz1);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivGuanbi = view.findViewById(R.id.iv_guanbi);
        ImageView ivAvatar = view.findViewById(R.id.tv_avater);
        View view1 = view.findViewById(R.id.view1);
        View view2 = view.findViewById(R.id.view2);
        tv_wb = view.findViewById(R.id.tv_wb);
        tv_mwb = view.findViewById(R.id.tv_mwb);
        TextView tvSend = view.findViewById(R.id.tv_send);
        TextView tvCz = view.findViewById(R.id.tv_cz);
        // This request runs for both tabs and fills the online count label in the popup header.
        JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
            @Override
            public void onLinList(List<OonlinUserModel> list) {
                tv_zxrs.setText("在线" + "(" + list.size() + ")");
                ZaixianAdapter zaixianAdapter = new ZaixianAdapter(list);
                recycle1.setLayoutManager(new LinearLayoutManager(mContext));
                recycle1.setAdapter(zaixianAdapter);
            }

            @Override
            public void error() {
                toast("获取在线人数失败！");
            }
        });

        LinearLayout ll_chongzhi = view.findViewById(R.id.ll_chongzhi);
        LinearLayout ll_gongxian = view.findViewById(R.id.ll_gongxian);

        // Closes this popup before opening the top-up popup, so only one dimmed side panel is
        // shown at a time.
        tvCz1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                showChongZhiDialog();
            }
        });
        if (i == 1) {

            recycle1.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));
            view1.setVisibility(View.VISIBLE);
            tv_zxrs.setTextColor(Color.parseColor("#037AFF"));
            view2.setVisibility(View.INVISIBLE);
            tv_fsgx.setTextColor(Color.parseColor("#93A3B4"));
            ll_chongzhi.setVisibility(View.GONE);
            ll_gongxian.setVisibility(View.INVISIBLE);
            JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
                @Override
                public void onLinList(List<OonlinUserModel> list) {
                    ZaixianAdapter zaixianAdapter = new ZaixianAdapter(list);
                    recycle1.setLayoutManager(new LinearLayoutManager(mContext));
                    recycle1.setAdapter(zaixianAdapter);
                }

                @Override
                public void error() {
                    toast("获取在线人数失败！");
                }
            });

        } else {
            recycle1.setLayoutManager(new LinearLayoutManager(mContext));
            view1.setVisibility(View.INVISIBLE);
            tv_zxrs.setTextColor(Color.parseColor("#93A3B4"));
            view2.setVisibility(View.VISIBLE);
            tv_fsgx.setTextColor(Color.parseColor("#037AFF"));
            ll_chongzhi.setVisibility(View.GONE);
            ll_gongxian.setVisibility(View.VISIBLE);
            getGxb(recycle1);
        }
        // The contribution total and the wallet balance load for either starting tab.
        getGxz(tvGxz);
        getMyMoney(tv_wb);
        String a = ValueUtil.getQiNiuAddress(getAvater());
        GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, a, ivAvatar);
        tvName.setText(getUserName());

        // Uses lwAdapter from the most recent gift popup. If no gift popup was ever opened it is
        // null, and the toast asks for a selection. When several items are flagged, the last
        // selected index wins.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lwid = -1;
                int lwpostion = 0;
                if (lwAdapter != null) {
                    for (int j = 0; j < lwAdapter.getData().size(); j++) {
                        if (lwAdapter.getData().get(j).isSelect()) {
                            lwid = lwAdapter.getData().get(j).getId();
                            lwpostion = j;
                        }
                    }
                }
                if (lwid == -1) {
                    toast("请选择礼物");
                } else {
                    toDashang(lwid, lwAdapter.getData().get(lwpostion));
                }
            }
        });
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                showChongZhiDialog();
            }
        });
        ivGuanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });
        tv_zxrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在线人数
                recycle1.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));
                view1.setVisibility(View.VISIBLE);
                tv_zxrs.setTextColor(Color.parseColor("#037AFF"));
                view2.setVisibility(View.INVISIBLE);
                tv_fsgx.setTextColor(Color.parseColor("#93A3B4"));
                ll_chongzhi.setVisibility(View.GONE);
                ll_gongxian.setVisibility(View.INVISIBLE);
                JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
                    @Override
                    public void onLinList(List<OonlinUserModel> list) {
                        ZaixianAdapter zaixianAdapter = new ZaixianAdapter(list);
                        recycle1.setLayoutManager(new LinearLayoutManager(mContext));
                        recycle1.setAdapter(zaixianAdapter);
                    }

                    @Override
                    public void error() {
                        toast("获取在线人数失败！");
                    }
                });
            }
        });
        // Hides the list until getGxb answers; both its success and failure paths make the list
        // visible again, so the old rows never show under the new tab.
        tv_fsgx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //贡献榜
                recycle1.setVisibility(View.GONE);
                recycle1.setLayoutManager(new LinearLayoutManager(mContext));
                view1.setVisibility(View.INVISIBLE);
                tv_zxrs.setTextColor(Color.parseColor("#93A3B4"));
                view2.setVisibility(View.VISIBLE);
                tv_fsgx.setTextColor(Color.parseColor("#037AFF"));
                ll_chongzhi.setVisibility(View.GONE);
                ll_gongxian.setVisibility(View.VISIBLE);
                getGxb(recycle1);


            }
        });


        // The popup is 400 dp wide, full height and anchored to the right edge. The empty
        // ColorDrawable background together with outside-touchable and focusable lets outside taps
        // and the back key dismiss it.
        bangDanPop = new PopupWindow(view, DensityUtils.dip2px(this, 400), ViewGroup.LayoutParams.MATCH_PARENT);
        bangDanPop.setBackgroundDrawable(new ColorDrawable());
        bangDanPop.setOutsideTouchable(true);
        bangDanPop.setFocusable(true);
        // Dims the activity window to half alpha while the popup is shown; the dismiss listener
        // restores full alpha however the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        bangDanPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        bangDanPop.setAnimationStyle(R.style.main_menu_photo_anim1);
        bangDanPop.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    /**
     * Stores an already serialized chat body for the room on the server. A successful reply is
     * ignored and a failure only shows a toast, so the IM push done separately by the callers is
     * not rolled back.
     */
    public void sendMessage(String imMsg) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("chatMsg", imMsg);
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/msg/add", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {


            }

            @Override
            public void onFailure(String resultError) {
                toast(resultError);
            }
        });
    }

    /**
     * Builds the gift popup, which opens on the four-column gift grid with the top-up row visible,
     * and loads the catalogue, the balance and the user's avatar and name.
     */
    private void showLiwu() {
        View view = View.inflate(this, R.layout.layout_live_liwu_hp, null);
        RecyclerView recycle1 = view.findViewById(R.id.rv_recycle);
        TextView tv_zxrs = view.findViewById(R.id.tv_zxrs);
        TextView tv_fsgx = view.findViewById(R.id.tv_fsgx);
        TextView tvGxz = view.findViewById(R.id.tv_gxz);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivGuanbi = view.findViewById(R.id.iv_guanbi);
        ImageView ivAvatar = view.findViewById(R.id.tv_avater);
        View view1 = view.findViewById(R.id.view1);
        View view2 = view.findViewById(R.id.view2);
        tv_wb = view.findViewById(R.id.tv_wb);
        tv_mwb = view.findViewById(R.id.tv_mwb);
        TextView tvSend = view.findViewById(R.id.tv_send);
        TextView tvCz = view.findViewById(R.id.tv_cz);
        LinearLayout ll_chongzhi = view.findViewById(R.id.ll_chongzhi);
        LinearLayout ll_gongxian = view.findViewById(R.id.ll_gongxian);

        recycle1.setLayoutManager(new LinearLayoutManager(mContext));
        view1.setVisibility(View.INVISIBLE);
        tv_zxrs.setTextColor(Color.parseColor("#93A3B4"));
        view2.setVisibility(View.VISIBLE);
        tv_fsgx.setTextColor(Color.parseColor("#037AFF"));
        ll_chongzhi.setVisibility(View.VISIBLE);
        ll_gongxian.setVisibility(View.GONE);
        //礼物
        recycle1.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));
        getLiwuList(recycle1);
        getMyMoney(tv_wb);
        String a = ValueUtil.getQiNiuAddress(getAvater());
        GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, a, ivAvatar);
        tvName.setText(getUserName());

        // Uses the same selection scan as the ranking popup: the last selected gift index is sent,
        // and -1 means nothing is selected.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打赏
                int lwid = -1;
                int lwpostion = 0;
                if (lwAdapter != null) {
                    for (int j = 0; j < lwAdapter.getData().size(); j++) {
                        if (lwAdapter.getData().get(j).isSelect()) {
                            lwid = lwAdapter.getData().get(j).getId();
                            lwpostion = j;
                        }
                    }
                }
                if (lwid == -1) {
                    toast("请选择礼物");
                } else {
                    toDashang(lwid, lwAdapter.getData().get(lwpostion));
                }
            }
        });
        // Closes the gift popup before opening top-up, so the dim set by one popup is cleared by
        // that popup's own dismiss listener.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLiwuPopupWindow();
                showChongZhiDialog();
            }
        });
        ivGuanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLiwuPopupWindow();
            }
        });
        View.OnClickListener onClickListener;
        // Returns to the gift tab and fetches the catalogue again. This creates a new lwAdapter,
        // so the selection falls back to the first gift.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view1.setVisibility(View.VISIBLE);
                tv_zxrs.setTextColor(Color.parseColor("#037AFF"));
                view2.setVisibility(View.INVISIBLE);
                tv_fsgx.setTextColor(Color.parseColor("#93A3B4"));
                ll_chongzhi.setVisibility(View.VISIBLE);
                ll_gongxian.setVisibility(View.INVISIBLE);
                //礼物
                getLiwuList(recycle1);


            }
        };
        tv_zxrs.setOnClickListener(onClickListener);
        tv_fsgx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //贡献榜
                recycle1.setVisibility(View.GONE);
                recycle1.setLayoutManager(new LinearLayoutManager(mContext));
                view1.setVisibility(View.INVISIBLE);
                tv_zxrs.setTextColor(Color.parseColor("#93A3B4"));
                view2.setVisibility(View.VISIBLE);
                tv_fsgx.setTextColor(Color.parseColor("#037AFF"));
                ll_chongzhi.setVisibility(View.GONE);
                ll_gongxian.setVisibility(View.VISIBLE);
                getGxb(recycle1);
            }
        });


        // The popup setup is the same as in showBangDanDialog: 400 dp wide on the right, dismissed
        // from outside, with the window dimmed until it closes.
        liwuPop = new PopupWindow(view, DensityUtils.dip2px(this, 400), ViewGroup.LayoutParams.MATCH_PARENT);
        liwuPop.setBackgroundDrawable(new ColorDrawable());
        liwuPop.setOutsideTouchable(true);
        liwuPop.setFocusable(true);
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
        liwuPop.setAnimationStyle(R.style.main_menu_photo_anim1);
        liwuPop.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    /**
     * Rewards one unit of the chosen gift. On success it refreshes the balance and broadcasts a
     * type 6 message whose content uses the keys avatar, giftId, imgUrl, name, nick and userid,
     * the same keys onEvent reads to build a banner.
     */
    private void toDashang(int lwid, LiwuModel liwuModel) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", getUserID());
        map.put("giftId", lwid);
        map.put("liveId", model.getLiveId());
        map.put("num", 1);
        ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/record/reward", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {
                if (tv_wb != null) {
                    getMyMoney(tv_wb);
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("avatar", getAvater());
                    object.put("delFlag", model.getDelFlag() + "");
                    object.put("giftId", lwid + "");
                    object.put("imgUrl", liwuModel.getImgUrl());
                    object.put("name", liwuModel.getName());
                    object.put("nick", getUserName());
                    object.put("userid", getUserID());
                    if (isVip) {
                        object.put("vip", "1");
                    } else {
                        object.put("vip", "0");
                    }
                    ChatBody sd = new ChatBody().setFrom(getUserName())
                            .setTo("admin").setMsgType(6).setChatType(1).setExtras(BaseActivity.getHasMap(object.toString())).setGroup_id(model.getLiveId() + "")
                            .setContent(object.toString());
                    JimMessageManager.getIntance().sentMsg(sd);
                    sendMessage(FastJsonUtil.toJSONString(sd));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultError) {
                toast(resultError);
            }
        });
    }

    /**
     * Builds the top-up popup. A new ChongZhiAdapter wraps the shared chongZhiList in a
     * three-column grid, and it must be assigned before getCaMoneyList runs because that callback
     * notifies the czAdapter field.
     */
    private void showChongZhiDialog() {
        czAdapter = new ChongZhiAdapter(chongZhiList);
        View view = View.inflate(this, R.layout.layout_chongzhi_hp, null);
        RecyclerView rvRecycle = view.findViewById(R.id.rv_recycle);
        TextView tvCzxy = view.findViewById(R.id.tv_czxy);
        rvRecycle.setLayoutManager(new GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false));
        rvRecycle.setAdapter(czAdapter);
        ImageView ivClose = view.findViewById(R.id.iv_guanbi);
        TextView tvWb = view.findViewById(R.id.tv_wb);
        TextView tvChongzhi = view.findViewById(R.id.tv_chongzhi);

        // Opens the top-up agreement page in DisayActivity, passing the address and the title
        // through the "url" and "title" extras.
        tvCzxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://new.liveapp.example/liveProtocol.html");
                bundle.putString("title", "充值协议");
                startActivity(new Intent(mContext, DisayActivity.class).putExtras(bundle));
            }
        });
        getCaMoneyList(rvRecycle);
        getMyMoney(tvWb);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChongzhiPopupWindow();
            }
        });
        // Picks the last selected package id, with -1 meaning no selection. The top-up popup
        // closes before the payment popup opens.
        tvChongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int wbid = -1;
                if (czAdapter != null) {
                    for (int j = 0; j < czAdapter.getData().size(); j++) {
                        if (czAdapter.getData().get(j).isSelect()) {
                            wbid = czAdapter.getData().get(j).getId();
                        }
                    }
                }
                if (wbid == -1) {
                    toast("请选择要充值的舞币");
                    return;
                }
                closeChongzhiPopupWindow();
                showZhifuDialog(wbid);
            }
        });


        liveChongZhiPop = new PopupWindow(view, DensityUtils.dip2px(this, 400), ViewGroup.LayoutParams.MATCH_PARENT);
        liveChongZhiPop.setBackgroundDrawable(new ColorDrawable());
        liveChongZhiPop.setOutsideTouchable(true);
        liveChongZhiPop.setFocusable(true);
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
        liveChongZhiPop.setAnimationStyle(R.style.main_menu_photo_anim1);
        liveChongZhiPop.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    /**
     * Builds the payment-method popup for the package wbid. payType is reset and then preset to 2,
     * with the matching icons, so the second method starts selected and each row click switches
     * both icons and the value together.
     */
    private void showZhifuDialog(int wbid) {
        payType = 0;
        View view = View.inflate(this, R.layout.layout_zhifu_hp, null);
        ImageView ivClose = view.findViewById(R.id.iv_guanbi);
        LinearLayout llZhifubao = view.findViewById(R.id.ll_zhifubao);
        LinearLayout llWeixin = view.findViewById(R.id.ll_weixin);
        TextView tvZhifu = view.findViewById(R.id.tv_zhifu);
        ImageView iv_weixin = view.findViewById(R.id.iv_weixin);
        ImageView iv_zhifubao = view.findViewById(R.id.iv_zhifubao);
        payType = 2;
        iv_weixin.setImageResource(R.mipmap.ic_xuanzhong112);
        iv_zhifubao.setImageResource(R.mipmap.ic_wxz112);
        llWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                iv_weixin.setImageResource(R.mipmap.ic_xuanzhong112);
                iv_zhifubao.setImageResource(R.mipmap.ic_wxz112);
            }
        });
        llZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                iv_weixin.setImageResource(R.mipmap.ic_wxz112);
                iv_zhifubao.setImageResource(R.mipmap.ic_xuanzhong112);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeZhifuPopupWindow();
            }
        });
        // Closes the popup and posts the package id with the chosen method. The reply body is the
        // payment order: it goes straight to MyALipayUtils when payType is 1, and otherwise it is
        // parsed as a WXPay for WeChatPayService.
        tvZhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == 0) {
                    toast("请选择支付方式");
                    return;
                }
                closeZhifuPopupWindow();

                HashMap<String, Object> map = new HashMap<>();
                map.put("currentUserId", getUserID());
                map.put("giftId", wbid);
                map.put("payType", payType);
                ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/record/recharge", "", map, new ResultListener() {
                    @Override
                    public void onSuccess(String resultJson, String resultDesp) {
                        // Calling close again is harmless because the first call already set
                        // zhifuPop to null.
                        closeZhifuPopupWindow();
                        if (payType == 1) {
                            new MyALipayUtils.ALiPayBuilder().build()
                                    .toALiPay(LiveDetailHorizontalActivity.this, resultJson);
                        } else {
                            WXPay object = FastJsonUtil.getObject(resultJson, WXPay.class);
                            if (object != null) {
                                WeChatPayService weChatPayService = new WeChatPayService(LiveDetailHorizontalActivity.this, object);
                                weChatPayService.pay();
                            } else {
                                // A reply that does not parse as WXPay stops here with a toast,
                                // and no payment screen opens.
                                ToastUtil.showToast("支付失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String resultError) {
                        toast(resultError);
                    }
                });


            }
        });

        zhifuPop = new PopupWindow(view, DensityUtils.dip2px(this, 400), ViewGroup.LayoutParams.MATCH_PARENT);
        zhifuPop.setBackgroundDrawable(new ColorDrawable());
        zhifuPop.setOutsideTouchable(true);
        zhifuPop.setFocusable(true);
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
        zhifuPop.setAnimationStyle(R.style.main_menu_photo_anim1);
        zhifuPop.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    /**
     * Shows the raw reply body plus the unit text with every ".00" removed; for example, "120.00"
     * becomes "120" followed by the unit.
     */
    private void getGxz(TextView tvGxz) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/record/getRecordTotalMoney", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {
                tvGxz.setText((resultJson + "舞币").replace(".00", ""));
            }

            @Override
            public void onFailure(String resultError) {
                toast(resultError);
            }
        });
    }

    /**
     * Loads the contribution ranking into the given list. A null parse result keeps whatever
     * adapter the list already had, and both outcomes make the list visible again after the tab
     * click hid it.
     */
    private void getGxb(RecyclerView recycle1) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/record/list", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {
                recycle1.setVisibility(View.VISIBLE);
                List list1 = FastJsonUtil.getList(resultJson, BangDianModel.class);
                if (list1 != null) {
                    BangDanAdapter adapter = new BangDanAdapter(list1);
                    recycle1.setLayoutManager(new LinearLayoutManager(mContext));
                    recycle1.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(String resultError) {
                toast(resultError);
                recycle1.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The new adapter is attached at once over lwList, which may still hold the previous
     * catalogue, and is refreshed when the reply arrives. A non-empty reply ends with the first
     * gift marked as selected, so sending works without a tap.
     */
    private void getLiwuList(RecyclerView recyclerView) {
        lwAdapter = new LiwuAdapter(lwList);
        recyclerView.setAdapter(lwAdapter);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 2);
        ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/config/list", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {
                List list = FastJsonUtil.getList(resultJson, LiwuModel.class);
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
            public void onFailure(String resultError) {
                toast(resultError);
            }
        });

    }

    /**
     * Fills the shared chongZhiList and notifies the czAdapter field, not the RecyclerView passed
     * in, so it depends on showChongZhiDialog having assigned czAdapter first.
     */
    private void getCaMoneyList(RecyclerView recyclerView) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 1);
        ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/live/config/list", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {
                List list = FastJsonUtil.getList(resultJson, ChongZhiModel.class);
                if (list != null) {
                    chongZhiList.clear();
                    chongZhiList.addAll(list);
                    czAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String resultError) {
                toast(resultError);
            }
        });
    }

    /**
     * Reads the wMoney field and strips ".00"; for example, "35.00" is shown as 35. The same text
     * also goes to tv_mwb of the most recent popup when that view exists.
     */
    private void getMyMoney(TextView tv_mymoney) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://new.liveapp.example/api/user/wallet/get", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {
                String string = FastJsonUtil.getString(resultJson, "wMoney").replace(".00", "");
                tv_mymoney.setText("舞币：" + string);
                if (tv_mwb != null) {
                    tv_mwb.setText("舞币：" + string);
                }

            }

            @Override
            public void onFailure(String resultError) {
                toast(resultError);
            }
        });
    }

    /**
     * Sets the field to null after dismissing, so repeated calls do nothing. A popup closed by an
     * outside tap keeps its reference, but isShowing is then false and nothing is done.
     */
    public void closePopupWindow() {
        if (bangDanPop != null && bangDanPop.isShowing()) {
            bangDanPop.dismiss();
            bangDanPop = null;
        }
    }

    public void closeLiwuPopupWindow() {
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

    /**
     * Leaves the fullscreen window player first if one is showing; only a second back press closes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The flag is cleared before super.onPause, so any reply delivered from here on is dropped by
     * the guards.
     */
    @Override
    protected void onPause() {
        livePageResumed = false;
        super.onPause();
        if (rewardLayout != null) {
            rewardLayout.onPause();
        }

    }

    /**
     * The flag is set before any request is made so the replies from this resume pass their
     * guards. A player that is already playing only has its VIP access rechecked; otherwise the
     * full getLiveInfo path runs, and if initData's request is still pending, this call supersedes
     * it through the generation counter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        livePageResumed = true;
        if (rewardLayout != null) {
            rewardLayout.onResume();
        }
        if (handler2 != null) {
            // Stops a pending liveness poll. A new one starts when initLive runs again, or through
            // verifyPlayingAccess once access is confirmed.
            handler2.removeCallbacksAndMessages(null);
        }
        if (live_view != null && live_view.isInPlayingState()) {
            verifyPlayingAccess();
        } else {
            getLiveInfo();
        }
    }

    /**
     * Free rooms, or rooms whose detail never loaded, just restart the liveness loop. Otherwise
     * playback pauses during checkVip and then resumes, or the page closes for a user who is not
     * VIP.
     */
    private void verifyPlayingAccess() {
        if (infoModel == null || infoModel.getVipFlag() == 0) {
            live_view.yizhibo();
            handler2.sendEmptyMessageDelayed(0, 2000);
            return;
        }

        GSYVideoManager.onPause();
        String requestUserId = getUserID();
        VipManager.getInstance().checkVip(0, isVip -> {
            // Unlike getLiveInfo there is no generation check here. A pause or a user switch
            // during the check leaves playback paused until the next onResume.
            if (isFinishing() || isDestroyed() || !livePageResumed || !requestUserId.equals(getUserID())) {
                return;
            }
            LiveDetailHorizontalActivity.this.isVip = isVip;
            if (!isVip) {
                getCurPlay().onVideoReset();
                finish();
            } else {
                GSYVideoManager.onResume();
                live_view.yizhibo();
                handler2.sendEmptyMessageDelayed(0, 2000);
            }
        });
    }

    /**
     * Stops the loop, releases whichever player getCurPlay returns and resets the global GSY show
     * type. The shared cache is overwritten only when jimList has entries, so a session with no
     * messages leaves the earlier history in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardLayout != null) {
            rewardLayout.onDestroy();
        }
        handler2.removeCallbacksAndMessages(null);
        getCurPlay().release();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);

        if (jimList.size() != 0) {
            ITopicApplication.getInstance().getJimList().clear();
            ITopicApplication.getInstance().getJimList().addAll(jimList);
        }

    }

    /**
     * Returns the fullscreen window player while one exists, because commands sent to the embedded
     * view would not reach the active surface.
     */
    private GSYVideoPlayer getCurPlay() {
        if (live_view.getFullWindowPlayer() != null) {
            return live_view.getFullWindowPlayer();
        }
        return live_view;
    }

    /**
     * Each tick clears iszb and queues the next tick in 3 s, and a background thread checks the
     * flag on the UI thread 1.5 s later. For example: a tick at t=0 clears the flag, progress at
     * t=0.8 sets it, the check at t=1.5 calls yizhibo, and the next tick comes at t=3.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            iszb = false;
            // Clearing the queue before posting keeps a single pending tick, even when initLive
            // and verifyPlayingAccess have both started the loop.
            handler2.removeCallbacksAndMessages(null);
            handler2.sendEmptyMessageDelayed(0, 3000);
            //周期性检测直播状态，未收到播放进度则重新拉流
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iszb) {
                                    XLog.e("直播-横屏正在直播");
                                    live_view.yizhibo();
                                } else {
                                    XLog.e("直播--横屏未直播");
                                    // weizhibo is skipped when the room's liveStatus is 1.
                                    // startPlayLogic is retried only while the activity is in the
                                    // foreground.
                                    if (model.getLiveStatus() != 1) {
                                        live_view.weizhibo();
                                    }
                                    if (ActivityForeground.isForeground(LiveDetailHorizontalActivity.this)) {
                                        XLog.e("直播--横屏拉取直播");
                                        live_view.startPlayLogic();
                                    }
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    };

    /**
     * Handles the room's events by their string key. The checks are independent ifs, and each
     * message matches at most one key.
     */
    @Override
    public void onEvent(EventMassage e) {

        if (e.getMassage().equals("KAISHIZHIBO")) {
            getLiveInfo();
        }

        if (e.getMassage().equals("JIESHUZHIBO")) {
            finish();
        }

        if (e.getMassage().equals("LIVEJIMMESSAGE")) {
            //聊天的消息
            MessageModel mm = (MessageModel) e.getData();

            // Type 7 carries a like total, which replaces the counter instead of appearing in the
            // chat list. Every other type is appended.
            if (mm.getMsgType() != 7){
                jimList.add(mm);
            }else {
                tv_dzs.setText("" + mm.getContent());
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (slideToBottom)
                    rv_recycle.smoothScrollToPosition(jimList.size());
            }

            // A type 6 gift becomes a banner built from the same JSON keys that toDashang writes.
            // Missing or non-numeric ids throw into the empty catch, so that banner is skipped
            // silently.
            if (mm.getMsgType() == 6) {
                try {
                    //礼物
                    String aaa = FastJsonUtil.getString(mm.getContent(), "imgUrl");
                    String bbb = "送出了" + FastJsonUtil.getString(mm.getContent(), "name");
                    String ccc = FastJsonUtil.getString(mm.getContent(), "nick");
                    String ddd = FastJsonUtil.getString(mm.getContent(), "avatar");
                    String fff = FastJsonUtil.getString(mm.getContent(), "giftId");
                    String eee = FastJsonUtil.getString(mm.getContent(), "userid");
                    SendGiftBean sendGiftBean = new SendGiftBean(Integer.parseInt(eee), Integer.parseInt(fff), ccc, bbb, ddd, aaa, 3 * 1000);
                    rewardLayout.put(sendGiftBean);
                } catch (Exception e1) {

                }
            }
        }

        // A null or empty list still shows 1 online.
        if (e.getMassage().equals("ZAIXIANRENSHULIST")) {
            List<OonlinUserModel> list = (List<OonlinUserModel>) e.getData();
            if (list == null || list.size() == 0) {
                //就一个人，，要忽略不计
                ivGkrs.setText("在线 1");
            } else {
                ivGkrs.setText("在线 " + list.size());
            }
        }

        //进群触发
        if (e.getMassage().equals("JIARUQUNZU")) {


            // Builds a local type 15 system line announcing who joined. The extras are rewritten
            // by text replacement; for example, {"vipFlag":1} becomes {"vipFlag":"1"} and then
            // {"vip":"1"}, so it matches the vip key that outgoing messages use.
            String zuzhi = (String) e.getData();
            MessageModel mmm = new MessageModel();
            mmm.setChatType(1);
            mmm.setContent(FastJsonUtil.getString(zuzhi, "nick") + "来了");
            mmm.setExtras(FastJsonUtil.getString(zuzhi, "extras").replace("1", "\"1\"").replace("0", "\"0\"").replace("vipFlag", "vip"));
            mmm.setFrom("系统消息");
            mmm.setGroupId(model.getLiveId() + "");
            mmm.setMsgType(15);

            // The duplicate check relies on MessageModel's equals method to recognize a repeated
            // join line.
            if (!jimList.contains(mmm)) {
                jimList.add(mmm);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (slideToBottom)
                    rv_recycle.smoothScrollToPosition(jimList.size());

            }
        }


    }

    @Override
    protected int initContentView() {
        return R.layout.activity_live_detail_horizontal;
    }


}
