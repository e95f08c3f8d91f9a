/*
 * Search screen with a tab bar over six result pages: users, posts, music, video, courses and
 * goods, each one a fragment. initXXView reads an optional starting query and tab index from the
 * intent extras, builds the pager and tab bar, attaches the text listeners, then creates the
 * fragments and selects the starting tab. Each edit of the search field pushes the text into every
 * page. The keyboard's search action, or the button when it does not read 取消, calls submitSearch,
 * which refreshes every page whose view exists. Resume, pause, destroy and back events are
 * forwarded to the DynamicFragment.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.fragment.DynamicFragment;
import com.quavovo.latin100.activity.fragment.MusicSearchFragment;
import com.quavovo.latin100.activity.fragment.NewOnlineCourseFragment;
import com.quavovo.latin100.activity.fragment.SearchMallFragment;
import com.quavovo.latin100.activity.fragment.UserMemberFragment;
import com.quavovo.latin100.activity.fragment.VideoSearchFragment;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.views.XViewPage;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

/**
 * 搜索
 */
public class SearchNewActivity extends BaseActivity {

    @BindView(R.id.img_heard)
    ImageView mImgHeard;
    @BindView(R.id.tv_new_search)
    TextView mTvNewSearch;
    @BindView(R.id.llayout_title)
    LinearLayout mLlayoutTitle;
    @BindView(R.id.tab_layout)
    XTabLayout mTabLayout;
    @BindView(R.id.my_vp)
    XViewPage mMyVp;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.view_line)
    View mViewLine;
    private XViewPageAdapter mAdapter;
    private List<Fragment> fgList;
    private UserMemberFragment mUserMemberFragment;
    private DynamicFragment mDynamicFragment;
    private MusicSearchFragment mMusicSearchFragment;
    private VideoSearchFragment mVideoListFragment;
    private NewOnlineCourseFragment mNewOnlineCourseFragment;
    private SearchMallFragment mMallGoodsFragment;
    /**
     * The tab labels follow the order in which addFragment adds pages, so title[i] labels
     * fgList[i]. type indexes the same positions.
     */
    private String[] title = {"用户", "动态", "音乐", "视频", "课程", "商品"};
    /**
     * Starting query from the "search" extra. It stays "" when there are no extras, and it is
     * passed on to the goods page's arguments.
     */
    private String searchData = "";
    /**
     * Index of the tab to open first, read from the "type" extra. It defaults to 0, the users
     * page.
     */
    private int type = 0;


    @Override
    protected boolean isRotatWindow() {
        return true;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_search_new;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected void initXXView() {
        // Without extras the field starts empty and the pager opens on page 0.
        if (getIntent().getExtras() != null) {
            mEtSearch.setFocusable(true);
            mEtSearch.setFitsSystemWindows(true);
            searchData = getIntent().getExtras().getString("search", "");
            type = getIntent().getExtras().getInt("type", 0);
            // setText runs before initListener attaches the TextWatcher, so the prefilled query
            // does not reach the fragments through afterTextChanged. They get it from their
            // arguments instead.
            mEtSearch.setText(searchData);
        }
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        // Puts the cursor after any prefilled text.
        mEtSearch.setSelection(mEtSearch.length());
        HeightBarViewUtil.barHeight(this, mViewLine);
        fgList = new ArrayList<>();
        // The adapter is built over the still-empty fgList. addFragment fills that list and then
        // notifies the adapter.
        mAdapter = new XViewPageAdapter(getSupportFragmentManager(), fgList, title);
        mMyVp.setScroll(true);
        mMyVp.setAdapter(mAdapter);
        // A limit of 7 is more than the six pages, so no page is released for being off screen
        // once created.
        mMyVp.setOffscreenPageLimit(7);
        mTabLayout.setupWithViewPager(mMyVp);

        initListener();
        addFragment();
        // Any exception from selecting the starting tab is swallowed, and the pager stays where it
        // was.
        try {
            mMyVp.setCurrentItem(type);
        } catch (Exception e) {

        }
    }

    /**
     * Pages must be added in the same order as title. Changing the order changes which label, and
     * which type value, maps to each page.
     */
    private void addFragment() {
        mUserMemberFragment = new UserMemberFragment();
        // The user page and the music page receive the activity's own extras unchanged, including
        // any "search" and "type" values.
        mUserMemberFragment.setArguments(getIntent().getExtras());
        fgList.add(mUserMemberFragment);

        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        mDynamicFragment = new DynamicFragment();
        mDynamicFragment.setArguments(bundle);
        fgList.add(mDynamicFragment);

        mMusicSearchFragment = new MusicSearchFragment();
        mMusicSearchFragment.setArguments(getIntent().getExtras());
        fgList.add(mMusicSearchFragment);

        mVideoListFragment = new VideoSearchFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 1);
        mVideoListFragment.setArguments(bundle1);
        fgList.add(mVideoListFragment);

        mNewOnlineCourseFragment = new NewOnlineCourseFragment();
        bundle.putInt("viewType", 1);
        mNewOnlineCourseFragment.setArguments(bundle);
        fgList.add(mNewOnlineCourseFragment);

        mMallGoodsFragment = new SearchMallFragment();
        Bundle bundleMall = new Bundle();
        bundleMall.putString("search", searchData);
        mMallGoodsFragment.setArguments(bundleMall);
        fgList.add(mMallGoodsFragment);
        // Notifying once after all six pages are added lets the pager and the tab bar created by
        // setupWithViewPager pick them all up.
        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Returning false leaves the editor's
                // default handling in place as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                }
                return false;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including clearing the field to "". Each page is
                // null-checked, and the course page is updated through refresh() rather than
                // setSearch().
                if (mUserMemberFragment != null) {
                    mUserMemberFragment.setSearch(s.toString());
                }
                if (mDynamicFragment != null) {
                    mDynamicFragment.setSearch(s.toString());
                }
                if (mMusicSearchFragment != null) {
                    mMusicSearchFragment.setSearch(s.toString());
                }
                if (mVideoListFragment != null) {
                    mVideoListFragment.setSearch(s.toString());
                }
                if (mNewOnlineCourseFragment != null) {
                    mNewOnlineCourseFragment.refresh(s.toString());
                }
                if (mMallGoodsFragment != null) {
                    mMallGoodsFragment.setSearch(s.toString());
                }

            }
        });

    }


    @OnClick(R.id.tv_new_search)
    public void onViewClicked() {
        // The button's current text decides its role. When it reads 取消, the keyboard is closed and
        // the screen finishes without searching.
        if (mTvNewSearch.getText().toString().equals("取消")) {
            RegularCheckUtil.closeKeyboard(this);
            finish();
        } else {
            submitSearch();
        }

    }

    /**
     * 确定提交搜索内容
     */
    private void submitSearch() {
        String searchContent = mEtSearch.getText().toString();
        // A page is skipped if its view has not been created yet or it has no request object. Only
        // pages already shown get an immediate refresh.
        if (mUserMemberFragment != null && mUserMemberFragment.getView() != null
                && mUserMemberFragment.getHttp() != null) {
            mUserMemberFragment.getHttp().refush(searchContent);
        }
        if (mDynamicFragment != null && mDynamicFragment.getView() != null
                && mDynamicFragment.getHttp() != null) {
            mDynamicFragment.getHttp().refush(searchContent);
        }
        if (mMusicSearchFragment != null && mMusicSearchFragment.getView() != null
                && mMusicSearchFragment.getHttp() != null) {
            mMusicSearchFragment.getHttp().refush(searchContent);
        }
        if (mVideoListFragment != null && mVideoListFragment.getView() != null
                && mVideoListFragment.getHttp() != null) {
            mVideoListFragment.getHttp().refush(searchContent);
        }
        // The course and goods pages have no request-object check. They use their own
        // refreshData() and submitSearch() methods instead.
        if (mNewOnlineCourseFragment != null && mNewOnlineCourseFragment.getView() != null) {
            mNewOnlineCourseFragment.refreshData(searchContent);
        }
        if (mMallGoodsFragment != null && mMallGoodsFragment.getView() != null) {
            mMallGoodsFragment.submitSearch(searchContent);
        }
        hideKeyboard(mEtSearch);
    }

    /**
     * Opens HomePageActivity for the chosen user, passing the id, name and avatar under the
     * hisUserId, hisName and hisAvatar keys.
     */
    @Override
    public void jumpToHisInfoActivity(String userId, String userName, String userAvatar) {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("hisAvatar", userAvatar);
        intent.putExtra("hisUserId", userId);
        intent.putExtra("hisName", userName);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDynamicFragment != null) {
            mDynamicFragment.onXResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The DynamicFragment is told first, while the activity has not yet run its own onDestroy.
        if (mDynamicFragment != null) {
            mDynamicFragment.onXDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDynamicFragment != null) {
            mDynamicFragment.onXPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The DynamicFragment is notified on every back press. After that, if GSYVideoManager
        // leaves a full-screen video window, the press is consumed. Otherwise the default back
        // handling runs.
        if (mDynamicFragment != null) {
            mDynamicFragment.onXBackPressed();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }
}
