/*
 * Screen that lists recently played items. initView sets the title bar, creates an empty list and
 * hands it to a RecentlyPlayedAdapter, then starts the RecentlyPlayHttp request, passing this
 * activity to it. The three bar-related overrides all return true.
 */
package com.quavovo.latin100.activity;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.mall.httprequest.RecentlyPlayHttp;
import com.quavovo.latin100.adapter.RecentlyPlayedAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.LikeOrNowPalyBean;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class RecentlyPlayedActivity extends BaseActivity<RecentlyPlayHttp> {

    @BindView(R.id.my_rv)
    public XRecyclerView mMyRc;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    /**
     * The same list instance is given to mAdapter in initView, so anything added to it is what the
     * adapter sees, as long as the reference is not replaced.
     */
    public List<LikeOrNowPalyBean.ListBean> allListDatas;
    @BindView(R.id.tle_view)
    TitleView mTleView;
    public RecentlyPlayedAdapter mAdapter;


    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_recently_player;
    }

    @Override
    protected RecentlyPlayHttp initHttp() {
        return new RecentlyPlayHttp();
    }

    @Override
    protected void initView() {
        // The title is "最近播放" with white and blue colour resources, and an empty string for the
        // extra text argument.
        setTitle(mTleView, "最近播放", R.color.white_color, false, "", R.color.blue_color);
        // The list is created before the adapter so that the adapter holds this exact instance,
        // and both exist before the request starts.
        allListDatas = new ArrayList<>();
        mAdapter = new RecentlyPlayedAdapter(this, allListDatas);
        // getHttp() returns the request object built by initHttp. The activity itself is the
        // argument.
        getHttp().getHttp(this);

    }

    //清楚播放记录


    private void clearRecording() {

    }

}
