/*
 * Shows a topic feed screen: an ad banner loaded from the server, a drop-down menu, and four
 * tabbed TopicHomeFragment lists inside a collapsible ScrollableLayout with pull-to-refresh.
 * onActivityCreated sets things up in order: it starts the ad request and builds the menu, looks
 * up views, attaches button listeners, then builds or recovers the four list fragments and
 * connects pager, tab strip, scroll helper and refresh frame. A pull-to-refresh asks the visible
 * fragment to reload its first page, and that fragment reports back through
 * onRequireFirstPageDateFinish to close the header. onXPause, onXDestroy and onBackPressed forward
 * video handling to the fragment at the pager's current index.
 */
package com.quavovo.latin100.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.quavovo.latin100.activity.DynamicActivity;
import com.quavovo.latin100.activity.SearchTopicActivity;
import com.quavovo.latin100.activity.common.BaseFragment;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.mine.CommentRootActivity;
import com.quavovo.latin100.bean.ADBean;
import com.quavovo.latin100.bean.ADListResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.quavovo.latin100.views.scrollablelayout.MyFragmentPagerAdapter;
import com.quavovo.latin100.views.scrollablelayout.PagerSlidingTabStrip;
import com.quavovo.latin100.views.scrollablelayout.ScrollableHelper;
import com.quavovo.latin100.views.scrollablelayout.ScrollableLayout;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import onez.latin100.R;

public class TopicRootFragment extends BaseFragment implements TopicHomeFragment.RequireFirstPageDateFinishListener {

    /**
     * Created in initFragmentPager, so it is null until then; refreshAfterPublish checks for that,
     * but onRequireFirstPageDateFinish does not.
     */
    private PtrSimpleFrameLayout mPtrFrame;

    private ViewPager mViewPager;

    private ScrollableLayout mScrollLayout;

    /**
     * Built by initMenu during initView and shown from the "more" button, so initView must run
     * before that button can be tapped.
     */
    private TopRightMenu mTopRightMenu;

    /**
     * The field numbers are not tab positions: the pager order is fragment1, fragment4, fragment2,
     * fragment3 (indices 0 to 3), and every index-based switch below follows that order.
     */
    TopicHomeFragment fragment1;
    TopicHomeFragment fragment2;
    TopicHomeFragment fragment3;
    TopicHomeFragment fragment4;

    private View mViewIndex;

    public TopicRootFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_home_root, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: mViewPager is assigned only after initView, and initFragmentPager
        // dereferences it, so it must come after the lookup on the next line.
        initView(savedInstanceState);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mViewIndex = (View)getView().findViewById(R.id.view_index);
        HeightBarViewUtil.barHeight(getContext(),mViewIndex);
        initListener();
        initFragmentPager(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {

        initProgressDialog();
        initMenu();
        // The view and activity are captured so the async callback can tell whether the fragment's
        // view or host was replaced while the request was in flight.
        final View requireView = getView();
        final Activity requireActivity = getActivity();

        // banner
        final Banner banner = requireView.findViewById(R.id.banner);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Gives the banner a 16:9 ratio using integer division, e.g. a 1080 px wide display yields
        // 1080 * 9 / 16 = 607 px; the existing layout params object is changed in place.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = screenWidth * 9 / 16;
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader());
        Map<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        OkHttpHelper.getInstance().get("https://www.app-server.example/api/home/getadlist", params,
                new CompleteCallback<ADListResponse>(ADListResponse.class) {
                    @Override
                    public void onComplete(Response response, final ADListResponse adResponse) {
                        // Drops the response if the fragment was detached, its view recreated, its
                        // host replaced, or the host is finishing or destroyed, so a late reply
                        // never touches a stale Banner.
                        if (!isAdded() || TopicRootFragment.this.getView() != requireView ||
                                TopicRootFragment.this.getActivity() != requireActivity || requireActivity.isFinishing() || requireActivity.isDestroyed() )
                            return;
                        if (adResponse.isSuccess()) {
                            // The item list is kept final so the click listener can index it with
                            // the banner position; images and titles are built in parallel with
                            // one entry per item, titles all empty.
                            final List<ADBean> list= adResponse.getData().getItems();
                            List<String> images = new ArrayList<>();
                            List<String> titles = new ArrayList<>();
                            for (ADBean adBean : list) {
                                images.add(adBean.getPictureurl());
                                titles.add("");
                            }
                            banner.setImages(images);
                            banner.setBannerTitles(titles);
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // The three checks are independent, not else-if: an item
                                    // carrying both a topic id and a course id starts two
                                    // activities. An id of "0" counts as no link, and a web URL
                                    // must be longer than 5 characters.
                                    if (!TextUtils.isEmpty(list.get(position).getTopicid()) && !list.get(position).getTopicid().equals("0")) {
                                        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                                        intent.putExtra("topicId", list.get(position).getTopicid());
                                        startActivity(intent);
                                    }
                                    if (!TextUtils.isEmpty(list.get(position).getCourseid()) && !list.get(position).getCourseid().equals("0")) {
                                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                                        intent.putExtra("courseid", list.get(position).getCourseid());
                                        startActivity(intent);
                                    }
                                    if (!TextUtils.isEmpty(list.get(position).getWeburl()) && list.get(position).getWeburl().length() > 5) {
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", list.get(position).getWeburl());
                                        startActivity(intent);
                                    }
                                }
                            });
                            // Started only after images, titles and the click listener are set,
                            // and only on a successful response; on failure the banner stays
                            // empty.
                            banner.start();
                        }
                    }
                });
    }

    private void initMenu() {
        mTopRightMenu = new TopRightMenu(getActivity());
        mTopRightMenu
                .setHeight(280)
                .showIcon(true)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuItem(new MenuItem( R.mipmap.zanh,"我的点赞  "))
                .addMenuItem(new MenuItem( R.mipmap.pinglun,"我的评论  "))
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // checkLogined comes from BaseFragment; when it returns false the tap does
                        // nothing here.
                        if (!checkLogined())
                            return;
                        // Both entries open CommentRootActivity with viewType 0 and two request
                        // maps: params0 targets the member's topic list by memberid, params1
                        // targets the course list with a single filter flag. The Serializable
                        // casts pick the putExtra overload, since the Map interface itself is not
                        // Serializable.
                        if (position == 0) {
                            Intent intent = new Intent(getActivity(), CommentRootActivity.class);
                            intent.putExtra("title", "我的点赞");
                            intent.putExtra("viewType", 0);
                            Map<String,String> params0 = new HashMap<>();
                            params0.put("api","topic/getpraiselist");
                            params0.put("memberid", getUserID());
                            intent.putExtra("params0", (Serializable)params0);
                            Map<String,String> params1 = new HashMap<>();
                            params1.put("api","period/course_list");
                            params1.put("onlypraise","1");
                            intent.putExtra("params1", (Serializable)params1);
                            startActivity(intent);
                        }
                        else if (position == 1) {
                            Intent intent = new Intent(getActivity(), CommentRootActivity.class);
                            intent.putExtra("title", "我的评论");
                            intent.putExtra("viewType", 0);
                            Map<String,String> params0 = new HashMap<>();
                            params0.put("api","topic/getmycommentedlist");
                            params0.put("memberid", getUserID());
                            intent.putExtra("params0", (Serializable)params0);
                            Map<String,String> params1 = new HashMap<>();
                            params1.put("api","period/course_list");
                            params1.put("onlycomment","1");
                            intent.putExtra("params1", (Serializable)params1);
                            startActivity(intent);
                        }
                    }
                });
    }

    private void initListener() {
        getView().findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
                intent.putExtra("isTopicRoot",true);
                startActivity(intent);
            }
        });

        getView().findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        getView().findViewById(R.id.img_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the host to be DynamicActivity; any other host makes this cast throw
                // ClassCastException.
                DynamicActivity activity = (DynamicActivity)getActivity();
                activity.showPublishWindow();
            }
        });

        getView().findViewById(R.id.img_more_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored on the same "more" button, with a fixed horizontal offset of -225 and
                // no vertical offset.
                mTopRightMenu.showAsDropDown(getView().findViewById(R.id.img_more_item), -225, 0);
            }
        });
    }

    private void initFragmentPager(Bundle savedInstanceState) {

        mScrollLayout = (ScrollableLayout) getView().findViewById(R.id.scrollableLayout);
        PagerSlidingTabStrip pagerStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.pagerStrip);

        if (savedInstanceState != null && getChildFragmentManager().getFragments() != null) {
            
            LogUtil.e("Root init 重新启动 +size = " + getChildFragmentManager().getFragments().size());
            getChildFragmentManager().beginTransaction();
        }

        // On recreation the child fragment manager already holds the restored pages, read back by
        // index in pager order (0 to fragment1, 1 to fragment4, 2 to fragment2, 3 to fragment3).
        // This assumes its first four fragments are exactly those pages, all TopicHomeFragment.
        if (savedInstanceState != null && getChildFragmentManager().getFragments() != null
                && getChildFragmentManager().getFragments().size() > 0) {
            fragment1 = (TopicHomeFragment) getChildFragmentManager().getFragments().get(0);
            fragment4 = (TopicHomeFragment) getChildFragmentManager().getFragments().get(1);
            fragment2 = (TopicHomeFragment) getChildFragmentManager().getFragments().get(2);
            fragment3 = (TopicHomeFragment) getChildFragmentManager().getFragments().get(3);
        }
        else {
            fragment1 = new TopicHomeFragment();
            fragment2 = new TopicHomeFragment();
            fragment3 = new TopicHomeFragment();
            fragment4 = new TopicHomeFragment();
        }

        // 设置各页Fragment的请求参数
        HashMap<String,String> params4 = new HashMap<>();
        params4.put("onlyhot","1");
        // Each page gets its filter twice: assigned to the params field and stored in its
        // arguments Bundle under "params". This tab's only filter is onlyhot=1.
        fragment4.params = params4;
        Bundle bundle4 = new Bundle();
        bundle4.putSerializable("params", (Serializable)params4);
        fragment4.setArguments(bundle4);
        // All four pages register this fragment as their first-page listener, so whichever page
        // finishes loading closes the shared refresh header.
        fragment4.setOnRequireFirstPageDateFinishListener(this);

        HashMap<String,String> params = new HashMap<>();
        // An empty map means no filter, which gives the first tab its unfiltered list.
        fragment1.params = params;
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("params", (Serializable)params);
        fragment1.setArguments(bundle1);
        fragment1.setOnRequireFirstPageDateFinishListener(this);

        HashMap<String,String> params2 = new HashMap<>();
        params2.put("order","praise");
        fragment2.params = params2;
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("params", (Serializable)params2);
        fragment2.setArguments(bundle2);
        fragment2.setOnRequireFirstPageDateFinishListener(this);

        HashMap<String,String> params3 = new HashMap<>();
        params3.put("isfollowed","1");
        fragment3.params = params3;
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("params", (Serializable)params3);
        fragment3.setArguments(bundle3);
        fragment3.setOnRequireFirstPageDateFinishListener(this);

        // This list fixes the tab order and must stay parallel to the titles list; the pager, tab
        // strip and refresh handler all index into it.
        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fragment1);
        fragmentList.add(fragment4);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);

        List<String> titles = new ArrayList<>();
        titles.add("最新");
        titles.add("精选");
        titles.add("热门");
        titles.add("关注");
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList, titles));
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not destroy
        // a page's view or its video adapter.
        mViewPager.setOffscreenPageLimit(4);

        // The ScrollableLayout needs to know which list is on screen to decide when the header may
        // collapse; this cast requires TopicHomeFragment to implement ScrollableContainer.
        mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragmentList.get(0));

        pagerStrip.setViewPager(mViewPager);
        pagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", "page:" + position);
                // Swaps the scroll target on each tab change so header collapse and the canPtr
                // check follow the visible list.
                mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
        // A second listener on the pager itself: any tab change calls onXDestroy, which releases
        // all videos before the new page is shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onXDestroy();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        mPtrFrame = (PtrSimpleFrameLayout) getView().findViewById(R.id.rotate_header_list_view_frame);
        // The library settings give a minimum loading time of 600 ms, so the header stays visible
        // at least that long, and ignore horizontal drags, so swiping between tabs never starts a
        // refresh.
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.disableWhenHorizontalMove(true);
        // A refresh reloads only the page at the current index; the frame stays in its refreshing
        // state until that page calls onRequireFirstPageDateFinish.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((TopicHomeFragment) fragmentList.get(mViewPager.getCurrentItem())).requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the ScrollableLayout reports it is scrolled to its
                // top.
                return mScrollLayout.canPtr();
            }
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.e("TopicRootFragment onDestroy");
        // Cancels pending OkHttpHelper requests tagged with this fragment before normal teardown.
        OkHttpHelper.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onRequireFirstPageDateFinish() {
        // Called by whichever of the four pages completes its first-page load.
        mPtrFrame.refreshComplete();
    }

    /**
     * After a post is published: jumps to the first tab without animation, scrolls the header and
     * list to the top, then posts autoRefresh so it runs after those changes are laid out.
     * autoRefresh leads to onRefreshBegin, which now sees index 0 and reloads fragment1; the
     * isAdded check skips it if the fragment was detached in the meantime.
     */
    public void refreshAfterPublish() {
        if (mViewPager != null && fragment1 != null && mPtrFrame != null) {
            mViewPager.setCurrentItem(0,false);
            if (mScrollLayout != null)
                mScrollLayout.scrollTo(0, 0);
            View scrollableView = fragment1.getScrollableView();
            if (scrollableView instanceof AbsListView) {
                ((AbsListView) scrollableView).setSelection(0);
            }
            mPtrFrame.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        mPtrFrame.autoRefresh();
                }
            });
        }
    }

    public void onBackPressed () {
        Activity activity = getActivity();
        // Does nothing if the host is gone or the view is not created yet.
        if (activity == null || activity.isDestroyed() || getView() == null)
            return;
        // First lets the visible page's adapter leave its auto-landscape state, then asks
        // GSYVideoManager to exit full-window playback; the boolean result is not used.
        onBackPressAdapter();
        GSYVideoManager.backFromWindowFull(activity);
    }

    // 页面顺序：fragment1, fragment4, fragment2, fragment3
    public void onXPause () {
        // Called by the host before the pager exists, this returns early; otherwise only the
        // visible page is paused.
        if (mViewPager == null)
            return;
        if (mViewPager.getCurrentItem() == 0) {
            fragment1.onXPause();
        } else if (mViewPager.getCurrentItem() == 1) {
            fragment4.onXPause();
        } else if (mViewPager.getCurrentItem() == 2) {
            fragment2.onXPause();
        }  else if (mViewPager.getCurrentItem() == 3) {
            fragment3.onXPause();
        }
    }

    public void onXResume () {
        // Resumes through the global video manager rather than a particular page.
        GSYVideoManager.onResume();
    }

    public void onXDestroy () {
        // All videos are released even when the pager has not been built yet, because this call
        // comes before the null check.
        GSYVideoManager.releaseAllVideos();
        if (mViewPager == null)
            return;
        if (mViewPager.getCurrentItem() == 0) {
            // getVideoPlayrerAdapter may return null, so each branch checks before destroying the
            // visible page's player adapter.
            if ( fragment1.getVideoPlayrerAdapter() != null) {
                fragment1.getVideoPlayrerAdapter().onDestroy();
            }
        } else if (mViewPager.getCurrentItem() == 1) {
            if ( fragment4.getVideoPlayrerAdapter() != null) {
                fragment4.getVideoPlayrerAdapter().onDestroy();
            }
        } else if (mViewPager.getCurrentItem() == 2) {
            if ( fragment2.getVideoPlayrerAdapter() != null) {
                fragment2.getVideoPlayrerAdapter().onDestroy();
            }
        }  else if (mViewPager.getCurrentItem() == 3) {
            if ( fragment3.getVideoPlayrerAdapter() != null) {
                fragment3.getVideoPlayrerAdapter().onDestroy();
            }
        }

    }

    /**
     * Picks the visible page's adapter by index, using the same pager order as onXPause.
     */
    private void onBackPressAdapter() {
        if (mViewPager == null)
            return;
        TopicAdapter currentAdapter;
        if (mViewPager.getCurrentItem() == 0) {
            currentAdapter = fragment1.getVideoPlayrerAdapter();
        } else if (mViewPager.getCurrentItem() == 1) {
            currentAdapter = fragment4.getVideoPlayrerAdapter();
        } else if (mViewPager.getCurrentItem() == 2) {
            currentAdapter = fragment2.getVideoPlayrerAdapter();
        } else if (mViewPager.getCurrentItem() == 3) {
            currentAdapter = fragment3.getVideoPlayrerAdapter();
        } else {
            currentAdapter = new TopicAdapter(getBaseActivity(), new ArrayList<>());
        }
        // Back handling goes to the adapter only when it reports getListNeedAutoLand; a null
        // adapter is skipped.
        if (currentAdapter != null && currentAdapter.getListNeedAutoLand()){
            currentAdapter.onBackPressed();
        }
    }
}
