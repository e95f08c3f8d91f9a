/*
 * Shows a paged list of live broadcasts. initView sets up the title bar, the adapter and the
 * pull-to-refresh and load-more listeners, and initData requests the first page. getData requests
 * the live list endpoint and, on success, either replaces (refresh) or appends (load more) the
 * shared liveBroadcastInfoList that the adapter displays. The page counter and pageNum together
 * decide whether another load-more request is sent.
 */
package com.quavovo.latin100.activity;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.adapter.LiveBroadcastAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.LiveBroadcastInfo;
import com.quavovo.latin100.enums.IconEnum;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * @Description: 直播
 */
public class LiveBroadcastActivity extends BaseActivity{

    @BindView(R.id.mMyRc)
    XRecyclerView mMyRc;
    @BindView(R.id.sr_layout)
    SmartRefreshLayout mSrLayout;

    @BindView(R.id.mTleView)
    TitleView mTleView;


    /**
     * Page number of the latest request; load more goes ahead only while page is greater than it.
     */
    private int pageNum=1;
    private LiveBroadcastAdapter mAdapter;
    /**
     * Shared with mAdapter by reference and changed in place before notifyDataSetChanged, so it
     * must not be reassigned after initView.
     */
    private List<LiveBroadcastInfo> liveBroadcastInfoList;
    private final GestureNavigation gestureNavigation = new GestureNavigation();
    @Override
    protected void onPostResume() {
        super.onPostResume();
        gestureNavigation.applyWindow(this);
    }
    @Override
    protected int initContentView() {
        return R.layout.activity_live_broadcast;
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
    protected void initView() {
        if (GestureNavigation.isSupported()){
            immersionBar.fullScreen(true);
        }
        gestureNavigation.installScrollableContent(this);
        mTleView.build(new TitleView.Builder().setTitleStr("直播").setTitleBackgound(R.color.white_color).setImmersionBar(true).setBackGons(false)
                .setIconEnum(IconEnum.LEFT)
                .setBackImg(R.drawable.back_chevron)
                .setRightStr("我要直播").setRigthTextColor(R.color.black_2).setRightTextIcon(R.mipmap.wyzb)
                .setDrawablePadding(6))
                .setOnRightTitleClickListener(new TitleView.OnRightTitleClickListener() {
                    @Override
                    public void onRightTitle() {
                    }
                }).refreshUI();
        liveBroadcastInfoList = new ArrayList<>();
        mAdapter = new LiveBroadcastAdapter(this, liveBroadcastInfoList);
        // Status 0 is a pull-to-refresh, which restarts at page 1; any other status loads the
        // current page and appends it.
        RclViewHelp.initRcLmVertical(this, mMyRc, mSrLayout, mAdapter, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int staust) {
                if (staust == 0)
                    page = 1;
                getData(staust,page);
            }
        });
        mMyRc.setPageSize(20).loadMore(new OnCallBackListener() {
            @Override
            public void callBack(Object o) {
                // Example: after page 1 returns items, page is 2 and pageNum is 1, so this calls
                // getData(1, 2); if page 2 returns nothing, page stays 2, equal to pageNum, and
                // later scrolls send no request.
                if (page>pageNum){
                    getData(1,page);
                }
            }
        });

    }


    @Override
    protected void initData() {
        page = 1;
        getData(0,page);

    }

    /**
     * staust 0 means refresh and any other value means append; the request sends the page field,
     * which every caller has just passed in as pageNum.
     */
    private void getData(final int staust, int pageNum) {
        this.pageNum=pageNum;
        Map<String ,String> map = new HashMap<>();
        map.put("page",page+"");
        map.put("limit","20");
        mSrLayout.finishRefresh();
        OkHttpHelper.getInstance().getNew("https://www.shop-api.example/api/shopHome/live_list", map, this, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String results, String msg) {
                // The list is cleared only once a refresh succeeds, so a failed refresh keeps the
                // old items on screen.
                if (staust==0){
                    liveBroadcastInfoList.clear();
                }
                String liveBroadcastInfoString = FastJsonUtil.getString(results,"list");
                if (!StringUtil.isEmpty(liveBroadcastInfoString)) {
                    List<LiveBroadcastInfo> liveBroadcastInfos = FastJsonUtil.getList(liveBroadcastInfoString, LiveBroadcastInfo.class);
                    // page advances only when items arrived, which stops load more at the end of
                    // the data.
                    if (liveBroadcastInfos!=null&&liveBroadcastInfos.size()>0){
                        liveBroadcastInfoList.addAll(liveBroadcastInfos);
                        page++;
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (staust == 0)
                mSrLayout.finishRefresh();
                else
                mSrLayout.finishLoadmore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                toast(e.getMessage());
                if (staust == 0)
                    mSrLayout.finishRefresh();
                else {
                    mSrLayout.finishLoadmore();
                    // Lowering pageNum below page after a failed load more lets the next scroll
                    // retry the same page.
                    LiveBroadcastActivity.this.pageNum = page - 1;
                }
            }
        });
    }

    @Override
    public void onEvent(EventMassage event) {
        switch (event.getMassage()) {
            // Reloads from the first page when this event arrives.
            case "REFRESH_GRUOP":
                page=1;
                getData(0,page);
                break;
        }
    }

}
