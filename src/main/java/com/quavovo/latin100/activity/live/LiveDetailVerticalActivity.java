/*
 * Runs the portrait live-room screen: it plays the room's pull stream in LiveVideoSpView through
 * GSYVideoPlayer and shows the room's chat, like count, online count and gift combos, plus bottom
 * sheets for gifts, rankings, recharge packages and payment. Room details come from getLiveInfo,
 * called from initData, on every onResume that finds the player idle, and on a KAISHIZHIBO event.
 * When vipFlag is non-zero, playback starts only after VipManager confirms membership; otherwise
 * the player is reset and the screen closes. After playback starts, handler2 ticks every 3 s and
 * restarts the stream when no progress callback has arrived. Outgoing chat, gifts, likes and
 * shares are built as ChatBody objects and sent through JimMessageManager, the backend sendMessage
 * call, or both, while incoming room traffic arrives through onEvent and is appended to jimList.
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
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.SuperRecycler;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.alipay.MyALipayUtils;
import com.quavovo.latin100.util.log.XLog;
import com.alsabex.base.BarUtil.StatusBarUtil;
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

public class LiveDetailVerticalActivity extends Base2Activity {
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.tv_extra)
    TextView tvTitle;
    @BindView(R.id.iv_left_icon)
    ImageView ivLeftIcon;
    @BindView(R.id.tv_lwbd)
    TextView tvLwbd;
    @BindView(R.id.iv_gkrs)
    TextView ivGkrs;
    @BindView(R.id.iv_jingxiang1)
    ImageView iv_jingxiang;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.live_view)
    LiveVideoSpView live_view;
    @BindView(R.id.rv_recycle)
    SuperRecycler rv_recycle;
    @BindView(R.id.iv_liwu)
    ImageView iv_liwu;
    @BindView(R.id.zan)
    ImageView zan;
    @BindView(R.id.live_dianzan)
    KsgLikeView live_dianzan;
    @BindView(R.id.et_send)
    EditText et_send;
    @BindView(R.id.iv_dianzan)
    LinearLayout iv_dianzan;
    @BindView(R.id.tv_dzs)
    TextView tv_dzs;
    @BindView(R.id.iv_lwz)
    ImageView iv_lwz;
    @BindView(R.id.iv_fenxaing)
    ImageView iv_fenxaing;
    @BindView(R.id.tv_fanhui)
    ImageView tv_fanhui;
    /**
     * Shows stacked gift-combo banners for incoming type 6 messages; initHw supplies its adapter,
     * and onPause, onResume and onDestroy forward the lifecycle to it.
     */
    @BindView(R.id.llgiftcontent)
    RewardLayout rewardLayout;

    @Override
    protected int initContentView() {
        return R.layout.activity_live_detail_vertical;
    }

    /**
     * Backing list of JimMessageAdapter. initData seeds it from the application-wide list, onEvent
     * appends to it, and onDestroy copies it back, so messages survive leaving and reopening the
     * room.
     */
    List<MessageModel> jimList = new ArrayList<>();//jim聊天内容
    JimMessageAdapter adapter;
    LiveInfoModel infoModel;
    /**
     * Starts from VipManager's cached answer when the activity object is built, and is then
     * overwritten by each checkVip callback. It is only read to tag outgoing messages with a vip
     * value of "1" or "0".
     */
    boolean isVip = VipManager.getInstance().isVipCached(0);
    /**
     * True from onResume until onPause. The live-info and access callbacks drop their results
     * while it is false, so a response that arrives in the background cannot start playback or
     * close the screen.
     */
    private boolean livePageResumed;
    /**
     * Incremented on every getLiveInfo call; a response is applied only if no newer request was
     * started after it.
     */
    private int liveInfoRequestGeneration;

    @Override
    protected void initData() {
        super.initData();
        hideNavigationBar();
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // The caller must pass a LiveListModel under "item". This must be read before anything
        // else, because almost every later call uses model.getLiveId(); if the extra is missing,
        // model stays null and the first such call throws.
        model = (LiveListModel) getIntent().getSerializableExtra("item");
        tv_fanhui.setOnClickListener(new View.OnClickListener() {//返回按钮点击事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The player's built-in back button is hidden here, so tv_fanhui is the visible exit;
        // initClick still gives the built-in button a finish listener.
        live_view.getBackButton().setVisibility(View.GONE);
        // Must run before the next two lines, which notify and scroll the adapter this call
        // creates.
        initAdapter();
        // Copies the messages kept by ITopicApplication, so reopening the room shows what was
        // received earlier; onDestroy writes the list back.
        jimList.addAll(ITopicApplication.getInstance().getJimList());
        adapter.notifyDataSetChanged();
        rv_recycle.smoothScrollToPosition(jimList.size());
        live_view.yizhibo();
        // Nothing here starts playback; initUI and initLive only run once this request returns and
        // the access check passes.
        getLiveInfo();
        // Sets the online label once at start. A null list leaves the label unchanged and errors
        // are ignored; later counts arrive through the ZAIXIANRENSHULIST event.
        JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {//聊天室在线人数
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
        // Listeners are attached after getLiveInfo has been sent, so a fast tap can act before
        // infoModel is filled; the handlers use model, which is set at this point.
        initClick();
        initHw();
    }

    /**
     * Tells rewardLayout how to build, merge, animate and remove the banner for a SendGiftBean.
     * onEvent feeds it one bean per incoming type 6 message.
     */
    private void initHw() {
        rewardLayout.setGiftAdapter(new RewardLayout.GiftAdapter<SendGiftBean>() {
            // Fills a new banner view. Copying the send size into theGiftCount gives onUpdate a
            // starting total to add to.
            @Override
            public View onInit(View view, SendGiftBean entity) {
                ImageView iv_gift_img = view.findViewById(R.id.iv_gift_img);
                ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
                TextView tv_gift_amount = view.findViewById(R.id.tv_gift_amount);
                TextView tv_user_name = view.findViewById(R.id.tv_user_name);
                TextView tv_gift_name = view.findViewById(R.id.tv_gift_name);
                TextView text = findViewById(butterknife.R.id.text);
                tv_gift_amount.setText("x" + entity.getTheSendGiftSize());

                entity.setTheGiftCount(entity.getTheSendGiftSize());
                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, entity.getGiftImg(), iv_gift_img);
                tv_user_name.setText(entity.getUserName());
                tv_gift_name.setText(entity.getGiftName() + "");
                String tx = "";
                // An avatar value that contains "http" is used as is; any other value is treated
                // as a key and turned into a URL by ValueUtil.getQiNiuAddress.
                if (entity.getAvater().contains("http")) {
                    tx = entity.getAvater();
                } else {
                    tx = ValueUtil.getQiNiuAddress(entity.getAvater());
                }
                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, tx, iv_avatar);
                return view;
            }

            // Called when checkUnique finds a matching banner. It adds the new send size to the
            // running total. Example: stored count 3 plus a send size of 1 shows "x4", stores 4 in
            // theGiftCount and plays NumAnim on the amount.
            @Override
            public View onUpdate(View view, SendGiftBean entity, SendGiftBean entity1) {

                ImageView iv_gift_img = view.findViewById(R.id.iv_gift_img);
                TextView tv_gift_amount = view.findViewById(R.id.tv_gift_amount);

                int size = Integer.valueOf(entity.getTheGiftCount()) + entity.getTheSendGiftSize();
                tv_gift_amount.setText("x" + size);
                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, entity.getGiftImg(), iv_gift_img);
                NumAnim numAnim = new NumAnim();
                numAnim.start(tv_gift_amount);
                entity.setTheGiftCount(size);
                return view;
            }

            @Override
            public void onKickEnd(SendGiftBean entity) {
                Log.e("zyfff", "onKickEnd:" + entity.getTheGiftId() + "," + entity.getGiftName() + "," + entity.getUserName() + "," + entity.getTheGiftCount());

            }

            // Plays the entrance animation. The whole view slides in with show, and the gift image
            // runs its own in animation. The amount stays hidden while that animation runs, then
            // appears and plays NumAnim.
            @Override
            public void addAnim(View view) {
                TextView tv_gift_amount = view.findViewById(R.id.tv_gift_amount);
                ImageView iv_gift_img = view.findViewById(R.id.iv_gift_img);
                Animation show = AnimUtils.getInAnimation(LiveDetailVerticalActivity.this);
                Animation in = AnimUtils.getInAnimation(LiveDetailVerticalActivity.this);
                NumAnim animator = new NumAnim();
                in.setStartTime(500);
                in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tv_gift_amount.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_gift_amount.setVisibility(View.VISIBLE);
                        animator.start(tv_gift_amount);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(show);
                iv_gift_img.startAnimation(in);

            }

            @Override
            public AnimationSet outAnim() {
                return AnimUtils.getOutAnimation(LiveDetailVerticalActivity.this);
            }

            // Combos merge only when both IDs match, so the same gift sent by two users produces
            // two banners.
            @Override
            public boolean checkUnique(SendGiftBean old, SendGiftBean nnew) {
                //如果送礼物用户ID和礼物拥有的ID相同则更新数量
                return old.getTheGiftId() == nnew.getTheGiftId() && old.getTheUserId() == nnew.getTheUserId();
            }

            // Gives the layout its own copy of the bean, so later count changes on the stored
            // banner do not touch the caller's object. Returns null if cloning is refused.
            @Override
            public SendGiftBean generateBean(SendGiftBean old) {
                try {
                    return (SendGiftBean) old.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onComboEnd(SendGiftBean entity) {

            }
        });
    }

    /**
     * Builds the chat adapter over jimList and puts the chat_topview1 header above the messages.
     */
    private void initAdapter() {
        adapter = new JimMessageAdapter(jimList);
        adapter.setQp(true);
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.chat_topview1, null);
        adapter.addHeaderView(headerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_recycle.setLayoutManager(linearLayoutManager);
        rv_recycle.setAdapter(adapter);
        // slideToBottom records whether the user is at the end of the list; onEvent auto-scrolls
        // only in that case, so scrolling back through older messages is not interrupted.
        rv_recycle.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom(boolean isBottom) {
                slideToBottom = isBottom;
            }
        });
    }

    /**
     * Loads the room details and decides whether playback may start. Responses are checked against
     * the activity state, the request generation and the user ID, so only the newest request for
     * the same signed-in user, arriving while the page is resumed, can act.
     */
    private void getLiveInfo() {
        // Example: onResume sends request 1, then a KAISHIZHIBO event sends request 2. If request
        // 1's response comes back last, 1 != 2 and it is dropped.
        final int requestGeneration = ++liveInfoRequestGeneration;
        // The user ID is captured here and compared again in the callbacks, so a response for an
        // account that has since signed out is ignored.
        final String requestUserId = getUserID();
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", requestUserId);
        ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/live/get", "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                // Also returns early when the page is paused. The next onResume calls getLiveInfo
                // again, or verifyPlayingAccess if the player is already running.
                if (isFinishing() || isDestroyed() || !livePageResumed
                        || requestGeneration != liveInfoRequestGeneration
                        || !requestUserId.equals(getUserID())) {
                    return;
                }
                infoModel = FastJsonUtil.getObject(json, LiveInfoModel.class);
                if (infoModel != null) {
                    // A vipFlag of 0 means no membership is needed: the UI starts at once, and
                    // isVip() only refreshes the tag used on outgoing messages.
                    if (infoModel.getVipFlag() == 0) {
                        isVip();
                        initUI();
                    } else {
                        // For a non-zero vipFlag, playback waits for this check. The same
                        // stale-response guard runs again inside the callback, because the check
                        // may finish after a pause or a newer request.
                        VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
                            @Override
                            public void onResult(boolean vip) {
                                if (isFinishing() || isDestroyed() || !livePageResumed
                                        || requestGeneration != liveInfoRequestGeneration
                                        || !requestUserId.equals(getUserID())) {
                                    return;
                                }
                                isVip = vip;
                                if (infoModel.getVipFlag() == 0 || vip) {
                                    initUI();
                                } else {
                                    // Uses getCurPlay so that the full-window player is reset if
                                    // that is the one showing, before the screen closes.
                                    getCurPlay().onVideoReset();
                                    finish();
                                }
                            }
                        });
                    }
                } else {
                    // If parsing fails, only a toast is shown: initUI is not run, so the player
                    // and the handler2 tick never start for this response.
                    toast("直播详情数据获取失败！");
                }
            }

            @Override
            public void onFailure(String error) {
                toast(error);
            }
        });
    }

    /**
     * The list entry passed in through the intent. It provides the room ID, title, cover, pull URL
     * and status used throughout the activity.
     */
    LiveListModel model;
    /**
     * Watchdog flag. Each handler2 tick clears it, and the player's progress listener sets it
     * again whenever a progress report arrives.
     */
    boolean iszb = false;
    /**
     * Playback watchdog. Each message clears the flag, replaces any pending tick with a new one 3
     * s later, and checks 1.5 s later whether progress was reported in between.
     */
    Handler handler2 = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            iszb = false;
            // Clearing the queue before re-posting keeps exactly one tick pending, even when
            // initLive and verifyPlayingAccess have both posted one.
            handler2.removeCallbacksAndMessages(null);
            handler2.sendEmptyMessageDelayed(0, 3000);
            // The background thread only sleeps. runOnUiThread brings the check back to the main
            // thread, which the view calls require. Timeline: a tick at t=0 clears iszb, progress
            // at t=0.4 s sets it, and the check at t=1.5 s sees true.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iszb == true) {
                                    //说明正在直播
                                    XLog.e("直播-竖屏正在直播");
                                    live_view.yizhibo();
                                } else {
                                    XLog.e("直播--竖屏未直播");
                                    // A room whose model status is 1 skips weizhibo even when no
                                    // progress was seen; any other status calls it.
                                    if (model.getLiveStatus() == 1) {

                                    } else {
                                        live_view.weizhibo();
                                    }
                                    // The stream is restarted only while the activity is in the
                                    // foreground; ticks keep getting scheduled either way until
                                    // onResume or onDestroy clears them.
                                    if (!ActivityForeground.isForeground(LiveDetailVerticalActivity.this)) {
                                    } else {
                                        XLog.e("直播--竖屏拉取直播");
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
     * Configures and starts the player. It is reached only through initUI, after the access
     * decision in getLiveInfo.
     */
    private void initLive() {
        // The first watchdog tick runs 2 s after setup; after that, handleMessage reschedules
        // every 3 s.
        handler2.sendEmptyMessageDelayed(0, 1000 * 2);
        // GSYVideoType's show type is global player state; onDestroy sets the same value again on
        // exit.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        // The stream URL comes from the list entry passed in the intent, not from the fetched
        // infoModel.
        String source21 = model.getRtmpPullUrl();
        ImageView imageView = new ImageView(this);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideLoadImageUtils.glideLoadImageUtils(this, model.getCoverImg(), imageView);
        final GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // The player's own fullscreen and mirror controls are hidden; mirroring is driven by
        // iv_jingxiang in initClick instead.
        live_view.getFullscreenButton().setVisibility(View.GONE);
        live_view.getIv_jingxiang().setVisibility(View.GONE);
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(source21)
                .setCacheWithPlay(false)
                .setVideoTitle(model.getTitle())
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    // On a play error the view switches to the weizhibo state; the next watchdog
                    // tick can restart playback if the activity is in the foreground.
                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        live_view.weizhibo();
                    }

                    // Logs the first two callback arguments, so this assumes the player passes at
                    // least two.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);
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
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {

                    }
                })
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    // Every progress report sets iszb, which is the signal the handler2 check
                    // reads to decide whether playback is alive.
                    @Override
                    public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                        Debuger.printfLog(" progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
                        iszb = true;
                        live_view.yizhibo();
                    }
                })
                .build(live_view);
        live_view.setLinkScroll(true);
        live_view.startPlayLogic();


    }

    /**
     * Only runs once access is allowed. It loads the like images, shows the like count from
     * infoModel, then starts the player.
     */
    private void initUI() {
        List<Integer> imgList = new ArrayList<>();
        imgList.add(R.mipmap.ic_z1);
        imgList.add(R.mipmap.ic_z2);
        imgList.add(R.mipmap.ic_z3);
        imgList.add(R.mipmap.ic_z4);
        live_dianzan.addLikeImages(imgList);//添加点赞显示图片
        tvTitle.setText("");
        // This initial value is replaced by type 7 events in onEvent and increased by successful
        // likes in initClick.
        tv_dzs.setText("" + infoModel.getLikeNumber());//点赞数。
        initLive();
    }

    /**
     * Refreshes isVip for rooms that need no membership. The result does not gate anything; it
     * only changes the vip tag on later outgoing messages.
     */
    private void isVip() {
        final String requestUserId = getUserID();
        VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean vip) {
                if (!isFinishing() && !isDestroyed() && requestUserId.equals(getUserID())) {
                    isVip = vip;
                }
            }
        });
    }

    /**
     * Opens the share sheet. The type 8 share notice is posted to the backend only when the
     * sheet's confirm button is pressed, and it is not sent through JimMessageManager.
     */
    private void FENXIANG() {
        HashMap extrasMap = new HashMap();
        if (isVip == true) {
            extrasMap.put("vip", "1");
        } else {
            extrasMap.put("vip", "0");
        }
        ChatBody chatBody1 = new ChatBody().setFrom(getUserName())
                .setTo("admin")
                .setMsgType(8)
                .setChatType(1)
                .setGroup_id(model.getLiveId() + "")
                .setExtras(extrasMap)
                .setContent("分享了直播间");
        ShareUtil shareUtil = new ShareUtil(this);
        shareUtil.setTitle(model.getTitle());
        shareUtil.setContent("");
        shareUtil.setUrl("https://www.studio-live.example/app.html");
        shareUtil.setImageUrl(model.getCoverImg());
        shareUtil.showBottomPopupWinLive(chatBody1, new NumberPickerDialog.SureButtonClick() {
                    @Override
                    public void onSureButtonClick() {
                        sendMessage(FastJsonUtil.toJSONString(chatBody1));
                    }
                }
        );
    }

    private void initClick() {
        // Tapping the online count opens the ranking sheet on the online tab (type 1); tvLwbd at
        // the end opens it on the contribution tab (type 0).
        ivGkrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBangDanDialog(1);
            }
        });
        iv_jingxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the view having a String tag of "0" or "1" from the layout; a null tag
                // would throw here. Each tap flips the tag and swaps the icon.
                if (iv_jingxiang.getTag().equals("0")) {
                    iv_jingxiang.setTag("1");
                    iv_jingxiang.setImageResource(R.mipmap.ic_jingxiang222);
                } else {
                    iv_jingxiang.setTag("0");
                    iv_jingxiang.setImageResource(R.mipmap.ic_jingxiang111);
                }
                // Passes the new tag as 0 or 1 to the player's mirror mode.
                live_view.jingxiang(Integer.parseInt(iv_jingxiang.getTag().toString()));
            }
        });

        // One-tap gift: it always sends gift ID 1 with quantity 1, without opening the gift sheet.
        iv_lwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhendong();
                HashMap<String, Object> map = new HashMap<>();
                map.put("currentUserId", getUserID());
                map.put("giftId", 1);
                map.put("liveId", model.getLiveId());
                map.put("num", 1);
                ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/record/reward", "", map, new ResultListener() {
                    // Runs only after the server accepts the reward. It builds the same type 6
                    // payload that toDashang builds, but with a fixed image URL and name, and
                    // sends it to both the chat room and the backend.
                    @Override
                    public void onSuccess(String json, String extra) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("avatar", getAvater());
                            jsonObject.put("delFlag", "" + model.getDelFlag());
                            jsonObject.put("giftId", "1");
                            jsonObject.put("imgUrl", "http://media.studio-live.example/2022-04-09/gSHNQTmDbkQy.png");
                            jsonObject.put("name", "一颗心心");
                            jsonObject.put("nick", getUserName());
                            jsonObject.put("userid", getUserID());
                            if (isVip == true) {
                                jsonObject.put("vip", "1");
                            } else {
                                jsonObject.put("vip", "0");
                            }
                            // The same JSON goes in as the content string and, converted by
                            // BaseActivity.getHasMap, as the extras, so both carry the gift
                            // fields.
                            ChatBody chatBody1 = new ChatBody().setFrom(getUserName())
                                    .setTo("admin")
                                    .setMsgType(6)
                                    .setChatType(1)
                                    .setExtras(BaseActivity.getHasMap(jsonObject.toString()))
                                    .setGroup_id(model.getLiveId() + "")
                                    .setContent(jsonObject.toString());
                            JimMessageManager.getIntance().sentMsg(chatBody1);
                            sendMessage(FastJsonUtil.toJSONString(chatBody1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        toast(error);
                    }
                });
            }
        });
        // This listener is attached even though initData hid the button; it takes effect only if
        // the player shows the button again.
        live_view.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Sends the typed text as a type 0 chat message. Every path returns false, so the keyboard
        // action is not consumed.
        et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Empty input shows a toast and sends nothing, and the keyboard stays open.
                    if (StringUtil.isEmpty(et_send)) {
                        toast("请输入消息内容");
                        return false;
                    }
                    hideKeyboard(et_send);
                    HashMap extrasMap = new HashMap();
                    if (isVip == true) {
                        extrasMap.put("vip", "1");
                    } else {
                        extrasMap.put("vip", "0");
                    }
                    ChatBody chatBody1 = new ChatBody().setFrom(getUserName())
                            .setTo("admin")
                            .setMsgType(0)
                            .setChatType(1)
                            .setGroup_id(model.getLiveId() + "")
                            .setExtras(extrasMap)
                            .setContent(et_send.getText().toString());
                    // The text goes both to the chat room and to the backend message log; the
                    // field is cleared right away, before any server reply.
                    JimMessageManager.getIntance().sentMsg(chatBody1);
                    sendMessage(FastJsonUtil.toJSONString(chatBody1));
                    et_send.setText("");

                    return false;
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

        // Plays the press animation and the floating like at once, before the server call; the
        // counter only changes when the server confirms.
        iv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.anim_small); //加载动画资源文件
                zan.startAnimation(shake); //给组件播放动画效果
                zhendong();
                live_dianzan.addFavor();
                JimMessageManager.getIntance().dianzan(mContext, getUserID(), model.getLiveId() + "", new JimMessageManager.Datalistener() {
                    @Override
                    public void success() {
                        try {
                            // Adds one to the number shown. Example: "41" becomes 42, is shown, is
                            // broadcast as type 7 content and is stored in
                            // ITopicApplication.zanNum. If the label is not a number, the catch
                            // swallows the error and nothing is sent.
                            int newZan = Integer.parseInt(tv_dzs.getText().toString()) + 1;
                            tv_dzs.setText(newZan + "");
                            HashMap extrasMap = new HashMap();
                            if (isVip == true) {
                                extrasMap.put("vip", "1");
                            } else {
                                extrasMap.put("vip", "0");
                            }
                            // Type 7 content carries the new total, not an increment; onEvent on
                            // receiving clients writes it straight into tv_dzs.
                            ChatBody chatBody1 = new ChatBody().setFrom(getUserName())
                                    .setTo("admin")
                                    .setMsgType(7)
                                    .setChatType(1)
                                    .setGroup_id(model.getLiveId() + "")
                                    .setExtras(extrasMap)
                                    .setContent(newZan + "");
                            JimMessageManager.getIntance().sentMsg(chatBody1);
                            ITopicApplication.getInstance().zanNum = newZan;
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
                showBangDanDialog(0);
            }
        });
    }

    /**
     * Posts a serialized ChatBody to the backend message log together with the room and user IDs.
     * A successful reply is ignored; failures only show a toast.
     */
    public void sendMessage(String message) {
        HashMap<String, Object> extrasMap = new HashMap<>();
        extrasMap.put("chatMsg", message);
        extrasMap.put("liveId", model.getLiveId());
        extrasMap.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/msg/add", "", extrasMap, new ResultListener() {
            @Override
            public void onSuccess(String json, String extra) {
            }

            @Override
            public void onFailure(String error) {
                toast(error);
            }
        });
    }

    /**
     * Balance label of the open gift sheet, kept so that toDashang can refresh it after a gift is
     * paid for. showBangDanDialog declares a local with the same name, so it never sets this
     * field.
     */
    TextView tv_wb;
    /**
     * Builds and shows the ranking sheet. type 0 opens on the contribution list; any other value
     * opens on the online list. The header shows the online count, the user's contribution total
     * and the wallet balance, each fetched separately.
     */
    private void showBangDanDialog(int type) {
        View view = View.inflate(this, R.layout.layout_live_bangdan, null);
        RecyclerView recycle =  view.findViewById(R.id.rv_recycle);
        TextView tv_zxrs =  view.findViewById(R.id.tv_zxrs);
        TextView tv_fsgx =  view.findViewById(R.id.tv_fsgx);
        TextView tv_gxz =  view.findViewById(R.id.tv_gxz);
        TextView tv_name =  view.findViewById(R.id.tv_name);
        LinearLayout ll_bottom_tab =  view.findViewById(R.id.ll_bottom_tab);
        View ll_bottom_tab1 =  view.findViewById(R.id.ll_bottom_tab1);
        ImageView iv_guanbi =  view.findViewById(R.id.iv_guanbi);
        ImageView tv_avater =  view.findViewById(R.id.tv_avater);
        View view1 =  view.findViewById(R.id.view1);
        View view2 =  view.findViewById(R.id.view2);
        TextView tv_wb =  view.findViewById(R.id.tv_wb);
        TextView tv_cz =  view.findViewById(R.id.tv_cz);
        JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
            @Override
            public void onLinList(List<OonlinUserModel> list) {
                tv_zxrs.setText("在线(" + list.size() + ")");
            }

            @Override
            public void error() {
                toast("获取在线人数失败！");
            }
        });
        getGxz(tv_gxz);
        getMyMoney(tv_wb);
        // The contribution branch keeps the layout's default tab styling; the online branch
        // restyles the tabs itself and loads ZaixianAdapter when the list arrives.
        if (type == 0) {
            getGxb(recycle);
        } else {
            view1.setVisibility(View.VISIBLE);
            tv_zxrs.setTextColor(Color.parseColor("#037AFF"));
            view2.setVisibility(View.INVISIBLE);
            tv_fsgx.setTextColor(Color.parseColor("#93A3B4"));
            JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
                @Override
                public void onLinList(List<OonlinUserModel> list) {
                    ZaixianAdapter zaixianAdapter = new ZaixianAdapter(list);
                    recycle.setLayoutManager(new LinearLayoutManager(mContext));
                    recycle.setAdapter(zaixianAdapter);
                }

                @Override
                public void error() {
                    toast("获取在线人数失败！");
                }
            });
        }
        // The user's own avatar always goes through ValueUtil.getQiNiuAddress, without the "http"
        // check that onInit applies to gift senders.
        String aaa = ValueUtil.getQiNiuAddress(getAvater());
        GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, aaa, tv_avater);
        tv_name.setText(getUserName());
        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });
        //在线人数
        tv_zxrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the online tab, reloads the list, and shows the second bottom bar in
                // place of the first.
                view1.setVisibility(View.VISIBLE);
                tv_zxrs.setTextColor(Color.parseColor("#037AFF"));
                view2.setVisibility(View.INVISIBLE);
                tv_fsgx.setTextColor(Color.parseColor("#93A3B4"));
                JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
                    @Override
                    public void onLinList(List<OonlinUserModel> list) {
                        ZaixianAdapter zaixianAdapter = new ZaixianAdapter(list);
                        recycle.setLayoutManager(new LinearLayoutManager(mContext));
                        recycle.setAdapter(zaixianAdapter);
                    }

                    @Override
                    public void error() {
                        toast("获取在线人数失败！");
                    }
                });
                ll_bottom_tab.setVisibility(View.GONE);
                ll_bottom_tab1.setVisibility(View.VISIBLE);
            }
        });
        // performClick must come after the listener above is attached. For type 1 it also swaps
        // the bottom bars, which the earlier type branch does not do.
        if (type == 1) {
            tv_zxrs.performClick();
        }

        //分送贡献
        tv_fsgx.setOnClickListener(new View.OnClickListener() {
            // Switches back to the contribution tab, reloads the ranking through getGxb, and
            // restores the first bottom bar.
            @Override
            public void onClick(View v) {
                view1.setVisibility(View.INVISIBLE);
                tv_zxrs.setTextColor(Color.parseColor("#93A3B4"));
                view2.setVisibility(View.VISIBLE);
                tv_fsgx.setTextColor(Color.parseColor("#037AFF"));
                getGxb(recycle);
                ll_bottom_tab.setVisibility(View.VISIBLE);
                ll_bottom_tab1.setVisibility(View.GONE);
            }
        });
        recycle.setLayoutManager(new LinearLayoutManager(mContext));
        // The transparent background together with outside-touch and focusable settings lets a tap
        // outside the sheet or the back key dismiss it.
        bangDanPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bangDanPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        bangDanPop.setOutsideTouchable(true);
        bangDanPop.setFocusable(true);
        // Dims the whole activity window to half opacity while the sheet is open; the dismiss
        // listener restores full opacity, however the sheet closes.
        WindowManager.LayoutParams lp6 = getWindow().getAttributes();
        lp6.alpha = 0.5f;
        getWindow().setAttributes(lp6);
        bangDanPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp6 = getWindow().getAttributes();
                lp6.alpha = 1f;
                getWindow().setAttributes(lp6);
            }
        });
        bangDanPop.setAnimationStyle(R.style.main_menu_photo_anim);
        bangDanPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //去充值
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the ranking sheet before opening the recharge sheet, so the dim level is
                // restored and set again rather than stacked.
                closePopupWindow();
                showChongZhiDialog();
            }
        });
    }

    /**
     * lwList keeps the gift catalogue between openings of the gift sheet, and a new lwAdapter is
     * bound to it each time.
     */
    LiwuAdapter lwAdapter;
    List<LiwuModel> lwList = new ArrayList<>();

    private void showLiwuDialog() {
        View ll = View.inflate(this, R.layout.layout_liwu, null);
        RecyclerView recycle = ll.findViewById(R.id.rv_recycle);
        ImageView iv_guanbi = ll.findViewById(R.id.iv_guanbi);
        // Stored in the field, not a local, so toDashang can refresh this label after a successful
        // gift.
        tv_wb = ll.findViewById(R.id.tv_wb);
        TextView tv_send = ll.findViewById(R.id.tv_send);
        TextView tv_cz = ll.findViewById(R.id.tv_cz);
        // The grid is bound at once to whatever lwList already holds, and is then refilled when
        // the catalogue request returns.
        getLiwuList(recycle);
        getMyMoney(tv_wb);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last selected item wins. index stays 0 when nothing is selected, but id
                // stays -1 in that case, so the early return below stops the send before index is
                // used.
                int index = 0;
                int id = -1;
                if (lwAdapter != null) {
                    for (int i = 0; i < lwAdapter.getData().size(); i++) {
                        if (lwAdapter.getData().get(i).isSelect()) {
                            index = i;
                            id = lwAdapter.getData().get(i).getId();
                        }
                    }
                }

                if (id == -1) {
                    toast("请选择礼物");
                    return;
                }
                // Sends one unit of the chosen gift, with its catalogue entry supplying the image
                // and name for the broadcast.
                toDashang(id, lwAdapter.getData().get(index));
            }
        });
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLiwuPopupWindow();
                showChongZhiDialog();
            }
        });

        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLiwuPopupWindow();
            }
        });
        // Opened and dimmed the same way as the ranking sheet; closeLiwuPopupWindow clears
        // liwuPop.
        liwuPop = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        liwuPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        liwuPop.setOutsideTouchable(true);
        liwuPop.setFocusable(true);
        WindowManager.LayoutParams lp6 = getWindow().getAttributes();
        lp6.alpha = 0.5f;
        getWindow().setAttributes(lp6);
        liwuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp6 = getWindow().getAttributes();
                lp6.alpha = 1f;
                getWindow().setAttributes(lp6);
            }
        });
        liwuPop.setAnimationStyle(R.style.main_menu_photo_anim);
        liwuPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Charges one unit of gift lwid through the reward endpoint. On success it refreshes the
     * balance and broadcasts a type 6 message whose JSON matches what onEvent parses into a
     * SendGiftBean.
     */
    private void toDashang(final int lwid, LiwuModel liwuModel) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", getUserID());
        map.put("giftId", lwid);
        map.put("liveId", model.getLiveId());
        map.put("num", 1);
        ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/record/reward", "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String extra) {
                // Refreshed only when the gift sheet has set tv_wb.
                if (tv_wb != null) {
                    getMyMoney(tv_wb);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("avatar", getAvater());
                    jsonObject.put("delFlag", "" + model.getDelFlag());
                    jsonObject.put("giftId", lwid + "");
                    jsonObject.put("imgUrl", liwuModel.getImgUrl());
                    jsonObject.put("name", liwuModel.getName());
                    jsonObject.put("nick", getUserName());
                    jsonObject.put("userid", getUserID());
                    if (isVip == true) {
                        jsonObject.put("vip", "1");
                    } else {
                        jsonObject.put("vip", "0");
                    }
                    // The content and the extras carry the same JSON, as in the one-tap gift in
                    // initClick.
                    ChatBody chatBody1 = new ChatBody().setFrom(getUserName())
                            .setTo("admin")
                            .setMsgType(6)
                            .setChatType(1)
                            .setExtras(BaseActivity.getHasMap(jsonObject.toString()))
                            .setGroup_id(model.getLiveId() + "")
                            .setContent(jsonObject.toString());
                    JimMessageManager.getIntance().sentMsg(chatBody1);
                    sendMessage(FastJsonUtil.toJSONString(chatBody1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                toast(error);
            }
        });
    }


    /**
     * chongZhiList holds the recharge packages between openings, and czAdapter is rebuilt over it
     * each time the sheet opens.
     */
    ChongZhiAdapter czAdapter;
    List<ChongZhiModel> chongZhiList = new ArrayList<>();

    private void showChongZhiDialog() {
        // The adapter must be created before getCaMoneyList is called, because that call's success
        // callback notifies czAdapter.
        czAdapter = new ChongZhiAdapter(chongZhiList);
        View view = View.inflate(this, R.layout.layout_chongzhi, null);
        TextView tv_czxy = view.findViewById(R.id.tv_czxy);
        tv_czxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("url", "https://app.studio-live.example/liveProtocol.html");
                b.putString("title", "充值协议");
                startActivity(new Intent(mContext, DisayActivity.class).putExtras(b));
            }
        });
        RecyclerView recycle =view. findViewById(R.id.rv_recycle);
        // The recharge packages are laid out in three columns.
        recycle.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        recycle.setAdapter(czAdapter);
        ImageView iv_guanbi =view. findViewById(R.id.iv_guanbi);
        TextView tv_wb =view. findViewById(R.id.tv_wb);
        TextView tv_chongzhi =view. findViewById(R.id.tv_chongzhi);
        getCaMoneyList(recycle);
        getMyMoney(tv_wb);
        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChongzhiPopupWindow();
            }
        });
        //立即充值
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the gift sheet, the last selected package wins, and -1 means nothing was
                // chosen.
                int id = -1;
                if (czAdapter != null) {
                    for (int i = 0; i < czAdapter.getData().size(); i++) {
                        if (czAdapter.getData().get(i).isSelect()) {
                            id = czAdapter.getData().get(i).getId();
                        }
                    }
                }
                if (id == -1) {
                    toast("请选择要充值的舞币");
                    return;
                }
                // The recharge sheet is closed before the payment sheet opens, so at most one of
                // the two is showing at a time.
                closeChongzhiPopupWindow();
                showZhifuDialog(id);
            }
        });
        liveChongZhiPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        liveChongZhiPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        liveChongZhiPop.setOutsideTouchable(true);
        liveChongZhiPop.setFocusable(true);
        WindowManager.LayoutParams lp6 = getWindow().getAttributes();
        lp6.alpha = 0.5f;
        getWindow().setAttributes(lp6);
        liveChongZhiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp6 = getWindow().getAttributes();
                lp6.alpha = 1f;
                getWindow().setAttributes(lp6);
            }
        });
        liveChongZhiPop.setAnimationStyle(R.style.main_menu_photo_anim);
        liveChongZhiPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Payment-method sheet for recharge package wbid. The chosen method is kept in the payType
     * field and sent with the recharge request.
     */
    private void showZhifuDialog(final int wbid) {
        View view = View.inflate(this, R.layout.layout_zhifu, null);
        ImageView iv_guanbi =view. findViewById(R.id.iv_guanbi);
        LinearLayout ll_zhifubao =view. findViewById(R.id.ll_zhifubao);
        LinearLayout ll_weixin =view. findViewById(R.id.ll_weixin);
        TextView tv_zhifu =view. findViewById(R.id.tv_zhifu);
        ImageView iv_weixin =view. findViewById(R.id.iv_weixin);
        ImageView iv_zhifubao =view. findViewById(R.id.iv_zhifubao);
        // Each opening resets the method to 2 and shows that option as selected, so one method is
        // always chosen before the pay button is pressed.
        payType = 2;
        iv_weixin.setImageResource(R.mipmap.ic_xuanzhong112);
        iv_zhifubao.setImageResource(R.mipmap.ic_wxz112);
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                iv_weixin.setImageResource(R.mipmap.ic_xuanzhong112);
                iv_zhifubao.setImageResource(R.mipmap.ic_wxz112);
            }
        });
        ll_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting this option sets payType to 1, the value that sends the reply to
                // MyALipayUtils; 2 sends it to the WXPay flow.
                payType = 1;
                iv_weixin.setImageResource(R.mipmap.ic_wxz112);
                iv_zhifubao.setImageResource(R.mipmap.ic_xuanzhong112);
            }
        });
        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeZhifuPopupWindow();
            }
        });
        //立即支付
        tv_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == 0) {
                    toast("请选择支付方式");
                    return;
                }
                // The sheet closes before the request. The second close in onSuccess does nothing,
                // because the field is already null by then.
                closeZhifuPopupWindow();
                HashMap<String, Object> map = new HashMap<>();
                map.put("currentUserId", getUserID());
                map.put("giftId", wbid);
                map.put("payType", payType);
                ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/record/recharge", "", map, new ResultListener() {
                    @Override
                    public void onSuccess(String json, String extra) {
                        closeZhifuPopupWindow();
                        // payType is read when the reply arrives. Value 1 hands the raw reply to
                        // MyALipayUtils; any other value parses it as WXPay and starts
                        // WeChatPayService, or shows a toast if parsing gives null.
                        if (payType == 1) {
                            //支付宝支付
                            new MyALipayUtils.ALiPayBuilder().build().toALiPay(LiveDetailVerticalActivity.this, json);
                        } else {
                            //微信支付
                            WXPay wxPay = FastJsonUtil.getObject(json, WXPay.class);
                            if (wxPay != null) {
                                WeChatPayService wxpayService = new WeChatPayService(LiveDetailVerticalActivity.this, wxPay);
                                wxpayService.pay();
                            } else {
                                ToastUtil.showToast("支付失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        toast(error);
                    }
                });
            }
        });
        zhifuPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        zhifuPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        zhifuPop.setOutsideTouchable(true);
        zhifuPop.setFocusable(true);
        WindowManager.LayoutParams lp6 = getWindow().getAttributes();
        lp6.alpha = 0.5f;
        getWindow().setAttributes(lp6);
        zhifuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp6 = getWindow().getAttributes();
                lp6.alpha = 1f;
                getWindow().setAttributes(lp6);
            }
        });
        zhifuPop.setAnimationStyle(R.style.main_menu_photo_anim);
        zhifuPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Payment method of the current payment sheet: 0 until a payment sheet has been opened, then 1
     * or 2.
     */
    int payType = 0;

    //获取贡献值
    private void getGxz(final TextView tv_gxz) {
        // Requests this user's total contribution in the room and shows it with a currency suffix.
        // Example: "120.00" becomes "120" plus the suffix; "12.50" is shown unchanged.
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/record/getRecordTotalMoney", "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String extra) {
                tv_gxz.setText((json + "舞币").replace(".00", ""));
            }

            @Override
            public void onFailure(String error) {
                toast(error);
            }
        });
    }

    //获取贡献榜
    private void getGxb(final RecyclerView recycle) {
        // Loads the contribution ranking and replaces the list's adapter with a new
        // BangDanAdapter. A null parse result leaves the previous adapter in place.
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/record/list", "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String extra) {
                List<BangDianModel> list = FastJsonUtil.getList(json, BangDianModel.class);
                if (list != null) {
                    BangDanAdapter adapter = new BangDanAdapter(list);
                    recycle.setLayoutManager(new LinearLayoutManager(mContext));
                    recycle.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(String error) {
                toast(error);
            }
        });
    }

    private void getLiwuList(final RecyclerView recycle) {
        // A new adapter is bound to lwList before the request starts, so the grid shows the cached
        // catalogue until fresh data arrives.
        lwAdapter = new LiwuAdapter(lwList);
        recycle.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        recycle.setAdapter(lwAdapter);
        HashMap<String, Object> map = new HashMap<>();
        // Catalogue type 2 lists gifts; getCaMoneyList requests type 1 for recharge packages from
        // the same endpoint.
        map.put("type", 2);
        ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/config/list", "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String extra) {
                // On success, lwList is replaced in place, because the adapter holds a reference
                // to that same list; a null parse result keeps the old items.
                List<LiwuModel> list = FastJsonUtil.getList(json, LiwuModel.class);
                if (list != null) {
                    lwList.clear();
                    lwList.addAll(list);
                    if (lwList.size() != 0) {
                        for (int i = 0; i < lwList.size(); i++) {
                            lwList.get(0).setSelect(false);
                        }
                        // The first gift is preselected so that the send button works without a
                        // tap; an empty result selects nothing.
                        lwList.get(0).setSelect(true);
                    }
                    lwAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String error) {
                toast(error);
            }
        });
    }

    private void getCaMoneyList(final RecyclerView recycle) {
        HashMap<String, Object> map = new HashMap<>();
        // Type 1 returns recharge packages. The list is filled in place because czAdapter is bound
        // to chongZhiList; a null parse result keeps the old items.
        map.put("type", 1);
        ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/live/config/list", "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String extra) {
                List<ChongZhiModel> list = FastJsonUtil.getList(json, ChongZhiModel.class);
                if (list != null) {
                    chongZhiList.clear();
                    chongZhiList.addAll(list);
                    czAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String error) {
                toast(error);
            }
        });
    }

    /**
     * 获取我的余额
     *
     * @param tv_mymoney
     */
    private void getMyMoney(final TextView tv_mymoney) {
        // Reads wMoney from the wallet reply and shows it after a currency prefix. Example:
        // "35.00" becomes "35".
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://app.studio-live.example/api/user/wallet/get", "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String extra) {
                String wMoney = FastJsonUtil.getString(json, "wMoney");
                tv_mymoney.setText("舞币:" + wMoney.replace(".00", ""));
            }

            @Override
            public void onFailure(String error) {
                toast(error);
            }
        });
    }

    /**
     * Set by the chat list's bottom callback in initAdapter and read by onEvent before
     * auto-scrolling.
     */
    boolean slideToBottom;
    PopupWindow bangDanPop;

    /**
     * Each close method dismisses its sheet only if it is showing, then drops the reference.
     * Dismissing fires the sheet's listener, which restores the window's opacity.
     */
    public void closePopupWindow() {
        if (bangDanPop != null && bangDanPop.isShowing()) {
            bangDanPop.dismiss();
            bangDanPop = null;
        }
    }

    PopupWindow liwuPop;

    public void closeLiwuPopupWindow() {
        if (liwuPop != null && liwuPop.isShowing()) {
            liwuPop.dismiss();
            liwuPop = null;
        }
    }

    PopupWindow liveChongZhiPop;

    public void closeChongzhiPopupWindow() {
        if (liveChongZhiPop != null && liveChongZhiPop.isShowing()) {
            liveChongZhiPop.dismiss();
            liveChongZhiPop = null;
        }
    }

    PopupWindow zhifuPop;

    public void closeZhifuPopupWindow() {
        if (zhifuPop != null && zhifuPop.isShowing()) {
            zhifuPop.dismiss();
            zhifuPop = null;
        }
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            // The back key first leaves full-window playback; only when nothing was exited does it
            // fall through to the default back handling.
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so async callbacks that check it stop acting
        // as soon as pausing begins.
        livePageResumed = false;
        super.onPause();
        if (rewardLayout != null) rewardLayout.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the reload below, so the getLiveInfo and access callbacks started here pass
        // their guard.
        livePageResumed = true;
        if (rewardLayout != null) rewardLayout.onResume();
        // Stops the watchdog on resume. It starts again through initLive after the live info
        // reloads, or through verifyPlayingAccess once access is confirmed.
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        // A player that is still playing only needs its access checked again; an idle one goes
        // through the full reload, which ends in initLive and restarts the ticks.
        if (live_view != null && live_view.isInPlayingState()) {
            verifyPlayingAccess();
        } else {
            getLiveInfo();
        }
    }

    /**
     * Re-checks membership for a stream that is still playing after resume. A room that needs no
     * membership, or one with no loaded info, just restarts the handler2 ticks, which onResume had
     * cleared.
     */
    private void verifyPlayingAccess() {
        if (infoModel == null || infoModel.getVipFlag() == 0) {
            live_view.yizhibo();
            handler2.sendEmptyMessageDelayed(0, 1000 * 2);
            return;
        }
        // Playback is paused while the check runs, so a non-member does not keep watching in the
        // meantime.
        GSYVideoManager.onPause();
        final String requestUserId = getUserID();
        VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean vip) {
                // If the page pauses before the answer arrives, the player stays paused; the next
                // onResume runs this check again.
                if (isFinishing() || isDestroyed() || !livePageResumed || !requestUserId.equals(getUserID())) {
                    return;
                }
                isVip = vip;
                if (!vip) {
                    // A non-member has the current player reset and the screen closed; a member
                    // has playback resumed and the ticks started again.
                    getCurPlay().onVideoReset();
                    finish();
                } else {
                    GSYVideoManager.onResume();
                    live_view.yizhibo();
                    handler2.sendEmptyMessageDelayed(0, 1000 * 2);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardLayout != null) rewardLayout.onDestroy();
        // Pending ticks are removed so the watchdog no longer touches the player after it is
        // released on the next line.
        handler2.removeCallbacksAndMessages(null);
        getCurPlay().release();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        // The room's messages are written back to the shared list only when there are any, so an
        // empty room leaves the previously stored messages in place.
        if (jimList.size() != 0) {
            ITopicApplication.getInstance().getJimList().clear();
            ITopicApplication.getInstance().getJimList().addAll(jimList);
        }
    }

    /**
     * Returns the full-window player while one exists, otherwise the embedded view, so that reset
     * and release act on whichever player is showing.
     */
    private GSYVideoPlayer getCurPlay() {
        if (live_view.getFullWindowPlayer() != null) {
            return live_view.getFullWindowPlayer();
        }
        return live_view;
    }

    /**
     * Routes bus events by their message string. KAISHIZHIBO reloads the room info, JIESHUZHIBO
     * closes the screen, LIVEJIMMESSAGE handles one incoming chat message, JIARUQUNZU adds a join
     * notice, and ZAIXIANRENSHULIST updates the online count.
     */
    @Override
    public void onEvent(EventMassage massage) {
        if (massage.getMassage().equals("KAISHIZHIBO")) {
            getLiveInfo();
        }
        if (massage.getMassage().equals("JIESHUZHIBO")) {
            finish();
        }
        if (massage.getMassage().equals("LIVEJIMMESSAGE")) {
            MessageModel model = (MessageModel) massage.getData();
            // Type 7 messages are not listed in the chat; their content is the room's new like
            // total and replaces the counter text.
            if (model.getMsgType() != 7) {
                //6送礼物类型 8分享 7点赞，0正常聊天
                jimList.add(model);
            } else {
                //点赞数量
                tv_dzs.setText(model.getContent() + "");
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The list is scrolled to its end only if the user was already at the bottom.
                if (slideToBottom) {
                    rv_recycle.smoothScrollToPosition(jimList.size());
                }
            }
            //6添加特效打赏
            if (model.getMsgType() == 6) {
                try {
                    // Reads the fields that toDashang and the one-tap gift put into the content
                    // JSON. A missing or non-numeric userid or giftId throws, and the empty catch
                    // drops the banner, while the chat line added above stays.
                    String imgUrl = FastJsonUtil.getString(model.getContent(), "imgUrl");
                    String text = "送出了" + FastJsonUtil.getString(model.getContent(), "name");
                    String name = FastJsonUtil.getString(model.getContent(), "nick");
                    String avatar = FastJsonUtil.getString(model.getContent(), "avatar");
                    String giftId = FastJsonUtil.getString(model.getContent(), "giftId");
                    String userId = FastJsonUtil.getString(model.getContent(), "userid");
                    // Each banner uses 3000L as its time value, and checkUnique merges it with a
                    // banner from the same user for the same gift.
                    SendGiftBean giftBean = new SendGiftBean(Integer.parseInt(userId), Integer.parseInt(giftId), name, text, avatar, imgUrl, 3000L);
                    rewardLayout.put(giftBean);
                } catch (Exception e) {

                }
            }
        }
        if (massage.getMassage().equals("JIARUQUNZU")) {
            String s = (String) massage.getData();
            MessageModel model = new MessageModel();
            model.setChatType(1);
            model.setContent(FastJsonUtil.getString(s, "nick") + "来了");
            // Rewrites the join extras into the shape the chat adapter reads: every 1 and 0
            // becomes a quoted string and the vipFlag key becomes vip. Example: {"vipFlag":1}
            // becomes {"vip":"1"}.
            model.setExtras(FastJsonUtil.getString(s, "extras").replace("1", "\"1\"").replace("0", "\"0\"").replace("vipFlag", "vip"));
            model.setFrom("系统消息");
            model.setGroupId(this.model.getLiveId() + "");
            // Type 15 is only created locally for join notices and is shown under the fixed sender
            // label set above.
            model.setMsgType(15);
            // A notice that MessageModel.equals finds already in the list is not added again.
            if (!jimList.contains(model)) {
                jimList.add(model);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (slideToBottom) {
                    rv_recycle.smoothScrollToPosition(jimList.size());
                }
            }
        }
        if (massage.getMassage().equals("ZAIXIANRENSHULIST")) {
            List<OonlinUserModel> list = (List<OonlinUserModel>) massage.getData();
            // A null or empty list still shows 1 rather than 0.
            if (list == null || list.size() == 0) {
                ivGkrs.setText("在线 " + "1");
            } else {
                ivGkrs.setText("在线 " + list.size());
            }
        }
    }
}
