/*
 * Builds a home screen that stacks an ad banner, a vertical list of topic posts and a two-column
 * goods grid inside one scroll view. initView creates empty lists and adapters, then starts three
 * network loads whose callbacks fill those lists and re-measure the list heights. The scroll
 * listener set in initListener uses the measured heights to show, hide or slide a floating section
 * title that reads either "动态" or "商城". Video playback in the topic list goes through
 * GSYVideoManager via the onX* hooks, and tapping a like button sends a praise request and updates
 * that item in place.
 */
package com.quavovo.latin100.activity.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.quavovo.latin100.activity.AddFragmentActivity;
import com.quavovo.latin100.activity.GoodsMoreActivity;
import com.quavovo.latin100.activity.chat.search.SearchActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.topic.BannerImageLoader;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.adapter.ShopAdapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.DynamicAdapter;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.ADBean;
import com.quavovo.latin100.bean.ADListResponse;
import com.quavovo.latin100.bean.HomeGoodsInfo;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.bean.TopicListResponse;
import com.quavovo.latin100.interfaces.ScrollViewListener;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.MyRecyclerview;
import com.quavovo.latin100.views.ObservableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class HomeXFragment extends BaseFragment {
    @BindView(R.id.title_right_iv)
    ImageButton mTitleRightIv;
    @BindView(R.id.img_massage)
    ImageView mImgMassage;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.my_rc_one)
    MyRecyclerview mMyRcOne;
    @BindView(R.id.llay_one)
    RelativeLayout mLlayOne;
    @BindView(R.id.my_rc_two)
    MyRecyclerview mMyRcTwo;
    @BindView(R.id.obb_scroll)
    ObservableScrollView mObbScroll;
    @BindView(R.id.tv_shop_more)
    TextView mTvShopMore;
    @BindView(R.id.tv_title_show)
    TextView mTvTitleShow;
    @BindView(R.id.tv_shop_more_top)
    TextView mTvShopMoreTop;
    @BindView(R.id.llayout_top_title)
    RelativeLayout mLlayoutTopTitle;
    @BindView(R.id.fg_layout)
    FrameLayout mFgLayout;
    @BindView(R.id.llay_top)
    RelativeLayout mLlayTop;
    @BindView(R.id.header_layout)
    LinearLayout mHeaderLayout;

    private ShopAdapter mAdapter;
    /**
     * Backs the goods grid; callbacks only append to it and never reassign it, then notify the
     * adapter built over it.
     */
    private List<HomeGoodsInfo> mListData;
    /**
     * Backs the topic list; like mListData it is cleared and refilled in place rather than
     * replaced.
     */
    protected List<TopicBean> list;
    protected DynamicAdapter adapter;

    /**
     * Set by onXPause and cleared by onXResume; while true, rotation is not forwarded to the topic
     * adapter.
     */
    private boolean isPause;

    @OnClick({R.id.title_right_iv, R.id.img_massage, R.id.tv_shop_more, R.id.tv_shop_more_top})
    public void onViewClicked(View view) {
        // The bundle is only filled for the search case, where isAll is true.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.img_massage:
                startXActivity(getContext(), AddFragmentActivity.class);
                break;
            case R.id.tv_shop_more:
            case R.id.tv_shop_more_top:
                startXActivity(getContext(), GoodsMoreActivity.class);
                break;
            case R.id.title_right_iv:
                bundle.putBoolean("isAll", true);
                startXActivity(getContext(), SearchActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void initView() {
        // Lists and adapters must exist before the network calls below, because their callbacks
        // write into them.
        list = new ArrayList<>();
        mListData = new ArrayList<>();
        mAdapter = new ShopAdapter(getContext(), mListData);
        adapter = new DynamicAdapter(getContext(), list, 0);
        RclViewHelp.initRcLmVertical(getContext(), mMyRcOne, adapter);
        RclViewHelp.initRcLmGrid(getContext(), mMyRcTwo, 2, mAdapter);
        initBanner();
        getDynamic();
        getGoodsList();
        // Element 1 of getViewSize is used as the height; these first readings are taken before
        // any response arrives, and each load callback measures again once its data is in.
        oneRcHeigth = DensityUtils.getViewSize(mMyRcOne)[1];
        twoRcHegith = DensityUtils.getViewSize(mMyRcTwo)[1];
        suspensionHeigth = DensityUtils.getViewSize(mLlayoutTopTitle)[1];
    }

    private void getGoodsList() {
        Map<String, String> map = new ConcurrentHashMap<>();
        // Asks for page 1 with four items, enough for two rows of the two-column grid.
        map.put("page", "1");
        map.put("psize", "4");
        OkHttpHelper.getInstance().postX(HttpUtil.GOODS_LIST, map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String s) {
                Log.e("goods===", s);
                List<HomeGoodsInfo> homeGoodsInfos = FastJsonUtil.getList(s, HomeGoodsInfo.class);
                // New goods are appended and never cleared; a null or empty reply leaves the list
                // as it was, though the adapter is still notified.
                if (homeGoodsInfos != null && homeGoodsInfos.size() > 0)
                    mListData.addAll(homeGoodsInfos);
                mAdapter.notifyDataSetChanged();
                // The grid's height changes with its rows, so it is measured again for the scroll
                // thresholds.
                twoRcHegith = DensityUtils.getViewSize(mMyRcTwo)[1];
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    //广告条
    private void initBanner() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        // Sets a 16:9 banner from the display width, using integer math: a 1080-pixel width gives
        // 9720 / 16 = 607 pixels.
        params.height = (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 9) / 16;
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new BannerImageLoader());

        Map<String, String> params1 = new HashMap<>();
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        params1.put("userid", ((MainActivity) getActivity()).getUserID());
        OkHttpHelper.getInstance().get("http://www.appserver.example/index.php/api/home/getadlist", params1, new CompleteCallback<ADListResponse>(ADListResponse.class) {
            @Override
            public void onComplete(Response response, final ADListResponse adListResponse) {
                // Only a successful reply builds the banner; otherwise it keeps no images and is
                // never started.
                if (adListResponse.isSuccess()) {
                    // This local list of ads shadows the topic-list field, and the click listener
                    // below reads ads from it by banner position.
                    final List<ADBean> list = adListResponse.getData().getItems();
                    List<String> images = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    for (ADBean bean : list) {
                        images.add(bean.getPictureurl());
                        // One empty title per image keeps the titles list the same length as the
                        // images list.
                        titles.add("");
                    }
                    mBanner.setImages(images);
                    mBanner.setBannerTitles(titles);
                    mBanner.setOnBannerListener(new OnBannerListener() {
                                                    @Override
                                                    public void OnBannerClick(int position) {
                                                        // Each link field of the clicked ad is tested
                                                        // separately: a topic or course id counts only when
                                                        // non-empty and not "0", and a web URL only when
                                                        // longer than five characters.
                                                        if (!TextUtils.isEmpty(list.get(position).getTopicid()) && !list.get(position).getTopicid().equals("0")) {
                                                            Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                                                            intent.putExtra("topicId", list.get(position).getTopicid());
                                                            startActivity(intent);
                                                        }
                                                        if (!TextUtils.isEmpty(list.get(position).getCourseid()) && !list.get(position).getCourseid().equals("0")) {
                                                            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                                                            intent.putExtra("courseid", list.get(position).getCourseid());
                                                            startActivity(intent);
                                                        } if (!TextUtils.isEmpty(list.get(position).getWeburl()) && list.get(position).getWeburl().length() > 5) {
                                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                            intent.putExtra("url", list.get(position).getWeburl());
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                    );
                    mBanner.start();
                }
            }
        });
        // Measures the whole header layout, not just the banner; this height is the scroll offset
        // at which the floating title first appears.
        bannerHeith = DensityUtils.getViewSize(mHeaderLayout)[1];
    }

    //动态数据
    private void getDynamic() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", ((MainActivity) getActivity()).getUserID());
        params.put("showpraises", "0");
        params.put("showcomments", "1");
        params.put("is_top", "1");
        OkHttpHelper.getInstance().get(HttpUtil.HOME_DYNAMIC_LIST, params, this, new CompleteNewNetCallback<TopicListResponse>(TopicListResponse.class) {
            @Override
            public void onSuccess(Response response, TopicListResponse topicListResponse) {
                if (topicListResponse.isSuccess()) {
                    List<TopicBean> list = topicListResponse.getData().getItems();
                    // Clearing first means repeated loads, such as from onResume, replace the
                    // topics instead of duplicating them; an unsuccessful reply leaves the old
                    // items showing.
                    HomeXFragment.this.list.clear();
                    if (list != null && list.size() > 0) {
                        HomeXFragment.this.list.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Measured again on every success callback, even when the reply was not successful
                // and the list did not change.
                oneRcHeigth = DensityUtils.getViewSize(mMyRcOne)[1];
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    /**
     * Pixel heights used as scroll thresholds; each stays 0 until measured.
     */
    private int oneRcHeigth;
    private int twoRcHegith;
    private int suspensionHeigth;
    private int bannerHeith;

    public void onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(getContext())) {

        }
    }

    /**
     * Must be called by the host, since it is not a framework callback; it pauses playback and
     * records the pause for onConfigurationChanged.
     */
    public void onXPause() {
        GSYVideoManager.onPause();
        isPause = true;
    }

    public void onXResume() {
        GSYVideoManager.onResume();
        isPause = false;
    }

    /**
     * Releases every video, then lets the topic adapter clean up if it was created.
     */
    public void onXDestroy() {
        GSYVideoManager.releaseAllVideos();
        if (this.adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //如果旋转了就全屏
        if (adapter != null
                && adapter.getListNeedAutoLand()
                && !isPause) {
            adapter.onConfigurationChanged(getActivity(), newConfig);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads topics each time the fragment resumes so new posts and praise counts show.
        getDynamic();
    }

    @Override
    protected void initListener() {
        adapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object t) {
                // The adapter hands back the tapped position and its item, which is always a
                // TopicBean here.
                TopicBean bean = (TopicBean) t;
                startPraiseTopic(bean, position);
            }
        });

        mObbScroll.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Example with header 600, topic list 1000, floating title 100 and 20dp converting
                // to 60: below 600 the title is hidden; from 600 to 1700 it is pinned showing
                // "动态"; between 1700 and 1760 no branch runs, so it keeps its state; from 1760 it
                // slides up as described below.
                if (y < bannerHeith) {
                    mLlayoutTopTitle.setVisibility(View.GONE);
                } else if (y >= bannerHeith && y <= bannerHeith + oneRcHeigth + suspensionHeigth) {
                    mLlayoutTopTitle.setY(0);
                    mLlayoutTopTitle.setVisibility(View.VISIBLE);
                    mTvTitleShow.setText("动态");
                    mTvShopMoreTop.setVisibility(View.GONE);
                } else if (y >= bannerHeith + oneRcHeigth + suspensionHeigth + DensityUtils.dip2px(getContext(), 20f)) {
                    // Distance scrolled past the end of the topic list plus the 20dp gap; at y
                    // 1800 in the example above it is 40.
                    int mOffy = y - (bannerHeith + oneRcHeigth + suspensionHeigth + DensityUtils.dip2px(getContext(), 20f));
                    // While the offset is under the title's own height, the title moves up by that
                    // offset; once the offset reaches that height, it snaps back to 0 and switches
                    // to the shop label and its more button.
                    if (mOffy < suspensionHeigth) {
                        mLlayoutTopTitle.setY(-mOffy);
                        mTvTitleShow.setText("动态");
                        mTvShopMoreTop.setVisibility(View.GONE);
                    } else {
                        mLlayoutTopTitle.setY(0);
                        mTvTitleShow.setText("商城");
                        mTvShopMoreTop.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * 点赞
     */
    public void startPraiseTopic( final TopicBean bean, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", Constant.getUserID());
        params.put("topicid", bean.getTopicId());
        OkHttpHelper.getInstance().post("http://www.appserver.example/index.php/api/topic/praise", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String s) {
                // The server's data field, read as a boolean, gives the new state: true means now
                // liked, so the count goes up by one; false means unliked, so it goes down by one,
                // both from the count the bean had when tapped.
                if (Boolean.parseBoolean(FastJsonUtil.getString(s, "data"))) {
                    // Writes by position, so it relies on the topic list keeping its order until
                    // the reply arrives.
                    list.get(position).setPraised(true);
                    list.get(position).setPraiseCount(bean.getPraiseCount() + 1);
                } else {
                    list.get(position).setPraised(false);
                    list.get(position).setPraiseCount(bean.getPraiseCount() - 1);
                }
                // The list is refreshed 500 ms after the reply rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    @Override
    protected int setContentView() {
        // Layout that holds every view bound by the annotations above.
        return R.layout.fragment_home;
    }


}
