/*
 * Runs the home screen: a vertical list of topic posts, with a header holding an ad carousel and a
 * footer holding a two-column goods grid. Pull-to-refresh fires three independent requests for
 * ads, posts and goods. The post and goods callbacks clear and refill the lists their adapters
 * hold, then notify those adapters. The scroll listener keeps a running vertical offset in yy and
 * compares it with stored view heights to show, slide and retitle a floating section header. Video
 * playback is paused, resumed and released only when the owner calls the onX* methods.
 */
package com.quavovo.latin100.activity.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.quavovo.latin100.activity.AddFragmentActivity;
import com.quavovo.latin100.activity.GoodsMoreActivity;
import com.quavovo.latin100.activity.chat.search.SearchActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.mall.activity.MainMallActivity;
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
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.MyRecyclerview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.fg_layout)
    FrameLayout mFgLayout;
    /**
     * Backs DynamicAdapter. getDynamic replaces its contents on success, and praise callbacks use
     * their adapter position as an index into it.
     */
    protected List<TopicBean> list;
    protected DynamicAdapter adapter;
    @BindView(R.id.my_rc_one)
    RecyclerView mMyRcOne;
    @BindView(R.id.llayout_top_title)
    RelativeLayout mLlayoutTopTitle;
    /**
     * Set by onXPause and cleared by onXResume. While it is true, rotation is not passed on to the
     * adapter's fullscreen handling.
     */
    private boolean isPause;
    private LinearLayout mHeaderLayout;
    private View headView;
    private View footerView;
    private Banner mBanner;
    private RelativeLayout mLayoutTitle;
    private MyRecyclerview mMyRcTwo;
    private ShopAdapter mAdapter;
    private List<HomeGoodsInfo> mListData;
    private TextView mTvMoreShop;
    /**
     * Running sum of every dy that onScrolled reports, used as the list's scroll offset from the
     * top. Pull-to-refresh is enabled only while it is 0.
     */
    private int yy;
    /**
     * This and the next three heights come from DensityUtils.getViewSize(...)[1]. They are
     * measured again after loads and feed the floating-title thresholds in onScrolled.
     */
    private int bannerHeith;
    private int oneRcHeigth;
    private int twoRcHegith;
    private int suspensionHeigth;
    @BindView(R.id.tv_shop_more_top)
    TextView mTvShopMoreTop;
    @BindView(R.id.tv_title_show)
    TextView mTvTitleShow;
    @BindView(R.id.img_massage)
    ImageView mImgMassage;
    @BindView(R.id.img_mall)
    ImageView mImgMall;
    @BindView(R.id.ll_top)
    RelativeLayout mLlayTop;
    @BindView(R.id.sl_layout)
    SwipeRefreshLayout mSlLayout;
    @BindView(R.id.title_right_iv)
    ImageButton mTitleRightIv;

    @Override
    protected void initView() {
        // Both lists are created before their adapters because each adapter is built around its
        // list.
        list = new ArrayList<>();
        mListData = new ArrayList<>();
        mAdapter = new ShopAdapter(getContext(), mListData);
        adapter = new DynamicAdapter(getContext(), list, 1);
        RclViewHelp.initRcLmVertical(getContext(), mMyRcOne, adapter);
        // Must run before the measurements below, because mHeaderLayout and mMyRcTwo are assigned
        // only inside addAdapterView.
        addAdapterView();

        initHttp();

        // These are first measurements. The request callbacks measure again once data has arrived.
        bannerHeith = DensityUtils.getViewSize(mHeaderLayout)[1];
        oneRcHeigth = DensityUtils.getViewSize(mMyRcOne)[1];
        twoRcHegith = DensityUtils.getViewSize(mMyRcTwo)[1];
        suspensionHeigth = DensityUtils.getViewSize(mLlayoutTopTitle)[1];

        mSlLayout.setColorSchemeColors(getResources().getColor(R.color.blue_color));
        mSlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initXHttp();
            }
        });
        // Only shows the spinner; setting it this way does not call the listener. Only
        // getGoodsList's callbacks turn it off.
        mSlLayout.setRefreshing(true);
    }

    /**
     * The three requests are not chained, so their callbacks can arrive in any order.
     */
    private void initXHttp() {
        initBanner();
        getDynamic();
        getGoodsList();
    }

    /**
     * Builds the header (banner) and footer (goods grid with a "more" link) and attaches them
     * around the post rows of the same adapter.
     */
    private void addAdapterView() {
        headView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_top, null);
        mHeaderLayout = headView.findViewById(R.id.header_layout);
        mBanner = headView.findViewById(R.id.banner);
        adapter.addHreadView(headView);
        bannerHeith = DensityUtils.getViewSize(mHeaderLayout)[1];

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_footer, null);
        mTvMoreShop = footerView.findViewById(R.id.tv_shop_more);
        mMyRcTwo = footerView.findViewById(R.id.my_rc_two);
        mLayoutTitle = footerView.findViewById(R.id.llay_title);
        // Two-column grid for goods, driven by mAdapter over mListData.
        RclViewHelp.initRcLmGrid(getContext(), mMyRcTwo, 2, mAdapter);
        twoRcHegith = DensityUtils.getViewSize(mMyRcTwo)[1];
        adapter.addFooterView(footerView);

        mTvMoreShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startXActivity(getContext(), GoodsMoreActivity.class);
            }
        });
    }

    /**
     * Requests the first page with four goods per page for the footer preview.
     */
    private void getGoodsList() {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("page", "1");
        map.put("psize", "4");
        OkHttpHelper.getInstance().postX(HttpUtil.GOODS_LIST, map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {

                Log.e("goods===", result);
                // Cleared before parsing, so a response that parses to null leaves the grid empty
                // and hides its title below.
                mListData.clear();
                List<HomeGoodsInfo> homeGoodsInfo = FastJsonUtil.getList(result, HomeGoodsInfo.class);
                if (homeGoodsInfo == null) {
                    //empty
                } else if (homeGoodsInfo.size() > 0) {
                    mListData.addAll(homeGoodsInfo);
                }
                if (mLayoutTitle != null) {
                    // The footer title is hidden whenever no goods are shown.
                    mLayoutTitle.setVisibility(mListData == null || mListData.size() == 0 ? View.GONE : View.VISIBLE);
                }
                twoRcHegith = DensityUtils.getViewSize(mMyRcTwo)[1];
                mAdapter.notifyDataSetChanged();

                // On success this is the spot that stops the pull-to-refresh spinner; the failure
                // path below does the same.
                mSlLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
                mSlLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sets the banner to a 16:9 box across the screen width, for example 1080 px wide gives 1080 *
     * 9 / 16 = 607 px after integer division.
     */
    private void initBanner() {
        ((LinearLayout.LayoutParams) mBanner.getLayoutParams()).height = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new BannerImageLoader());
        //添加数据源
        HashMap<String, String> params = new HashMap<>();
        // The host activity must be MainActivity; any other host makes this cast throw
        // ClassCastException.
        params.put("userid", ((MainActivity) getActivity()).getUserID());
        OkHttpHelper.getInstance().get("https://www.app-host.example/index.php/api/home/getadlist", params, new CompleteCallback<ADListResponse>(ADListResponse.class) {
            @Override
            public void onComplete(Response response, final ADListResponse adListResponse) {
                if (adListResponse.isSuccess()) {
                    final List<ADBean> adList = adListResponse.getData().getItems();
                    List<String> images = new ArrayList<>();
                    List<String> titles = new ArrayList<>();

                    // One image per ad. Each title is an empty string, so the titles list stays
                    // the same length as the images list.
                    for (ADBean adBean : adList) {
                        images.add(adBean.getPictureurl());
                        titles.add("");
                    }
                    mBanner.setImages(images);
                    mBanner.setBannerTitles(titles);
                    mBanner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            //topicid course weburl
                            if (!TextUtils.isEmpty(adList.get(position).getTopicid()) && !adList.get(position).getTopicid().equals("0")) {
                                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                                intent.putExtra("topicId", adList.get(position).getTopicid());
                                startActivity(intent);
                            }
                            if (!TextUtils.isEmpty(adList.get(position).getCourseid()) && !adList.get(position).getCourseid().equals("0")) {
                                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                                intent.putExtra("courseid", adList.get(position).getCourseid());
                                startActivity(intent);
                            }
                            if (!TextUtils.isEmpty(adList.get(position).getWeburl()) && (adList.get(position).getWeburl().length() > 5)) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", adList.get(position).getWeburl());
                                startActivity(intent);
                            }

                        }
                    });
                    //轮播图
                    mBanner.start();
                }
            }
        });
        // Runs right after the request is issued, not inside its callback.
        bannerHeith = DensityUtils.getViewSize(mHeaderLayout)[1];
    }

    /**
     * 获取首页动态列表
     */
    private void getDynamic() {
        HashMap<String, String> pramas = new HashMap<>();
        pramas.put("userid", ((MainActivity) getActivity()).getUserID());
        pramas.put("showpraises", "0");
        pramas.put("showcomments", "1");
        pramas.put("is_top", "1");
        // Posts include comments but not praises, per the flags above. The fragment itself is
        // passed into the request call.
        OkHttpHelper.getInstance().get(HttpUtil.HOME_DYNAMIC_LIST, pramas, this, new CompleteNewNetCallback<TopicListResponse>(TopicListResponse.class) {
            @Override
            public void onSuccess(Response response, TopicListResponse listResponse) {
                // Only a successful response replaces the list. A null items list leaves it empty.
                if (listResponse.isSuccess()) {
                    List<TopicBean> listMsg = listResponse.getData().getItems();
                    list.clear();
                    if (listMsg == null) {
                        //empty
                    } else if (listMsg.size() > 0) {
                        list.addAll(listMsg);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Measured again even when the response reports failure.
                oneRcHeigth = DensityUtils.getViewSize(mMyRcOne)[1];
            }

            // Failures are ignored here, and the refresh spinner is left as it is.
            @Override
            public void onFailure(Request request, final Exception e) {
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_x_home;
    }

    @OnClick({R.id.title_right_iv, R.id.img_massage, R.id.tv_shop_more_top, R.id.img_mall})
    public void onViewClicked(View view) {
        Bundle mBundle = new Bundle();
        switch (view.getId()) {
            case R.id.title_right_iv:
                mBundle.putBoolean("isAll", true);
                startXActivity(getContext(), SearchActivity.class, mBundle);
                break;
            case R.id.img_massage:
                startXActivity(getContext(), AddFragmentActivity.class);
                break;
            case R.id.tv_shop_more_top:
                startXActivity(getContext(), GoodsMoreActivity.class);
                break;
            case R.id.img_mall:
                startXActivity(getContext(), MainMallActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Only leaves fullscreen video when possible. No other back handling happens here in either
     * case.
     */
    public void onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(getContext())) {
            return;
        }
    }

    public void onXPause() {
        GSYVideoManager.onPause();
        isPause = true;
    }

    public void onXResume() {
        GSYVideoManager.onResume();
        isPause = false;
    }

    /**
     * Releases every video, then lets the adapter drop its own video state. The null check covers
     * calls made before initView.
     */
    public void onXDestroy() {
        GSYVideoManager.releaseAllVideos();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (adapter != null && adapter.getListNeedAutoLand() && !isPause) {
            adapter.onConfigurationChanged(getActivity(), newConfig);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads posts on every resume, the first one included, so returning from detail screens
        // shows current counts.
        getDynamic();
    }

    @Override
    protected void initListener() {
        //动态模块 点赞
        adapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object object) {
                TopicBean bean = (TopicBean) object;
                startPraiseTopic(bean, position);
            }
        });

        //滑动时切换悬浮标题
        mMyRcOne.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // State 0 is idle. When scrolling stops with the playing row out of sight, all
                    // videos are released along with the adapter's video state.
                    case 0:
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int playing = GSYVideoManager.instance().getPlayPosition();
                        if (playing < manager.findFirstVisibleItemPosition() || playing > manager.findLastVisibleItemPosition()) {
                            adapter.onDestroy();
                            GSYVideoManager.releaseAllVideos();
                        }
                        System.out.println("recyclerview已经停止滚动");
                        break;
                    case 1:
                        System.out.println("recyclerview正在被拖拽");
                        break;
                    case 2:
                        System.out.println("recyclerview正在依靠惯性滚动");

                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is summed rather than read back from the view, so yy is valid only if every
                // scroll passes through this callback.
                yy += dy;
                mSlLayout.setEnabled(yy == 0);
                // Worked example with banner 600, post list 3000, grid 800 and floating bar 100:
                // the switch point is S = 3000 - 800 - 100/2 = 2150. Below 600 the bar is hidden.
                // From 600 to 2150 it is pinned at y = 0 and titled "动态". At exactly 2150 the
                // middle branch wins.
                if (yy < bannerHeith) {
                    mLlayoutTopTitle.setVisibility(View.GONE);

                } else if (yy >= bannerHeith && yy <= (oneRcHeigth - twoRcHegith - suspensionHeigth / 2)) {
                    mLlayoutTopTitle.setY(0);
                    mLlayoutTopTitle.setVisibility(View.VISIBLE);
                    mTvTitleShow.setText("动态");
                    mTvShopMoreTop.setVisibility(View.GONE);

                } else if (yy >= (oneRcHeigth - twoRcHegith - suspensionHeigth / 2)) {
                    // Between S and S + bar height the bar slides up by yy - S; for example, yy =
                    // 2200 gives setY(-50). Past that it is pinned again, titled "商城", with its
                    // "more" button shown. This branch never changes visibility and keeps what the
                    // middle branch set.
                    if ((yy - (oneRcHeigth - twoRcHegith - suspensionHeigth / 2)) < suspensionHeigth) {
                        mLlayoutTopTitle.setY(-(yy - (oneRcHeigth - twoRcHegith - suspensionHeigth / 2)));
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
     * Toggles the praise on the server. The response's "data" field, read as a boolean, tells
     * whether the topic is now praised. The count becomes the bean's count at call time plus or
     * minus one.
     */
    public void startPraiseTopic(final TopicBean bean, final int position) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userid", Constant.getUserID());
        parameters.put("topicid", bean.getTopicId());
        OkHttpHelper.getInstance().post("https://www.app-host.example/index.php/api/topic/praise", parameters, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {
                if (Boolean.parseBoolean(FastJsonUtil.getString(result, "data"))) {
                    // position must still point at the same item when the response arrives. A
                    // getDynamic refill in between would change what it indexes.
                    list.get(position).setPraised(true);
                    list.get(position).setPraiseCount(bean.getPraiseCount() + 1);
                } else {
                    list.get(position).setPraised(false);
                    list.get(position).setPraiseCount(bean.getPraiseCount() - 1);
                }
                // The adapter refresh is held back 500 ms.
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

}
