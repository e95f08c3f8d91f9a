/*
 * Shows a paged, pull-to-refresh list of fan records loaded from the fanLog endpoint for the
 * current user, 20 items per request. initView creates one backing list and adapter, then loads
 * the first page. Both pull-to-refresh and load-more go through getData: status 0 replaces the
 * list, and any other status appends to it. The inherited page counter advances only when a
 * request returns items. An event message can force a reload from page 1.
 */
package com.quavovo.latin100.activity.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.adapter.FansAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.FansInfo;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class FansActivity extends BaseActivity {
    @BindView(R.id.sr_layout)
    SmartRefreshLayout mSrLayout;
    @BindView(R.id.my_rc)
    RecyclerView mMyRc;
    @BindView(R.id.not_data)
    NoDataView not_data;
    @BindView(R.id.title_view)
    TitleView mTleView;

    private FansAdapter mAdapter;
    /**
     * The same list instance the adapter holds; it is changed in place and then notified, so
     * replacing it would detach it from the adapter.
     */
    private List<FansInfo> fansInfos;

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_live_broadcast;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        setTitle(mTleView, "粉丝", R.color.white_color, false);
        fansInfos = new ArrayList<>();
        mAdapter = new FansAdapter(fansInfos);
        RclViewHelp.initRcLmVertical(this, mMyRc, mSrLayout, mAdapter,
                new RclViewHelp.OnMyRefreshListener() {
                    @Override
                    public void onRefresh(int status) {
                        // A refresh starts again at page 1, while load-more keeps the current
                        // page.
                        if (status == 0)
                            page = 1;
                        getData(status);
                    }
                });
        page = 1;
        getData(0);
    }

    private void getData(int staust) {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("limit",  "20");
        map.put("uid", Constant.getUserID());
        // Stops the refresh indicator as soon as the request is sent; the callbacks also finish it
        // when the response arrives.
        mSrLayout.finishRefresh();
        OkHttpHelper.getInstance().getNew("https://www.campus-app.example/api/shopHome/fanLog", map, this, new CompleteNewCallback(String.class) {

            @Override
            public void onSuccess(Response response, String msg, String message) {

                // Old items are cleared only when a refresh response arrives, so they stay visible
                // while the request runs.
                if (staust == 0) {
                    fansInfos.clear();
                }
                List<FansInfo> fansInfosTemp = new ArrayList<>();
                String list = FastJsonUtil.getString(msg,"list");
                if (!StringUtil.isEmpty(list)) {
                    fansInfosTemp = FastJsonUtil.getList(list, FansInfo.class);
                    if (fansInfosTemp != null && fansInfosTemp.size() > 0) {
                        fansInfos.addAll(fansInfosTemp);
                        // The page advances only when items arrive; an empty page leaves it, so
                        // the next load-more asks for the same page again.
                        page++;
                    }
                }
                mAdapter.notifyDataSetChanged();

                // Ends whichever indicator matches the request type.
                if (staust == 0) {
                    mSrLayout.finishRefresh();
                } else {
                    mSrLayout.finishLoadmore();
                }
                // The no-data view reflects the whole list, not just the last page.
                if (fansInfos == null || fansInfos.size() == 0) {
                    not_data.setVisibility(View.VISIBLE);
                    not_data.setData(NoDataView.NotData.NOT_DATA);
                } else {
                    not_data.setVisibility(View.GONE);
                }
            }

            // A failure keeps the current items and page, shows the error text and only stops the
            // indicator.
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                toast(e.getMessage());
                if (staust == 0) {
                    mSrLayout.finishRefresh();
                } else {
                    mSrLayout.finishLoadmore();
                }
            }
        });


    }

    @Override
    public void onEvent(EventMassage massage) {
        String meg = massage.getMassage();
        switch (meg) {
            // Any other message is ignored; this one reloads from page 1 and replaces the list.
            case "REFRESH_GRUOP":
                page = 1;
                getData(0);
                break;
        }
    }
}
