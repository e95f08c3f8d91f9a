/*
 * Shows one tab per dance category, plus an extra leading tab, in a swipeable pager. A bundle type
 * of 0 gives the liked screen; any other value gives the download screen with a right-hand edit
 * toggle. initBundle must run before initView, because initView builds the tab titles and one
 * MyLikeFragment per title from the list that initBundle fills. Both the edit toggle and the
 * DELETE_SUCCESS event change the right-hand label, and the toggle also broadcasts VIDEO_DOWNLOAD
 * or VIDEO_DOWNLOAD_SUCCESS.
 */
package com.quavovo.latin100.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.quavovo.latin100.activity.fragment.MyLikeFragment;
import com.quavovo.latin100.activity.mall.httprequest.MyLikeAndDownloadHttp;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.Dance;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XViewPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

/*
* 我的喜欢
* 我的下载
*
*
* */
public class MyLikeAndDownLoadActivity extends BaseActivity<MyLikeAndDownloadHttp> {

    @BindView(R.id.tb_layout)
    XTabLayout mTbLayout;
    @BindView(R.id.my_vp)
    XViewPage mMyVp;

    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tle_view)
    TitleView mTleView;


    private String[] title;
    private int type = 0;
    private List<Fragment> mFgList;
    private XViewPageAdapter mAdapter;
    /**
     * Replaced in initBundle by a list whose first entry is the added tab with id "0".
     */
    private List<Dance> allDancerList=new ArrayList<>();

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A missing type defaults to 0, which selects the liked screen.
        type = bundle.getInt("type", 0);
        allDancerList = new ArrayList<>();
        // The entry with id "0" goes in before the bundle's categories, so index 0 of the titles
        // and fragments is always this tab. With 3 categories, the pager gets 4 pages.
        Dance dance = new Dance("0", "全部", false);
        allDancerList.add(dance);
        // Requires tabList in the bundle, holding Dance items.
        allDancerList.addAll((List<Dance>) bundle.getSerializable("tabList"));
        Log.e("======", allDancerList.size() + "");
    }

    @Override
    protected MyLikeAndDownloadHttp initHttp() {
        return new MyLikeAndDownloadHttp();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_my_like;
    }

    @Override
    protected void initView() {
        if (type == 0) {
            setTitle(mTleView, "我的喜欢", R.color.white_color, false);
        } else {
            setTitle(mTleView, "我的下载", R.color.white_color, false, "编辑", R.color.blue_color);
        }
        // Titles are copied in list order, so title[i], fragment i and allDancerList.get(i) all
        // describe the same category.
        title = new String[allDancerList.size()];

        for (int i = 0; i < allDancerList.size(); i++) {
            title[i] = allDancerList.get(i).getName();
        }

        mFgList = new ArrayList<>();
        addFragment();
        mAdapter = new XViewPageAdapter(getSupportFragmentManager(), mFgList, title);
        mMyVp.setAdapter(mAdapter);
        mMyVp.setScroll(true);
        // On the liked screen every page stays loaded, since the limit equals the page count (4
        // for 4 tabs). The download screen keeps only one page on each side of the current one.
        mMyVp.setOffscreenPageLimit(type == 0 ? title.length : 1);
        mTbLayout.setupWithViewPager(mMyVp);
    }

    private void addFragment() {
        for (int i = 0; i < title.length; i++) {
            //每个分类一个fragment
            MyLikeFragment myLikeFragment = new MyLikeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putInt("type", type);
            bundle.putString("id", allDancerList.get(i).getId());
            // Each fragment receives the whole category list along with its own index, the screen
            // type and its category id.
            bundle.putSerializable("tabList", (Serializable) allDancerList);
            myLikeFragment.setArguments(bundle);
            mFgList.add(myLikeFragment);
        }
    }

    @Override
    protected void initListener() {
        mTleView.setOnBackClickListener(new TitleView.OnBackClickListener() {
            @Override
            public void onBack() {
                RegularCheckUtil.closeKeyboard(MyLikeAndDownLoadActivity.this);
                finish();
            }
        });

        mTleView.setOnRightTitleClickListener(new TitleView.OnRightTitleClickListener() {
            @Override
            public void onRightTitle() {
                // The label text holds the toggle state. "编辑" switches to "完成" and sends
                // VIDEO_DOWNLOAD; any other text switches back to "编辑" and sends
                // VIDEO_DOWNLOAD_SUCCESS.
                if ("编辑".equals(mTvRight.getText().toString().trim())) {
                    mTvRight.setText("完成");
                    sendMassage("VIDEO_DOWNLOAD");
                } else {
                    mTvRight.setText("编辑");
                    sendMassage("VIDEO_DOWNLOAD_SUCCESS");
                }
            }
        });

    }

    @Override
    protected void initEvent(EventMassage event) {
        String massage = event.getMassage();
        switch (massage) {
            case "DELETE_SUCCESS":
                // The DELETE_SUCCESS data must be a Boolean: true resets the label to "编辑", and
                // false sets it to "完成".
                mTvRight.setText(((Boolean) event.getData()) ? "编辑" : "完成");
                break;
        }

    }
}
