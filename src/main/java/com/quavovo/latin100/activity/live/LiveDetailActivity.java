/*
 * Runs a single live-stream room. It reads the LiveListModel passed as "item", logs the user into
 * the chat session with a VIP flag, fetches the room details, and then either plays the pull
 * stream in the GSY player or counts down to the expected start time. Access to a VIP-flagged room
 * is checked through VipManager when the room opens, again after the details load, and on each
 * resume; a non-member gets a blocking dialog instead of the stream. Async results are dropped by
 * activity state, user id and a request generation counter, and results that arrive while paused
 * are put off until onResume. EventMassage events drive the tabs, the gift animation layer, and
 * the gift, coin and payment popups.
 */
package com.quavovo.latin100.activity.live;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.activity.OpenVipActivity;
import com.quavovo.latin100.activity.common.wepay.WXPay;
import com.quavovo.latin100.activity.common.wepay.WeChatPayService;
import com.quavovo.latin100.activity.live.adapter.BangDanAdapter;
import com.quavovo.latin100.activity.live.adapter.ChongZhiAdapter;
import com.quavovo.latin100.activity.live.adapter.LiwuAdapter;
import com.quavovo.latin100.activity.live.anim.AnimUtils;
import com.quavovo.latin100.activity.live.anim.NumAnim;
import com.quavovo.latin100.activity.live.data.MessageModel;
import com.quavovo.latin100.activity.live.livecomment.LiveDetailBottomFragment;
import com.quavovo.latin100.activity.model.BangDianModel;
import com.quavovo.latin100.activity.model.ChongZhiModel;
import com.quavovo.latin100.activity.model.LiveInfoModel;
import com.quavovo.latin100.activity.model.LiveListModel;
import com.quavovo.latin100.activity.model.LiwuModel;
import com.quavovo.latin100.activity.model.OonlinUserModel;
import com.quavovo.latin100.activity.model.SendGiftBean;
import com.quavovo.latin100.activity.personal.WarningReportActivity;
import com.quavovo.latin100.adapter.MyPagerTypeAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.ActivityForeground;
import com.quavovo.latin100.util.CommonDialog;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.XingCeXjPop;
import com.quavovo.latin100.util.alipay.MyALipayUtils;
import com.quavovo.latin100.util.log.XLog;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;
import com.alsabex.base.BarUtil.StatusBarUtil;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.zhangwuji.im.packets.ChatBody;
import com.zhangwuji.im.packets.LoginReqBody;
import com.zhangyf.gift.RewardLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailActivity extends BaseActivity {
    @BindView(R.id.live_view)
    LiveVideoSpView live_view;
    @BindView(R.id.iv_fmbg)
    ImageView ivFmbg;
    @BindView(R.id.iv_fmbg1)
    ImageView ivFmbg1;
    @BindView(R.id.ll_wkstag)
    LinearLayout ll_wkstag;
    @BindView(R.id.rll_zhibozhong)
    RelativeLayout rllZhibozhong;
    @BindView(R.id.rll_zbwks)
    RelativeLayout rllZbwks;
    @BindView(R.id.tv_djs)
    TextView tv_djs;
    @BindView(R.id.ll_layout)
    LinearLayout ll_layout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_text)
    TextView tv_text;

    @BindView(R.id.iv_jingxiang)
    ImageView iv_jingxiang;

    @BindView(R.id.iv_left_icon)
    ImageView iv_left_icon;

    @BindView(R.id.fullscreen1)
    ImageView fullscreen1;

    @BindView(R.id.rl_bottom_an)
    RelativeLayout rl_bottom_an;

    @BindView(R.id.mTb)
    TabLayout mTb;

    @BindView(R.id.mVp)
    ViewPager mVp;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.llgiftcontent)
    RewardLayout rewardLayout;

    /**
     * model comes from the launching Intent, and the KAISHIZHIBO event changes its liveStatus;
     * liveInfoModel is replaced by each successful details response that passes the guards in
     * getLiveInfo.
     */
    LiveListModel model;
    LiveInfoModel liveInfoModel;

    /**
     * The tab order is fixed by initTitile, and position 2 is the online-user tab whose text
     * several callbacks rewrite, so reordering the titles moves that text onto another tab.
     */
    private List<String> mTitleList; //存放tablayout标题内容
    private List<Fragment> mFragmentList = new ArrayList<>(); //存放Fragment

    /**
     * This is the player's own fullscreen button, looked up in initData; the fullscreen1 overlay
     * forwards its clicks here, and initLive replaces this button's listener.
     */
    ImageView fullscreen;

    @BindView(R.id.title_right_iv)
    ImageView title_right_iv;

    Context mContext;

    /**
     * Stays true until initLive sets it to false; onResume reads it to tell whether a stream was
     * ever set up and so whether membership must be checked again.
     */
    boolean isdyc = true;

    /**
     * The same list instance is cleared, refilled and posted as event data by each online-user
     * callback, so any receiver that keeps the reference sees later refills.
     */
    List<OonlinUserModel> zxrsList = new ArrayList<>(); //在线人数

    @Override
    protected void initData() {
        // The like counter and the chat list held by ITopicApplication are app-wide, so they are
        // reset here to keep the previous room's values out of this one.
        ITopicApplication.getInstance().zanNum = 0;
        ITopicApplication.getInstance().getJimList().clear();
        setBili(rllZbwks);
        setBili(rllZhibozhong);
        setBili(rl_bottom_an);
        //隐藏直播头部按钮
        live_view.getBackButton().setVisibility(View.GONE);

        StatusBarUtil.setStatusBarDarkTheme(this, true);
        super.initData();
        mContext = this;
        // model must be read before any call below that uses model.getLiveId(), including the chat
        // login, the view count and the online-user fetch.
        model = (LiveListModel) getIntent().getSerializableExtra("item");
        // isVip starts from VipManager.isVipCached(0), so it has a value before the async checkVip
        // below returns.
        isVip = VipManager.getInstance().isVipCached(0);
        fullscreen = live_view.findViewById(R.id.fullscreen);
        initClick();
        initTitile();
        // The user id is captured now so that a membership result arriving after an account switch
        // is ignored instead of logging in the wrong user.
        final String requestUserId = getUserID();

        VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isMember) {
                if (isFinishing() || isDestroyed() || !requestUserId.equals(getUserID())) {
                    return;
                }
                isVip = isMember;
                HashMap<String, Object> mp = new HashMap<String, Object>();
                // The membership result goes to the chat login as vipFlag 1 or 0 in the extra map,
                // next to the room id and the avatar address from ValueUtil.getQiNiuAddress.
                mp.put("vipFlag", isMember ? 1 : 0);
                JimMessageManager.getIntance().userToLogin(new LoginReqBody(getUserID(), "1234", getUserName(),
                        model.getLiveId() + "", ValueUtil.getQiNiuAddress(getAvater()), mp));
                // Details are fetched only after membership is known, so the VIP gate in initUI
                // reads a current isVip rather than the cached one.
                getLiveInfo();
            }
        });

        jishu();
        initHw();
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 1000);

        // The online-user list is loaded once on entry. The tab shows "在线人数(n)" and the list is
        // posted as ZAIXIANRENSHULIST, an event that onEvent also handles and that rewrites the
        // same tab.
        JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
            @Override
            public void onLinList(List<OonlinUserModel> list) {
                zxrsList.clear();
                zxrsList.addAll(list);
                mTb.getTabAt(2).setText("在线人数(" + zxrsList.size() + ")");
                EventMassage massage = new EventMassage();
                massage.setMassage("ZAIXIANRENSHULIST");
                massage.setData(zxrsList);
                EventBus.getDefault().post(massage);
            }

            @Override
            public void error() {
            }
        });

        live_view.getIv_jingxiang().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mirror toggle keeps its state in the view tag as the string "0" or "1", so
                // the tag must already hold one of those strings when the first click comes.
                if (live_view.getIv_jingxiang().getTag().equals("0")) {
                    live_view.getIv_jingxiang().setTag("1");
                    live_view.getIv_jingxiang().setImageResource(R.mipmap.ic_jingxiang222);
                } else {
                    live_view.getIv_jingxiang().setTag("0");
                    live_view.getIv_jingxiang().setImageResource(R.mipmap.ic_jingxiang111);
                }
                // The tag string chosen above is parsed back into 0 or 1 and passed to
                // live_view.jingxiang, so the icon and the player stay in step.
                live_view.jingxiang(Integer.parseInt(live_view.getIv_jingxiang().getTag().toString()));
            }
        });
    }

    private void initHw() {
        // RewardLayout calls this adapter to build and update gift rows. Each incoming
        // SendGiftBean either opens a new row or, when checkUnique matches a shown row, is merged
        // into it as a combo and raises that row's count.
        rewardLayout.setGiftAdapter(new RewardLayout.GiftAdapter<SendGiftBean>() {

            @Override
            public View onInit(View view, SendGiftBean model) {
                ImageView img = view.findViewById(R.id.iv_gift_img);
                ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
                TextView tvNum = view.findViewById(R.id.tv_gift_amount);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_gift_name = view.findViewById(R.id.tv_gift_name);

                // A new row starts its running count at the size of this send, so a single gift
                // shows "x1".
                tvNum.setText("x" + model.getTheSendGiftSize());
                model.setTheGiftCount(model.getTheSendGiftSize());
                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, model.getGiftImg(), img);
                tv_name.setText(model.getUserName());
                tv_gift_name.setText(model.getGiftName() + "");
                String avater = model.getAvater();
                if (!avater.contains("http")) {
                    avater = ValueUtil.getQiNiuAddress(model.getAvater());
                }
                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, avater, iv_avatar);
                return view;
            }

            @Override
            public View onUpdate(View view, SendGiftBean oldModel, SendGiftBean newModel) {
                ImageView img = view.findViewById(R.id.iv_gift_img);

                TextView tvNum = view.findViewById(R.id.tv_gift_amount);

                // Combo count = the row's running count + the size of this send, read from
                // oldModel. Example: a row showing 2 that gets another send of size 1 shows "x3",
                // and 3 is stored back so the next merge adds to 3.
                int giftCount = Integer.valueOf(oldModel.getTheGiftCount()) + oldModel.getTheSendGiftSize();

                tvNum.setText("x" + giftCount);

                GlideLoadImageUtils.glideLoadCircleImageUtils(mContext, oldModel.getGiftImg(), img);
                // Each merge replays the NumAnim pulse on the count text so the change is visible.
                final NumAnim animator = new NumAnim();
                animator.start(tvNum);
                oldModel.setTheGiftCount(giftCount);

                return view;
            }

            @Override
            public void onKickEnd(SendGiftBean animator) {
                Log.e("zyfff", "onKickEnd:" + animator.getTheGiftId() + "," + animator.getGiftName() +
                        "," + animator.getUserName() + "," + animator.getTheGiftCount());
            }

            @Override
            public void addAnim(final View view) {
                final TextView tvNum = view.findViewById(R.id.tv_gift_amount);
                ImageView img = view.findViewById(R.id.iv_gift_img);
                // The row and its gift icon get separate Animation instances from AnimUtils, so
                // the listener below reacts only to the icon's animation.
                Animation animIn = AnimUtils.getInAnimation(LiveDetailActivity.this);
                Animation animIn1 = AnimUtils.getInAnimation(LiveDetailActivity.this);
                final NumAnim animator = new NumAnim();
                animIn1.setStartTime(500L);
                animIn1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The count is hidden while the icon animates in and shown again, with its
                        // number animation, when that animation ends.
                        tvNum.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tvNum.setVisibility(View.VISIBLE);
                        animator.start(tvNum);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animIn);
                img.startAnimation(animIn1);
            }

            @Override
            public AnimationSet outAnim() {
                return AnimUtils.getOutAnimation(LiveDetailActivity.this);
            }

            @Override
            public void onComboEnd(SendGiftBean animator) {

            }

            @Override
            public boolean checkUnique(SendGiftBean oldModel, SendGiftBean newModel) {
                // Two sends merge into one row only when both the gift id and the sender's user id
                // match; the same gift from two users shows two rows.
                return oldModel.getTheGiftId() == newModel.getTheGiftId()
                        && oldModel.getTheUserId() == newModel.getTheUserId();
            }

            @Override
            public SendGiftBean generateBean(SendGiftBean gift) {
                try {
                    // Each bean handed to the layout is a clone, so later changes to the row's
                    // count do not touch the bean that was passed to put. If cloning throws, null
                    // is returned.
                    return (SendGiftBean) gift.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private void initClick() {
        title_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击显示
                XingCeXjPop xingCeXjPop = new XingCeXjPop(mContext, new XingCeXjPop.PopClickListener() {
                    @Override
                    public void payType(int id) {
                        Intent intent = new Intent(mContext, WarningReportActivity.class);
                        intent.putExtra("title", "举报直播间");
                        startActivity(intent);
                    }
                });
                xingCeXjPop.setPopupGravity(Gravity.BOTTOM);
                xingCeXjPop.showPopupWindow();
            }
        });

        fullscreen1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay button forwards to the player's fullscreen button, so it only does
                // something once initLive has set that button's listener.
                fullscreen.performClick();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a fixed text as a type-0 chat message to "admin", with the room id as the
                // group id.
                ChatBody body = new ChatBody().setFrom(getUserName()).setTo("admin")
                        .setMsgType(0)
                        .setChatType(1).setGroup_id(model.getLiveId() + "")
                        .setContent("测试但是幅度萨芬萨勒夫就打开拉萨");
                JimMessageManager.getIntance().sentMsg(body);
            }
        });
    }

    /**
     * Holds the blocking VIP dialog. Its isShowing state stops a second dialog from stacking and
     * stops initLive from starting playback behind it.
     */
    CommonDialog.Builder builder;
    boolean isVip = false;

    private void showUploadDialog() {
        // Returns early when the dialog is already up or the user is a member, so repeated calls
        // from initUI and onResume show at most one dialog.
        if(builder!= null && builder.isShowing()) return;
        if (isVip) {
            return;
        } else {
            XLog.e("直播--非会员，禁止拉流");
            //非会员禁止拉流代码
            getCurPlay().onVideoReset();
            rllZbwks.setVisibility(View.VISIBLE);
            rllZhibozhong.setVisibility(View.GONE);
            ll_wkstag.setVisibility(View.GONE);
            iszb = false;

            // The watchdog is stopped here because its retry path calls startPlayLogic while the
            // page is in the foreground, which would start the stream again behind the dialog.
            handler2.removeCallbacksAndMessages(null);
            handler2.removeCallbacksAndMessages(null);
            handler2.removeCallbacksAndMessages(null);
        }

        View inflate = View.inflate(this, R.layout.vip_goumai1, null);
        builder = new CommonDialog.Builder(this).center().setView(inflate).loadAniamtion();
        // The dialog can't be cancelled, so the user leaves it only through one of its two
        // buttons, and both of them finish this activity.
        builder.setCancelable(false);
        builder.setOnClickListener(R.id.tv_submit_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The buy button opens OpenVipActivity with viewType 1 and finishes this room, so
                // after buying the user has to enter the room again.
                bundle.putInt("viewType", 1);
                builder.dismiss();
                startActivity(OpenVipActivity.class, bundle);
                finish();
            }
        });
        builder.setOnClickListener(R.id.tv_submit_right, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Constant.checkLogined returns false, the click returns before dismiss, so
                // the dialog stays up.
                if (!Constant.checkLogined(LiveDetailActivity.this))
                    return;
                builder.dismiss();
                finish();
            }
        });

        CommonDialog commonDialog = builder.create();
        commonDialog.show();

    }

    /**
     * Holds the likeFlag copied from the latest details response.
     */
    int type;

    private void getLiveInfo() {
        // Each call takes a new generation number, and any callback whose number no longer equals
        // the field is dropped. Example: calls 1 and 2 overlap, so a late response to call 1 is
        // ignored and only call 2's response builds the UI.
        final int requestGeneration = ++liveInfoRequestGeneration;
        final String requestUserId = getUserID();
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", requestUserId);
        ApiClient.requestNetJsonPost(mContext,
                "https://api.dancehall.example/api/live/live/get",
                "", map, new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {
                        if (isFinishing() || isDestroyed()
                                || requestGeneration != liveInfoRequestGeneration
                                || !requestUserId.equals(getUserID())) {
                            return;
                        }
                        // A response that arrives while paused only sets the refresh flag.
                        // onResume then clears the flag and runs the membership check, which
                        // fetches the details again.
                        if (!livePageResumed) {
                            needsLiveInfoRefresh = true;
                            return;
                        }
                        liveInfoModel = FastJsonUtil.getObject(response, LiveInfoModel.class);
                        if (liveInfoModel != null) {
                            type = liveInfoModel.getLikeFlag();
                            try {
                                // time is the number of ms from now to the expected start.
                                // Example: a start 90 s ahead gives about 90000, and the countdown
                                // shows roughly 90 s. A value that fails to parse gives 0, so a
                                // countdown started by initUI ends on its first tick and fetches
                                // again.
                                time = Long.parseLong(liveInfoModel.getExpectBeginTime()) - System.currentTimeMillis();
                            } catch (NumberFormatException e) {
                                time = 0L;
                            }
                            if (liveInfoModel.getVipFlag() != 0) {
                                // In a VIP room membership is checked again before any UI is
                                // built. The nested callback repeats every guard because it can
                                // arrive after a newer request, after a pause or after the
                                // activity is gone.
                                VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
                                    @Override
                                    public void onResult(boolean isMember) {
                                        if (isFinishing() || isDestroyed()
                                                || requestGeneration != liveInfoRequestGeneration
                                                || !requestUserId.equals(getUserID())) {
                                            return;
                                        }
                                        if (!livePageResumed) {
                                            needsLiveInfoRefresh = true;
                                            return;
                                        }
                                        isVip = isMember;
                                        // initFragment runs before initUI so the tab fragments
                                        // receive this liveInfoModel. initFragment does nothing on
                                        // later calls, so fragments created from the first
                                        // response are kept.
                                        initFragment();
                                        initUI();
                                    }
                                });
                            } else {
                                initFragment();
                                initUI();
                            }
                        } else {
                            // When the response can't be parsed, only a toast is shown and the
                            // page stays as it was.
                            toast("直播详情数据获取失败！");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (isFinishing() || isDestroyed()
                                || requestGeneration != liveInfoRequestGeneration
                                || !requestUserId.equals(getUserID())) {
                            return;
                        }
                        if (!livePageResumed) {
                            needsLiveInfoRefresh = true;
                            return;
                        }
                        toast(error);
                    }
                }
        );
    }

    private void jishu() {
        // Reports one view of the room to the server; both the result and any failure are ignored.
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/live/live/addSeeNum",
                "", map, new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    private void initUI() {
        // Starts with the default show type; initLive switches it to full screen once the stream
        // is set up.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        ll_layout.setVisibility(View.GONE);
        GlideLoadImageUtils.glideLoadImageUtils(this, model.getCoverImg(), ivFmbg);
        GlideLoadImageUtils.glideLoadImageUtils(this, model.getCoverImg(), ivFmbg1);

        title.setText(liveInfoModel.getTitle());
        // In a VIP room a non-member gets the dialog and the method returns, so neither the status
        // layouts nor the watchdog below are started.
        if (liveInfoModel.getVipFlag() != 0) {
            if (!isVip) {
                showUploadDialog();
                return;
            }
        }
        //1：未开始 2：直播中
        if (model.getLiveStatus() == 2) {
            ll_layout.setBackgroundResource(R.drawable.live1);
            tv_text.setText("正在直播");
            iv_left_icon.setImageResource(R.mipmap.ic_zbz1);

            rllZbwks.setVisibility(View.GONE);
            rllZhibozhong.setVisibility(View.VISIBLE);
            live_view.setVisibility(View.VISIBLE);
            initLive();
        }
        if (model.getLiveStatus() == 1) {
            ll_layout.setBackgroundResource(R.drawable.live2);
            tv_text.setText("未开始");
            iv_left_icon.setImageResource(R.mipmap.ic_khf1);

            rllZbwks.setVisibility(View.VISIBLE);
            rllZhibozhong.setVisibility(View.GONE);
            // The first countdown tick fires after one second; each tick then schedules the next
            // one.
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }

        // The watchdog starts 5 s after the UI is built and then runs every 3 s, for both
        // statuses. Example: built at 0 s, first tick at 5 s checks the stream at 6.5 s, next tick
        // at 8 s.
        handler2.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Set to true by each progress callback from the player and set back to false at the start of
     * each watchdog tick, so "true" 1.5 s later means frames arrived in that window.
     */
    boolean iszb = false;

    private void initLive() {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        // Marks that a stream has been set up, which makes onResume check membership again on
        // every later resume.
        isdyc = false;
        String url = liveInfoModel.getRtmpPullUrl();

        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideLoadImageUtils.glideLoadImageUtils(this, model.getCoverImg(), thumb);

        // The thumbnail shows the room cover until the first frame arrives. The player uses the
        // pull URL from the details, does no cache-while-play, and lets the fullscreen lock apply.
        new GSYVideoOptionBuilder()
                .setThumbImageView(thumb)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle(liveInfoModel.getTitle())
                .setVideoAllCallBack(new GSYSampleCallBack() {

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        // A playback error switches the page to the no-stream state; the watchdog
                        // may then retry the pull.
                        weizhibo();
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);//title
                        Debuger.printfError("***** onPrepared **** " + objects[1]);//当前非全屏player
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
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                    }
                }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                Debuger.printfLog(" progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
                // Each progress callback marks the stream as alive and brings back the player and
                // the hidden bottom bar in case an earlier weizhibo call had swapped them.
                iszb = true;
                //直播时显示播放器，隐藏底部提示
                if(live_view.getVisibility() == View.GONE) {
                    live_view.setVisibility(View.VISIBLE);
                }
                if(rl_bottom_an.getVisibility() == View.VISIBLE) {
                    rl_bottom_an.setVisibility(View.GONE);
                }
                live_view.yizhibo();
            }
        })
                .build(live_view);

        /* *
         * 屏幕旋转
         * */
        live_view.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直播详情横屏

                if (liveInfoModel.getDirectionType() == 0) {
                    Intent intent = new Intent(mContext, LiveDetailHorizontalActivity.class);
                    intent.putExtra("item", model);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LiveDetailVerticalActivity.class);
                    intent.putExtra("item", model);
                    mContext.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });
        // When the VIP dialog is showing, the player is configured but not started, so no stream
        // is pulled behind the dialog.
        if(builder!= null && builder.isShowing()) return;
        live_view.setLinkScroll(true);
        live_view.startPlayLogic();
    }

    private void weizhibo() {
        //当前是没有播放状态的

        ivFmbg.setImageResource(R.drawable.ic_wuzhibo);
        ivFmbg1.setImageResource(R.drawable.ic_wuzhibo);
        //视频停止播放。监听播放暂停
        if(live_view.getVisibility() == View.VISIBLE) {
            live_view.setVisibility(View.GONE);
            rl_bottom_an.setVisibility(View.VISIBLE);
            live_view.weizhibo();
        }
    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it used the back press to leave the full-window
        // player; only otherwise does back close the room.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * True only between onResume and onPause; every async result path checks it before touching
     * the UI.
     */
    private boolean livePageResumed;
    /**
     * Set by a result that arrived while paused, and read and cleared exactly once by the next
     * onResume.
     */
    private boolean needsLiveInfoRefresh;
    /**
     * Only compared for equality with the number a request captured, so wrapping past
     * Integer.MAX_VALUE still keeps requests apart.
     */
    private int liveInfoRequestGeneration;

    @Override
    protected void onPause() {
        // Async callbacks arriving while paused defer their work until the page resumes.
        livePageResumed = false;
        // The flag is cleared before super.onPause, so callbacks delivered from this point are put
        // off.
        super.onPause();
        if (rewardLayout != null) {
            rewardLayout.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        livePageResumed = true;
        // Reading and clearing the flag together means one put-off result causes exactly one
        // refresh.
        boolean shouldRefreshAfterBlockingDialog = needsLiveInfoRefresh;
        needsLiveInfoRefresh = false;
        // The membership check runs only when a stream was set up or a result was put off; a page
        // still counting down skips straight to the common resume steps.
        if (!isdyc || shouldRefreshAfterBlockingDialog) {
            // Records whether the player is in a playing state before the check, whatever the
            // room's VIP flag.
            final boolean wasVipPlaying = live_view != null && live_view.isInPlayingState();
            final String requestUserId = getUserID();
            // In a VIP room playback is paused while membership is checked, so a lapsed member
            // does not keep watching until the check answers.
            if (wasVipPlaying && liveInfoModel != null && liveInfoModel.getVipFlag() != 0) {
                GSYVideoManager.onPause();
            }
            VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
                @Override
                public void onResult(boolean isMember) {
                    if (isFinishing() || isDestroyed()
                            || !livePageResumed
                            || !requestUserId.equals(getUserID())) {
                        return;
                    }
                    isVip = isMember;
                    // A non-member in a VIP room gets the blocking dialog, which also resets the
                    // player and stops the watchdog.
                    if (!isMember && liveInfoModel != null && liveInfoModel.getVipFlag() != 0) {
                        showUploadDialog();
                        return;
                    }
                    // A member who comes back with the dialog still showing has it dismissed
                    // before playback goes on.
                    if (isMember && builder != null && builder.isShowing()) {
                        builder.dismiss();
                    }
                    // Playback resumes only if it was playing, no put-off result exists and it is
                    // still playing; otherwise the details are fetched again. Example: back from
                    // the report screen mid-stream resumes; a response dropped while paused causes
                    // a new fetch.
                    if (wasVipPlaying && !shouldRefreshAfterBlockingDialog
                            && live_view != null && live_view.isInPlayingState()) {
                        if (liveInfoModel != null && liveInfoModel.getVipFlag() != 0) {
                            GSYVideoManager.onResume();
                        }
                        live_view.yizhibo();
                        iszb = true;
                    } else {
                        getLiveInfo();
                    }
                }
            });
            // While a stream was playing, resume ends here, so the gift layer, the fullscreen icon
            // and the watchdog are left as they were.
            if (wasVipPlaying) {
                //禁止其他布局加载
                return;
            }
        }


        //分不同状态的处理
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        if (rewardLayout != null) {
            rewardLayout.onResume();
        }
        if(fullscreen1 != null) {
            fullscreen1.setImageResource(R.drawable.video_enlarge);
        }

        // The watchdog is cleared on this path, and only initUI starts it again, for example after
        // a later details fetch.
        if(handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The gift layer is destroyed before the handlers are cleared and the player is released.
        if (rewardLayout != null) {
            rewardLayout.onDestroy();
        }
        // All handlers are cleared before the player is released, so no pending tick can pull the
        // stream again after the player is released.
        handler.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        timeHandler.removeCallbacksAndMessages(null);
        getCurPlay().release();
        // The chat connection is closed after the player, and the global show type goes back to
        // default so screens opened later do not inherit full-screen scaling.
        JimMessageManager.getIntance().close();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onEvent(EventMassage massage) {
        // KAISHIZHIBO moves the room to status 2 before the fetch, so the initUI that follows
        // takes the live branch and builds the player.
        if (massage.getMassage().equals("KAISHIZHIBO")) {
            model.setLiveStatus(2);
            getLiveInfo();
        }
        if (massage.getMassage().equals("JIESHUZHIBO")) {
            // JIESHUZHIBO asks whether to leave; confirming finishes the room, and otherwise the
            // page stays as it is.
            GeneralTipDialog generalTipDialog = new GeneralTipDialog(new GeneralTipDialog.Builder()
                    .contentText("直播已结束，是否退出直播间?")
                    .sureText("确定")
                    .context(this)
                    .callBackListener(new OnCallBackListener<Object>() {
                        @Override
                        public void callBack(Object o) {
                            finish();
                        }
                    }));
            generalTipDialog.show();
        }

        if (massage.getMassage().equals("LIVEBUS")) {
            // LIVEBUS data must be an Integer; only the value 1 opens the gift popup.
            int i = (int) massage.getData();
            if (i == 1) {
                showLiwuDialog();
            }
        }
        if (massage.getMassage().equals("LIWUZAN")) {
            // LIWUZAN sends gift id 1 with count 1 through the reward request. On success it
            // broadcasts the same gift payload as toDashang, with a fixed image and name, so every
            // client shows the animation.
            HashMap<String, Object> map = new HashMap<>();
            map.put("currentUserId", getUserID());
            map.put("giftId", 1);
            map.put("liveId", model.getLiveId());
            map.put("num", 1);
            ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/live/record/reward",
                    "", map, new ResultListener() {
                        @Override
                        public void onSuccess(String response, String message) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("avatar", getAvater());
                                obj.put("delFlag", model.getDelFlag() + "");
                                obj.put("giftId", "1");
                                obj.put("imgUrl", "http://img.dancehall.example/2022-04-09/gSHNQTmDbkQy.png");
                                obj.put("name", "一颗心心");
                                obj.put("nick", getUserName());
                                obj.put("userid", getUserID());
                                if (isVip) {
                                    obj.put("vip", "1");
                                } else {
                                    obj.put("vip", "0");
                                }
                                ChatBody body = new ChatBody().setFrom(getUserName()).setTo("admin")
                                        .setMsgType(6)
                                        .setChatType(1)
                                        .setExtras(BaseActivity.getHasMap(obj.toString()))
                                        .setGroup_id(model.getLiveId() + "")
                                        .setContent(obj.toString());
                                // The gift is sent live as a type-6 chat message and also stored
                                // through sendMessage as the serialized ChatBody.
                                JimMessageManager.getIntance().sentMsg(body);
                                sendMessage(FastJsonUtil.toJSONString(body));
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
        if (massage.getMassage().equals("LIVEJIMMESSAGE")) {
            MessageModel msgModel = (MessageModel) massage.getData();
            // Type 7 messages carry the like count, which goes to the first tab's fragment once
            // fragments exist; every other type is added to the app-wide chat list when no equal
            // entry is there.
            if (msgModel.getMsgType() != 7) {
                if (!ITopicApplication.getInstance().getJimList().contains(msgModel)) {
                    ITopicApplication.getInstance().getJimList().add(msgModel);
                }
            } else if (!mFragmentList.isEmpty()) {
                ((LiveDetailBottomFragment) (mFragmentList.get(0))).setDianZan(msgModel.getContent() + "");
            }
            // Type-6 gift messages are animated only while the page is in the foreground. They
            // must carry the keys that toDashang writes: imgUrl, name, nick, avatar, giftId and
            // userid.
            if (ActivityForeground.isForeground(this) && msgModel.getMsgType() == 6) {
                try {
                    String imgUrl = FastJsonUtil.getString(msgModel.getContent(), "imgUrl");
                    String name = "送出了" + FastJsonUtil.getString(msgModel.getContent(), "name");
                    String nick = FastJsonUtil.getString(msgModel.getContent(), "nick");
                    String avatar = FastJsonUtil.getString(msgModel.getContent(), "avatar");
                    String giftId = FastJsonUtil.getString(msgModel.getContent(), "giftId");
                    String userid = FastJsonUtil.getString(msgModel.getContent(), "userid");

                    // userid and giftId must parse as integers because checkUnique compares them
                    // to merge combos; a message that fails to parse is dropped silently by the
                    // catch below.
                    SendGiftBean sendGiftBean = new SendGiftBean(Integer.parseInt(userid),
                            Integer.parseInt(giftId), nick, name, avatar, imgUrl, 3000);
                    rewardLayout.put(sendGiftBean);
                } catch (Exception e) {

                }
            }
        }
        if (massage.getMassage().equals("ZAIXIANRENSHULIST")) {
            // An empty or null list shows "在线(1)"; otherwise the count comes from zxrsList, not
            // from the event's list, which holds the same contents when the event was posted by
            // this class.
            List<OonlinUserModel> list = (List<OonlinUserModel>) massage.getData();
            if (list == null || list.size() == 0) {
                mTb.getTabAt(2).setText("在线(1)");
            } else {
                mTb.getTabAt(2).setText("在线(" + zxrsList.size() + ")");
            }
        }
        if (massage.getMassage().equals("JIARUQUNZU") || massage.getMassage().equals("LIKAIZHIBOJ")) {
            // A join or leave event reloads the online list, which updates the tab and posts
            // ZAIXIANRENSHULIST again.
            JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
                @Override
                public void onLinList(List<OonlinUserModel> list) {
                    zxrsList.clear();
                    zxrsList.addAll(list);
                    mTb.getTabAt(2).setText("在线人数(" + zxrsList.size() + ")");
                    EventMassage massage = new EventMassage();
                    massage.setMassage("ZAIXIANRENSHULIST");
                    massage.setData(zxrsList);
                    EventBus.getDefault().post(massage);
                }

                @Override
                public void error() {
                }
            });
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //检测直播视频是否再播放中
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick first marks the stream as not seen, then schedules the next tick 3 s
            // ahead, so the check repeats for as long as nothing clears the handler.
            iszb = false;

            handler2.removeCallbacksAndMessages(null);
            handler2.sendEmptyMessageDelayed(0, 3000);

            // The 1.5 s wait runs on a worker thread so the main thread stays free for progress
            // callbacks to set iszb; the result is then handled on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //让直播播放一会儿
                        Thread.sleep(1500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iszb) {
                                    XLog.e("直播-正在直播");
                                    live_view.yizhibo();
                                } else {
                                    XLog.e("直播--未直播");
                                    // A room still in status 1 keeps its countdown layout, so
                                    // weizhibo runs only for rooms that should be live.
                                    if (model.getLiveStatus() != 1) {
                                        weizhibo();
                                    }
                                    // Pull attempts are made only while the page is in the
                                    // foreground, so a backgrounded room does not keep
                                    // reconnecting.
                                    if (ActivityForeground.isForeground(LiveDetailActivity.this)) {
                                        XLog.e("直播--拉取直播");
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

    private boolean IsForeground(Context context) {
        // Looks only at the most recent task, through getRunningTasks(1), and returns true when
        // its top activity belongs to this app's package; a null or empty result gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        return runningTasks != null && !runningTasks.isEmpty() ? runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName()) : false;
    }

    public void sendMessage(String chatMsg) {
        //发送聊天信息
        HashMap<String, Object> map = new HashMap<>();
        // The serialized chat body is stored with the room id and the sender; only a failure is
        // reported, as a toast.
        map.put("chatMsg", chatMsg);
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/live/msg/add",
                "", map, new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {

                    }

                    @Override
                    public void onFailure(String error) {
                        toast(error);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields; the content layout comes from initContentView.
        ButterKnife.bind(this);
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_live_home2;
    }

    /**
     * 手势模式使用透明底部导航
     */
    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    /** 需要避开手势导航条的底部控件 */
    @Override
    protected int[] gestureNavigationBottomBarIds() {
        // Only ll_pinglun is lifted above the gesture bar; other bottom views are left in place.
        return new int[]{R.id.ll_pinglun};
    }

    private void initFragment() {
        // The fragments are built only once; later details responses leave them, and the
        // liveInfoModel they were given, unchanged.
        if (mFragmentList.size() != 0) return;
        // Needs mTitleList from initTitile. Each title gets a LiveDetailBottomFragment with index
        // i+1, so the tabs carry 1 to 4; "在线" is index 3.
        for (int i = 0; i < mTitleList.size(); i++) {
            LiveDetailBottomFragment bottomFragment = new LiveDetailBottomFragment();
            Bundle b = new Bundle();
            b.putInt("index", i + 1);
            b.putSerializable("model", liveInfoModel);
            bottomFragment.setArguments(b);
            mFragmentList.add(bottomFragment);
        }
        // setupWithViewPager rebuilds the tabs from the adapter's titles, replacing the ones
        // initTitile added.
        mVp.setAdapter(new MyPagerTypeAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
        //关联viewpager与tablayout
        mTb.setupWithViewPager(mVp);
    }

    PopupWindow liwuPop;

    private void initTitile() {
        mTitleList = new ArrayList<>();
        mTitleList.add("讨论");
        mTitleList.add("简介");
        // Tabs are added right away, so tab 2 already exists when the online-user callback from
        // initData arrives before the fragments are built.
        mTitleList.add("在线(1)");
        mTitleList.add("榜单");

        mTb.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < mTitleList.size(); i++) {
            mTb.addTab(mTb.newTab().setText(mTitleList.get(i)));
        }

        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Opening the online tab reloads the list; this path writes "在线(n)", while the
                // initData and join/leave paths write "在线人数(n)".
                if (position == 2) {
                    JimMessageManager.getIntance().getOnLin(mContext, model.getLiveId(), new JimMessageManager.OnlinListener() {
                        @Override
                        public void onLinList(List<OonlinUserModel> list) {
                            zxrsList.clear();
                            zxrsList.addAll(list);
                            mTb.getTabAt(2).setText("在线(" + zxrsList.size() + ")");
                            EventMassage massage = new EventMassage();
                            massage.setMassage("ZAIXIANRENSHULIST");
                            massage.setData(zxrsList);
                            EventBus.getDefault().post(massage);
                        }

                        @Override
                        public void error() {
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The balance label of the gift popup shown last, kept so that a successful send can refresh
     * it.
     */
    TextView tv_wb;

    private void showLiwuDialog() {
        View view = View.inflate(this, R.layout.layout_liwu, null);
        RecyclerView recycle = view.findViewById(R.id.rv_recycle);
        ImageView iv_guanbi = view.findViewById(R.id.iv_guanbi);
        // Loads the gift grid and the user's coin balance while the popup is being built, so both
        // fill in after it appears.
        tv_wb = view.findViewById(R.id.tv_wb);
        TextView tv_send = view.findViewById(R.id.tv_send);
        TextView tv_cz = view.findViewById(R.id.tv_cz);
        getLiwuList(recycle);
        getMyMoney(tv_wb);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If more than one entry were marked selected, the last one wins; lwid stays -1
                // when none is, and the send is refused.
                int lwid = -1;
                int pos = 0;
                if (lwAdapter != null) {
                    for (int i = 0; i < lwAdapter.getData().size(); i++) {
                        if (lwAdapter.getData().get(i).isSelect()) {
                            pos = i;
                            lwid = lwAdapter.getData().get(i).getId();
                        }
                    }
                }
                if (lwid == -1) {
                    toast("请选择礼物");
                    return;
                }
                toDashang(lwid, lwAdapter.getData().get(pos));
            }
        });
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gift popup closes before the recharge popup opens, so only one bottom sheet
                // and one dimming are active.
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
        liwuPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        liwuPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        liwuPop.setOutsideTouchable(true);
        liwuPop.setFocusable(true);
        // The window is dimmed to 0.5 while the popup is up, and the dismiss listener sets it back
        // to 1, whether the popup closed by button or by an outside touch.
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.alpha = 0.5f;//设置屏幕透明度
        getWindow().setAttributes(windowManager);
        liwuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;//设置屏幕透明度
                getWindow().setAttributes(lp);
            }
        });
        liwuPop.setAnimationStyle(R.style.main_menu_photo_anim);// 设置 弹窗 弹出的动画
        liwuPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    //打赏礼物
    private void toDashang(int lwid, LiwuModel lwModel) {
        //{"currentUserId":1,"giftId":1,"liveId":1,"num":1}
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", getUserID());
        map.put("giftId", lwid);
        map.put("liveId", model.getLiveId());
        map.put("num", 1);
        ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/live/record/reward",
                "", map, new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {
                        if (tv_wb != null) {
                            getMyMoney(tv_wb);
                        }
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("avatar", getAvater());
                            obj.put("delFlag", model.getDelFlag() + "");
                            obj.put("giftId", lwid + "");
                            obj.put("imgUrl", lwModel.getImgUrl());
                            obj.put("name", lwModel.getName());
                            obj.put("nick", getUserName());
                            obj.put("userid", getUserID());
                            // vip is sent as the string "1" or "0", taken from isVip at the time
                            // of sending.
                            if (isVip) {
                                obj.put("vip", "1");
                            } else {
                                obj.put("vip", "0");
                            }
                            ChatBody body = new ChatBody().setFrom(getUserName()).setTo("admin")
                                    .setMsgType(6)
                                    .setChatType(1)
                                    .setExtras(BaseActivity.getHasMap(obj.toString()))
                                    .setGroup_id(model.getLiveId() + "")
                                    .setContent(obj.toString());
                            JimMessageManager.getIntance().sentMsg(body);
                            sendMessage(FastJsonUtil.toJSONString(body));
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

    ChongZhiAdapter czAdapter;

    PopupWindow liveChongZhiPop;

    private void showChongZhiDialog() {
        // A new adapter is made on each open over the shared chongZhiList, so the last loaded
        // options show until the new list arrives.
        czAdapter = new ChongZhiAdapter(chongZhiList);
        View view = View.inflate(this, R.layout.layout_chongzhi, null);
        RecyclerView recycle = view.findViewById(R.id.rv_recycle);
        TextView tv_czxy = view.findViewById(R.id.tv_czxy);
        tv_czxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("url", "https://api.dancehall.example/liveProtocol.html");
                b.putString("title", "充值协议");
                startActivity(new Intent(mContext, DisayActivity.class).putExtras(b));
            }
        });
        // The recharge options are shown in a three-column grid.
        recycle.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        recycle.setAdapter(czAdapter);
        ImageView iv_guanbi = view.findViewById(R.id.iv_guanbi);
        TextView tv_mymoney = view.findViewById(R.id.tv_wb);
        TextView tv_chongzhi = view.findViewById(R.id.tv_chongzhi);

        getCaMoneyList(recycle);
        getMyMoney(tv_mymoney);

        iv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeChongzhiPopupWindow();
            }
        });
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last selected option wins; -1 means nothing is selected and the payment step
                // is not opened.
                int wbId = -1;
                if (czAdapter != null) {
                    for (int i = 0; i < czAdapter.getData().size(); i++) {
                        if (czAdapter.getData().get(i).isSelect()) {
                            wbId = czAdapter.getData().get(i).getId();
                        }
                    }
                }
                if (wbId == -1) {
                    toast("请选择要充值的舞币");
                    return;
                }
                closeChongzhiPopupWindow();
                // The recharge popup closes and the payment popup opens with the chosen option's
                // id.
                showZhifuDialog(wbId);
            }
        });

        liveChongZhiPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        liveChongZhiPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        liveChongZhiPop.setOutsideTouchable(true);
        liveChongZhiPop.setFocusable(true);
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.alpha = 0.5f;//设置屏幕透明度
        getWindow().setAttributes(windowManager);
        liveChongZhiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;//设置屏幕透明度
                getWindow().setAttributes(lp);
            }
        });
        liveChongZhiPop.setAnimationStyle(R.style.main_menu_photo_anim);// 设置 弹窗 弹出的动画
        liveChongZhiPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    int payType = 0;

    PopupWindow zhifuPop;

    private void showZhifuDialog(int wbid) {
        // 直播支付
        payType = 0;
        View view = View.inflate(this, R.layout.layout_zhifu, null);
        ImageView iv_guanbi = view.findViewById(R.id.iv_guanbi);
        LinearLayout ll_zhifubao = view.findViewById(R.id.ll_zhifubao);
        LinearLayout ll_weixin = view.findViewById(R.id.ll_weixin);
        TextView tv_zhifu = view.findViewById(R.id.tv_zhifu);

        ImageView iv_weixin = view.findViewById(R.id.iv_weixin);
        ImageView iv_zhifubao = view.findViewById(R.id.iv_zhifubao);
        payType = 2;
        iv_weixin.setImageResource(R.mipmap.ic_xuanzhong112);
        iv_zhifubao.setImageResource(R.mipmap.ic_wxz112);

        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row holding iv_weixin sets 2 and the row holding iv_zhifubao sets 1; both
                // rows swap the two check icons so exactly one looks selected.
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

                HashMap<String, Object> map = new HashMap<>();
                map.put("currentUserId", getUserID());
                // The chosen recharge option is sent as giftId together with the payment method.
                map.put("giftId", wbid);
                map.put("payType", payType);

                ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/live/record/recharge", "",
                        map, new ResultListener() {
                            @Override
                            public void onSuccess(String response, String message) {
                                closeZhifuPopupWindow();
                                // payType 1 hands the raw response to MyALipayUtils.toALiPay; any
                                // other value parses it into a WXPay order, and a failed parse
                                // shows a toast instead of starting payment.
                                if (payType == 1) {
                                    MyALipayUtils myALipayUtils = new MyALipayUtils.ALiPayBuilder().build();
                                    myALipayUtils.toALiPay(LiveDetailActivity.this, response);
                                } else {
                                    WXPay wxPay = FastJsonUtil.getObject(response, WXPay.class);
                                    if (wxPay != null) {
                                        WeChatPayService weChatPayService = new WeChatPayService(LiveDetailActivity.this, wxPay);
                                        weChatPayService.pay();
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
        zhifuPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        zhifuPop.setOutsideTouchable(true);
        zhifuPop.setFocusable(true);
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.alpha = 0.5f;//设置屏幕透明度
        getWindow().setAttributes(windowManager);
        zhifuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;//设置屏幕透明度
                getWindow().setAttributes(lp);
            }
        });
        zhifuPop.setAnimationStyle(R.style.main_menu_photo_anim);// 设置 弹窗 弹出的动画
        zhifuPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void getGxz(TextView tv_gxz) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext,
                "https://api.dancehall.example/api/live/record/getRecordTotalMoney", "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {
                        // Example: a response of "100.00" shows "贡献值：100舞币"; every ".00" in the
                        // text is removed.
                        tv_gxz.setText(("贡献值：" + response + "舞币").replace(".00", ""));

                    }

                    @Override
                    public void onFailure(String error) {
                        toast(error);
                    }
                });
    }

    private void getGxb(RecyclerView recycle) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId", model.getLiveId());
        map.put("currentUserId", getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/live/record/list", "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {
                        // The list gets a new BangDanAdapter and a linear layout manager only when
                        // the response parses; otherwise the list is left as it was.
                        List<BangDianModel> list = FastJsonUtil.getList(response, BangDianModel.class);
                        if (list != null) {
                            BangDanAdapter bangDanAdapter = new BangDanAdapter(list);
                            recycle.setLayoutManager(new LinearLayoutManager(mContext));
                            recycle.setAdapter(bangDanAdapter);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        toast(error);
                    }
                });
    }

    LiwuAdapter lwAdapter;
    List<LiwuModel> lwList = new ArrayList<>();

    private void getLiwuList(RecyclerView recycle) {
        // The adapter is bound to lwList before the request, so the grid of four columns is filled
        // in place when the data arrives.
        lwAdapter = new LiwuAdapter(lwList);
        recycle.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        recycle.setAdapter(lwAdapter);

        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 2);
        ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/live/config/list", "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {
                        List<LiwuModel> list = FastJsonUtil.getList(response, LiwuModel.class);
                        if (list != null) {
                            // The list is refilled in place because lwAdapter holds lwList itself;
                            // putting in a new list would leave the adapter on the old one.
                            lwList.clear();
                            lwList.addAll(list);
                            if (lwList.size() != 0) {
                                for (int i = 0; i < lwList.size(); i++) {
                                    lwList.get(0).setSelect(false);
                                }
                                // The first gift is marked selected after loading, so the send
                                // button has a default choice.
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

    List<ChongZhiModel> chongZhiList = new ArrayList<>();

    private void getCaMoneyList(RecyclerView recycle) {
        // Requires czAdapter to exist already, as showChongZhiDialog creates it before calling
        // this; the list is refilled in place for that adapter.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 1);
        ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/live/config/list", "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {
                        List<ChongZhiModel> list = FastJsonUtil.getList(response, ChongZhiModel.class);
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

    private void getMyMoney(TextView tv_mymoney) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", getUserID());
        //人的舞币
        ApiClient.requestNetJsonPost(mContext, "https://api.dancehall.example/api/user/wallet/get", "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String response, String message) {
                        // Example: a wMoney of "128.00" shows "舞币：128".
                        String money = FastJsonUtil.getString(response, "wMoney").replace(".00", "");
                        tv_mymoney.setText("舞币：" + money);
                    }

                    @Override
                    public void onFailure(String error) {
                        toast(error);
                    }
                });
    }

    //关闭赠送礼物弹窗
    public void closeLiwuPopupWindow() {
        // The reference is cleared after dismiss, so a later call does nothing and the next show
        // builds a new popup; dismiss also runs the listener that removes the dimming.
        if (null != liwuPop && liwuPop.isShowing()) {
            liwuPop.dismiss();
            liwuPop = null;
        }
    }

    //关闭充值弹窗
    public void closeChongzhiPopupWindow() {
        // As with the gift popup, clearing the reference makes repeated closes harmless.
        if (null != liveChongZhiPop && liveChongZhiPop.isShowing()) {
            liveChongZhiPop.dismiss();
            liveChongZhiPop = null;
        }
    }

    //关闭支付弹窗
    public void closeZhifuPopupWindow() {
        // Called both before the recharge request and again when it succeeds; the null check makes
        // the second call do nothing.
        if (null != zhifuPop && zhifuPop.isShowing()) {
            zhifuPop.dismiss();
            zhifuPop = null;
        }
    }

    //直播开始倒计时
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Pending ticks are removed first so that only one tick is ever queued, even if initUI
            // scheduled more than one.
            timeHandler.removeCallbacksAndMessages(null);
            // When time reaches zero the countdown stops and the details are fetched again; if the
            // room is live by then, initUI takes the live branch.
            if (time <= 0) {
                timeHandler.removeCallbacksAndMessages(null);
                tv_djs.setText("直播准备中...");
                getLiveInfo();
            } else {
                // Each tick takes one second off the stored time and then shows it. Example: 5000
                // ms left gives 4 s on screen, with any "00时" and "00分" segments removed from
                // StringUtil.timeNyr's text.
                time -= 1000;
                timeHandler.sendEmptyMessageDelayed(0, 1000);
                tv_djs.setText("倒计时：" + StringUtil.timeNyr((int) (time / 1000)).replace("00时", "").replace("00分", ""));
            }
        }
    };
    /**
     * ms until the expected start, set by getLiveInfo and counted down by timeHandler; it can go
     * negative.
     */
    long time;

    /**
     * Returns the full-window player while one exists, otherwise the embedded view, so reset and
     * release reach the player that is actually showing.
     */
    private GSYVideoPlayer getCurPlay() {
        if (live_view.getFullWindowPlayer() != null) {
            return live_view.getFullWindowPlayer();
        }
        return live_view;
    }
}
