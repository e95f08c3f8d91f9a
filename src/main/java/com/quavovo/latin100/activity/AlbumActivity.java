/*
 * Shows a swipeable album pager with five tabs. Each tab is a separate album fragment that
 * receives its tab index as "type". The tab strip takes its labels from the adapter titles, so the
 * order of titel fixes both the tab text and the type each fragment gets.
 */
package com.quavovo.latin100.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.quavovo.latin100.activity.fragment.AlbumFragment;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XViewPage;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class AlbumActivity extends BaseActivity {


    @BindView(R.id.tab_layout)
    XTabLayout mTabLayout;

    @BindView(R.id.my_vp)
    XViewPage mMyVp;
    @BindView(R.id.tleView)
    TitleView mTleView;

    private XViewPageAdapter mAdapter;
    private List<Fragment> fgList;
    /**
     * The array index is the type value; for example, "活动" at index 2 makes a fragment with type
     * 2.
     */
    private String[] titel = new String[]{"全部", "赛事", "活动", "舞者", "其他"};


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
        return R.layout.activity_album;
    }

    @Override
    protected void initView() {
        setTitle(mTleView, "相册", R.color.white_color, false);


        fgList = new ArrayList<>();
        //标题
        for (int i = 0; i < titel.length; i++) {
            AlbumFragment ft = new AlbumFragment();
            Bundle bundle = new Bundle();
            // The fragment is told its tab position, from 0 to 4, through its arguments.
            bundle.putInt("type", i);
            ft.setArguments(bundle);
            fgList.add(ft);
        }

        //内容

        mAdapter = new XViewPageAdapter(getSupportFragmentManager(), fgList, titel);
        mMyVp.setAdapter(mAdapter);
        mMyVp.setScroll(true);
        // Must come after setAdapter, because the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mMyVp);
        // With five pages, a limit of 5 keeps every fragment alive, so switching tabs never
        // recreates one.
        mMyVp.setOffscreenPageLimit(5);


    }


}
