/*
 * Shows one of four panels of a live-room screen, picked by the "index" argument: a live chat list
 * (1), an intro with title, start time and rich text (2), an online-user list (3), or a ranking
 * list loaded over HTTP (4). initData reads the arguments and then runs initUI, initClick and
 * isVip, so the arguments must hold "index" and "model" before any of them runs. Incoming messages
 * arrive through onMyEvent and are stored in the application-wide list from ITopicApplication,
 * which the chat adapter shows directly. Outgoing chat, like and share messages are built as
 * ChatBody objects and sent through JimMessageManager, the HTTP endpoint in sendMessage, or both.
 */
package com.quavovo.latin100.activity.live.livecomment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kaisengao.likeview.like.KsgLikeView;
import com.quavovo.latin100.activity.live.JimMessageManager;
import com.quavovo.latin100.activity.live.adapter.BangDanAdapter;
import com.quavovo.latin100.activity.live.adapter.JimMessageAdapter;
import com.quavovo.latin100.activity.live.adapter.ZaixianAdapter;
import com.quavovo.latin100.activity.live.data.MessageModel;
import com.quavovo.latin100.activity.model.BangDianModel;
import com.quavovo.latin100.activity.model.LiveInfoModel;
import com.quavovo.latin100.activity.model.OonlinUserModel;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.layout.NumberPickerDialog;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.HtmlUtils;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.SuperRecycler;
import com.quavovo.latin100.util.log.XLog;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.zhangwuji.im.packets.ChatBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

public class LiveDetailBottomFragment extends BaseFragment {
    @BindView(R.id.rv_recycle1)
    SuperRecycler rv_recycle1;
    @BindView(R.id.tv_gkcs)
    TextView tv_gkcs;
    /**
     * Created only when type is 1, so it stays null on the other panels; onMyEvent and onResume
     * check it before refreshing.
     */
    JimMessageAdapter adapter;
    BangDanAdapter bdAdapter;
    /**
     * Created only when type is 3, so online-user list events are dropped on every other panel.
     */
    ZaixianAdapter zxrsAdapter;
    @BindView(R.id.ll_jj)
    ScrollView llJj;
    @BindView(R.id.ll_zaixian)
    RelativeLayout llZaixian;
    @BindView(R.id.ll_bangdan)
    RelativeLayout llBangdan;
    @BindView(R.id.ll_taolun)
    RelativeLayout llTaolun;
    /**
     * Taken from the "index" argument; values 1 to 4 choose the visible panel in initUI, and any
     * other value leaves the layout's default visibility.
     */
    int type;
    @BindView(R.id.iv_dianzan)
    LinearLayout iv_dianzan;
    @BindView(R.id.iv_fenxaing)
    ImageView iv_fenxaing;
    LiveInfoModel model;
    @BindView(R.id.live_dianzan)
    KsgLikeView live_dianzan;
    @BindView(R.id.et_send)
    EditText et_send;
    @BindView(R.id.iv_shoucang)
    ImageView iv_shoucang;
    /**
     * Set by the SuperRecycler bottom callback; new messages auto-scroll the chat only while this
     * is true, so a user reading older messages is not pulled down.
     */
    private boolean slideToBottom;
    /**
     * Holds 1 or 2 as in initUI's comment, starting from model.getLikeFlag(); shoucang flips it
     * before sending so the request carries the new value.
     */
    int sctype;
    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.tv_livt_time)
    TextView tvLivtTime;
    @BindView(R.id.webview)
    WebView webview;
    Unbinder unbinder1;
    @BindView(R.id.tv_dzs)
    TextView tv_dzs;
    @BindView(R.id.ll_pinglun)
    LinearLayout ll_pinglun;
    @BindView(R.id.iv_liwu)
    ImageView iv_liwu;

    private int isDz = 200;
    @Override
    protected int setContentView() {
        return R.layout.fragment_new_commnent;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        type = arguments.getInt("index");
        model = (LiveInfoModel) arguments.getSerializable("model");
        initUI();
        initClick();
        isVip();
    }
    @BindView(R.id.rv_recycle2)
    RecyclerView rv_recycle2;
    @BindView(R.id.rv_recycle3)
    RecyclerView rv_recycle3;
    /**
     * Flips sctype first, then posts it; for example sctype 1 becomes 2, the request sends type 2,
     * and on success the icon switches to ic_weishoucang3. The icon changes only in onSuccess;
     * onFailure just shows the message.
     */
    private void shoucang(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId",getUserID());
        map.put("liveId", model.getLiveId());
        if(sctype == 1){//取消
            sctype = 2;
        }else{
            sctype = 1;
        }
        map.put("type",sctype);
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/user/live/add", "", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                if(sctype == 1){
                    iv_shoucang.setImageResource(R.mipmap.ic_yishoucang3);
                }else{
                    iv_shoucang.setImageResource(R.mipmap.ic_weishoucang3);
                }
            }
            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }
    /**
     * VIP status comes back asynchronously; until the callback runs, the isVip field keeps the
     * cached value it was initialised with.
     */
    private void isVip() {
        VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                LiveDetailBottomFragment.this.isVip = isVip;
            }
        });
    }

    private void initClick() {
        // Tracks whether the chat list is scrolled to the bottom, which decides auto-scrolling in
        // onMyEvent and onResume.
        rv_recycle1.setOnBottomCallback(new SuperRecycler.OnBottomCallback() {
            @Override
            public void onBottom(boolean slideToBottom) {
                LiveDetailBottomFragment.this.slideToBottom = slideToBottom;
                XLog.e("是否底部：" + LiveDetailBottomFragment.this.slideToBottom);
            }
        });
        iv_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoucang();
            }
        });
        // Reacts only to IME_ACTION_SEND. Empty input shows a toast and returns early. Returning
        // false in every case leaves the IME's default handling in place.
        et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    if(StringUtil.isEmpty(et_send)){
                        toast("请输入消息内容");
                        return false;
                    }
                    // Every outgoing ChatBody carries a "vip" extra of "1" or "0" as a string;
                    // join notices in onMyEvent are rewritten to the same shape.
                    HashMap map = new HashMap<>();
                    if (isVip) {
                        map.put("vip", "1");
                    } else {
                        map.put("vip", "0");
                    }
                    // msgType 0 is plain chat text sent to the live room's group, keyed by the
                    // live id as a string.
                    final ChatBody chatBody = new ChatBody()
                            .setFrom(getUserName())
                            .setTo("admin")
                            .setMsgType(0)
                            .setChatType(1)
                            .setGroup_id(model.getLiveId()+"")
                            .setExtras(map)
                            .setContent(et_send.getText().toString());
                    // The same message goes out twice: live through JimMessageManager, and as JSON
                    // to the server through sendMessage. The field is cleared only afterwards, so
                    // the content is read first.
                    JimMessageManager.getIntance().sentMsg(chatBody);
                    sendMessage(FastJsonUtil.toJSONString(chatBody));
                    et_send.setText("");
                }
                return false;
            }
        });
        // Posts a "LIWUZAN" event carrying 1 for whoever listens on the EventBus, then vibrates.
        iv_lwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMassage<Integer>(1,"LIWUZAN"));
                //播放震动
                zhendong();
            }
        });
        // Posts a "LIVEBUS" event carrying 1; the panel takes no other action itself.
        iv_liwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMassage<Integer>(1,"LIVEBUS"));
            }
        });
        // The animation, vibration and floating like from addFavor run at once, before the server
        // call returns. Only after dianzan succeeds is the local count raised and broadcast.
        iv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.anim_small);
                zan.startAnimation(anim);
                //播放震动
                zhendong();
                live_dianzan.addFavor();
                JimMessageManager.getIntance().dianzan(getActivity(), getUserID(), "" + model.getLiveId(), new JimMessageManager.Datalistener() {
                    @Override
                    public void success() {
                        try{
                            // Raises the shown count by one; a non-numeric tv_dzs text throws
                            // here, and the empty catch below swallows it, so no type-7 message is
                            // sent.
                            int num = dianzan();
                            HashMap map = new HashMap<>();
                            if (isVip) {
                                map.put("vip", "1");
                            } else {
                                map.put("vip", "0");
                            }
                            // msgType 7 carries the new like total as its content; receivers
                            // handle it in onMyEvent by replacing their displayed count rather
                            // than adding a chat line.
                            final ChatBody chatBody = new ChatBody()
                                    .setFrom(getUserName())
                                    .setTo("admin")
                                    .setMsgType(7)
                                    .setChatType(1)
                                    .setGroup_id(model.getLiveId()+"")
                                    .setExtras(map)
                                    .setContent(num+"");
                            JimMessageManager.getIntance().sentMsg(chatBody);
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void error() {
                        // Failure only shows a toast; the animation and floating like have already
                        // played, and the count is left unchanged.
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
    }
    /**
     * -1 means not yet set; initUI fills it from the model only in that case.
     */
    private int num = -1;
    /**
     * Parses the displayed text, so tv_dzs must hold a plain integer; for example "41" becomes 42,
     * is shown, stored in num and returned.
     */
    private int dianzan(){
        int num = Integer.parseInt(tv_dzs.getText().toString());
        num++;
        tv_dzs.setText(""+num);
        this.num = num;
        return num;
    }


    /**
     * Stores a chat message on the server as a JSON string, together with the live id and the
     * current user id. Success is ignored and failure shows a toast.
     */
    public void sendMessage(String chatMsg){
        HashMap<String, Object> map = new HashMap<>();
        map.put("chatMsg",chatMsg);
        map.put("liveId",model.getLiveId());
        map.put("currentUserId",getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/msg/add", "", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
            }
            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }
    public void addScaleTouch2(View og) {

    }
    /**
     * Builds a msgType 8 share notice and hands it to the share popup. It is stored through
     * sendMessage only when the popup's sure button fires, and it is not sent through
     * JimMessageManager here.
     */
    private void FENXIANG() {
        HashMap map = new HashMap<>();
        if (isVip) {
            map.put("vip", "1");
        } else {
            map.put("vip", "0");
        }

        final ChatBody chatBody = new ChatBody()
                .setFrom(getUserName())
                .setTo("admin")
                .setMsgType(8)
                .setChatType(1)
                .setGroup_id(model.getLiveId()+"")
                .setExtras(map)
                .setContent("分享了直播间");
        ShareUtil util = new ShareUtil(getActivity());
        util.setTitle(model.getTitle());
        util.setContent("");
        // The share link carries the live id and type=1 as query parameters.
        util.setUrl("https://www.liveapp.example/web/share/live.html?id="+model.getLiveId()+"&type=1");
        util.setImageUrl(model.getCoverImg());
        util.showBottomPopupWinLive(chatBody, new NumberPickerDialog.SureButtonClick() {
            @Override
            public void onSureButtonClick() {
                sendMessage(FastJsonUtil.toJSONString(chatBody));
            }
        });
    }
    @BindView(R.id.zan)
    ImageView zan;
    @BindView(R.id.iv_lwz)
    ImageView iv_lwz;
    /**
     * Sets the stored-state icon, view count and like count, then shows exactly one panel per type
     * and hides the rest, including the comment input ll_pinglun everywhere except type 1.
     */
    private void initUI() {
        sctype = model.getLikeFlag();//点赞标志 1收藏、2不收藏
        if(sctype == 1){
            iv_shoucang.setImageResource(R.mipmap.ic_yishoucang3);//1收藏、2不收藏
        }else{
            iv_shoucang.setImageResource(R.mipmap.ic_weishoucang3);//1收藏、2不收藏
        }
        tv_gkcs.setText("观看次数 "+model.getSeeNumber());
        List<Integer> drawables = new ArrayList<>();
        drawables.add(R.mipmap.ic_z1);
        drawables.add(R.mipmap.ic_z2);
        drawables.add(R.mipmap.ic_z3);
        drawables.add(R.mipmap.ic_z4);
        // A count already changed by dianzan or by a type-7 message keeps its value if initUI runs
        // again, instead of falling back to model.getLikeNumber().
        if(num == -1){
            num = model.getLikeNumber();
        }

        tv_dzs.setText(""+num);
        live_dianzan.addLikeImages(drawables);
        switch (type) {
            case 1://评论
                iv_dianzan.setVisibility(View.VISIBLE);
                llTaolun.setVisibility(View.VISIBLE);
                llJj.setVisibility(View.GONE);
                llZaixian.setVisibility(View.GONE);
                llBangdan.setVisibility(View.GONE);
                // The adapter wraps the application-wide message list itself, so additions made in
                // onMyEvent appear after notifyDataSetChanged without copying.
                adapter = new JimMessageAdapter(
                        ITopicApplication.getInstance().getJimList());
                View headerView = LayoutInflater.from(mContext).inflate(R.layout.chat_topview, null);
                adapter.addHeaderView(headerView);
                final LinearLayoutManager manager = new LinearLayoutManager(mContext);
                rv_recycle1.setLayoutManager(manager);
                rv_recycle1.setAdapter(adapter);
                ll_pinglun.setVisibility(View.VISIBLE);

                break;
            case 2://简介
                iv_dianzan.setVisibility(View.GONE);
                llTaolun.setVisibility(View.GONE);
                llJj.setVisibility(View.VISIBLE);
                llZaixian.setVisibility(View.GONE);
                llBangdan.setVisibility(View.GONE);
                tvTitle1.setText(model.getTitle());
                // If the begin time does not parse as a long or fails to format, the exception is
                // swallowed and tvLivtTime keeps its layout text.
                try{
                    tvLivtTime.setText("开播时间 "+ StringUtil.formatDateMinute22(
                            Long.parseLong(model.getExpectBeginTime()+"")));
                }catch (Exception e){}
                // The live hint is rendered as rich text inside the WebView.
                HtmlUtils.initRichText(mContext, webview,model.getLiveHint());
                ll_pinglun.setVisibility(View.GONE);
                break;
            case 3://在线人数
                iv_dianzan.setVisibility(View.GONE);
                llTaolun.setVisibility(View.GONE);
                llJj.setVisibility(View.GONE);
                llZaixian.setVisibility(View.VISIBLE);
                llBangdan.setVisibility(View.GONE);
                // zxrsList starts empty and is filled later by "ZAIXIANRENSHULIST" events.
                zxrsAdapter = new ZaixianAdapter(zxrsList);
                rv_recycle2.setLayoutManager(new LinearLayoutManager(mContext));
                rv_recycle2.setAdapter(zxrsAdapter);
                ll_pinglun.setVisibility(View.GONE);
                break;
            case 4://榜单
                iv_dianzan.setVisibility(View.GONE);
                llTaolun.setVisibility(View.GONE);
                llJj.setVisibility(View.GONE);
                llZaixian.setVisibility(View.GONE);
                llBangdan.setVisibility(View.VISIBLE);
                bdAdapter = new BangDanAdapter(mBangDanList);
                rv_recycle3.setLayoutManager(new LinearLayoutManager(mContext));
                rv_recycle3.setAdapter(bdAdapter);
                ll_pinglun.setVisibility(View.GONE);
                // The ranking is requested once, when this panel is set up; nothing shown here
                // reloads it later.
                initBangDan();//进来的时候加载一次
                break;
        }
    }
    /**
     * Replaces the ranking contents in place, so bdAdapter keeps the same list reference; a null
     * parse result leaves the previous entries shown.
     */
    private void initBangDan(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("liveId",model.getLiveId());
        map.put("currentUserId",getUserID());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/record/list", "", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                List<BangDianModel> moderList = FastJsonUtil.getList(result, BangDianModel.class);

                if(moderList!= null){
                    mBangDanList.clear();
                    mBangDanList.addAll(moderList);
                    bdAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(String message) {
                toast(message);
            }
        });
    }
    List<BangDianModel> mBangDanList = new ArrayList<>();
    List<OonlinUserModel> zxrsList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder1 = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder1.unbind();
    }

    int stopIndex = 0;
    /**
     * Counts calls and returns true on every second one: call 1 gives false, call 2 gives true,
     * call 3 gives false again.
     */
    public boolean handelStop(){
        stopIndex++;
        return stopIndex % 2 == 0;
    }

    /**
     * Starts from the cached VIP flag, so messages sent before isVip's callback still carry a
     * value; the callback overwrites it later.
     */
    boolean isVip = VipManager.getInstance().isVipCached(0);
    @Override
    protected void onMyEvent(EventMassage event) {
        if (event.getMassage().equals("LIVEJIMMESSAGE")) {
            MessageModel data = (MessageModel) event.getData();
            // Type-7 messages only update the like count and are never added to the chat list.
            // Other messages are appended unless the list already contains an equal one, which
            // keeps repeated deliveries out.
            if(data.getMsgType() != 7){
                if (!ITopicApplication.getInstance().getJimList().contains(data)) {
                    ITopicApplication.getInstance().getJimList().add(data);//消息
                }
            }else{//改变点赞数
                tv_dzs.setText(""+data.getContent());
                // Keeps num in step with the broadcast total, so a later initUI on this instance
                // shows it.
                num = Integer.parseInt(data.getContent());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (slideToBottom) {
                    // Scrolls to the position equal to the list size, and only while the user is
                    // at the bottom.
                    rv_recycle1.smoothScrollToPosition(ITopicApplication.getInstance().getJimList().size());
                }
            }

        }

        if(event.getMassage().equals("ZAIXIANRENSHULIST")){//仅在adapter已初始化时更新
            if(zxrsAdapter == null) return;
            List<OonlinUserModel> data = (List<OonlinUserModel>) event.getData();
            zxrsList.clear();
            zxrsList.addAll(data);
            zxrsAdapter.notifyDataSetChanged();
        }
        if (event.getMassage().equals("JIARUQUNZU")) {// 加入聊天室
            // Join notices go into the chat list only on the chat panel (type 1).
            if(type != 1) return;
            final String str = (String) event.getData();
            MessageModel mm = new MessageModel();
            mm.setChatType(1);
            mm.setContent(FastJsonUtil.getString(str,"nick")+"来了");
            String extras = FastJsonUtil.getString(str, "extras");
            // Quotes each "1" and "0" and renames vipFlag to vip, so the extras match the outgoing
            // shape; for example {"vipFlag":1} becomes {"vip":"1"}.
            extras = extras.replace("1","\"1\"").replace("0","\"0\"").replace("vipFlag","vip");
            mm.setExtras(extras);
            mm.setFrom("系统消息");
            mm.setGroupId(""+model.getLiveId());
            // msgType 15 with sender "系统消息" marks a join notice from the system instead of a user
            // message.
            mm.setMsgType(15);
            if (!ITopicApplication.getInstance().getJimList().contains(mm)) {
                ITopicApplication.getInstance().getJimList().add(mm);//消息
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (slideToBottom) {
                    rv_recycle1.smoothScrollToPosition(ITopicApplication.getInstance().getJimList().size());
                }
            }
        }

    }

    /**
     * Returns true only when at least one child is visible, the last visible position is the last
     * item, and scrolling is idle. For example, 20 items with position 19 visible while idle gives
     * true, but the same view mid-fling gives false.
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == recyclerView.SCROLL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An application-wide zanNum of 0 is treated as unset, so the count from initUI or events
        // stays shown.
        if(ITopicApplication.getInstance().zanNum != 0){
            tv_dzs.setText(""+ITopicApplication.getInstance().zanNum);
        }
        // Refreshes the chat list two seconds after resuming. The null check on rv_recycle1 covers
        // the view being unbound by onDestroyView during that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && ITopicApplication.getInstance().getJimList().size() != 0) {
                    if (rv_recycle1 == null){
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    if (slideToBottom) {
                        rv_recycle1.smoothScrollToPosition(ITopicApplication.getInstance().getJimList().size());
                    }
                }
            }
        }, 2000);
    }

    /**
     * 设置点赞数
     */
    public void setDianZan(String num){
        // Sets the text without updating num; because dianzan later parses this text, callers must
        // pass a plain integer string.
        tv_dzs.setText(num);
    }

}
