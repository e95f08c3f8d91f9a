/*
 * Loads the details of one live broadcast and fills the page with them. The broadcast id from the
 * "id" argument and the signed-in user id are sent to the live-detail endpoint. The response is
 * parsed into LiveBroadcastInfo, kept in a field and written into the title, intro, start time and
 * image views. A tap on the share icon sends the "SHARE_LIVE" message through sendMassage.
 */
package com.quavovo.latin100.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.bean.LiveBroadcastInfo;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import onez.latin100.R;

/**
 * 直播详情页面
 */
public class LiveDetailFragment extends BaseFragment {

    @BindView(R.id.img_user_heard)
    ImageView mImgUserHeard;
    @BindView(R.id.llay_head)
    RelativeLayout mLlayHead;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_attention)
    TextView mTvAttention;
    @BindView(R.id.tv_content_title)
    TextView mTvContent;
    @BindView(R.id.tv_play_time)
    TextView mTvPlayTime;
    @BindView(R.id.tv_live_content)
    TextView mTvLiveContent;
    @BindView(R.id.img_share)
    ImageView mImgShare;
    @BindView(R.id.img_live_content)
    ImageView mImgLiveContent;
    private String id;
    private LiveBroadcastInfo info;

    @Override
    public void initBundle(Bundle bundle) {
        // Defaults to "", which is sent as the id if the argument is missing.
        id = bundle.getString("id", "");
    }

    @Override
    protected void initView() {
        getDetail();
    }

    /**
     * 获取详情
     */
    private void getDetail() {
        Map<String, String> prams = new HashMap<>();
        prams.put("id", id);
        prams.put("uid", Constant.getUserID());
        // The fragment itself is passed with the request, along with the parameter map.
        OkHttpHelper.getInstance().getNew("https://www.app-server.example/api/shopHome/liveDetail", prams, this, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String s, String md5) {
                info = FastJsonUtil.getObject(s, LiveBroadcastInfo.class);
                // If the response does not parse, no view is touched and the layout's defaults
                // stay.
                if (info != null) {
                    setViewData(info);
                }
            }
        });
    }

    /**
     * 给页面赋值
     */
    private void setViewData(LiveBroadcastInfo info) {
        // An empty title or intro shows as an empty string.
        mTvContent.setText(StringUtil.isEmpty(info.getTitle()) ? "" : info.getTitle());
        mTvLiveContent.setText(StringUtil.isEmpty(info.getIntro()) ? "" : info.getIntro());
        mTvPlayTime.setText("开播时间 " + info.getCtime());
        // The intro image loads with no placeholder, so the view stays blank until the image
        // arrives.
        GlideLoadImageUtils.glideNoPlaceholderImage(getContext(), info.getIntro_img(), mImgLiveContent);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_live_detail;
    }


    @OnClick({R.id.tv_attention, R.id.img_share})
    public void onViewClicked(View view) {
        // Only the two ids bound in the ViewBinding reach this switch.
        switch (view.getId()) {
            case R.id.tv_attention:
                attentionUser();
                break;
            case R.id.img_share:
                sendMassage("SHARE_LIVE");
                break;
        }
    }

    private void attentionUser() {

    }
}
