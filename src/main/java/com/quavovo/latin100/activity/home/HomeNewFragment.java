package com.quavovo.latin100.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.quavovo.latin100.activity.AblumDetailActivity;
import com.quavovo.latin100.activity.AddFragmentActivity;
import com.quavovo.latin100.activity.AlbumActivity;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.activity.DynamicActivity;
import com.quavovo.latin100.activity.SearchNewActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.common.VideoListActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.live.LiveListActivity;
import com.quavovo.latin100.activity.mall.activity.MainMallActivity;
import com.quavovo.latin100.activity.mall.httprequest.HomeNewHttp;
import com.quavovo.latin100.activity.mall.nativeui.MallHomeProductGridAdapter;
import com.quavovo.latin100.activity.mall.nativeui.MallProductCache;
import com.quavovo.latin100.activity.mall.nativeui.MallProductSnapshot;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.adapter.HomeAlbumAdapter;
import com.quavovo.latin100.adapter.HomeDynamicAdapter;
import com.quavovo.latin100.adapter.HomeMusicAdapter;
import com.quavovo.latin100.adapter.HomeSortAdapter;
import com.quavovo.latin100.adapter.HomeVideo1Adapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.AlbumInfoBean;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.bean.HomeSortInfo;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.bean.TopicBeanInfo;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.JPushDeviceRegistrar;
import com.quavovo.latin100.manager.MessageUnreadHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.VersionUpDatedDownLoadUtil;
import com.quavovo.latin100.views.MyRecyclerview;
import com.alsabex.base.http.NetworkErrorHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @ Description:new首页
 */
public class HomeNewFragment extends BaseFragment<HomeNewHttp> {
    @BindView(R.id.img_heard)
    ImageView mImgHeard;
    @BindView(R.id.img_massage)
    ImageView mImgMassage;
    @BindView(R.id.rllayouy_more_music)
    RelativeLayout mRllayouyMoreMusic;
    @BindView(R.id.my_rc_music)
    public RecyclerView mMyRcMusic;
    @BindView(R.id.my_rc_sort)
    MyRecyclerview mMyRcSort;
    @BindView(R.id.my_rc_dynamic)
    MyRecyclerview mMyRcDynamic;
    @BindView(R.id.my_rc_video)
    public MyRecyclerview mMyRcVideo;
    @BindView(R.id.rllayouy_more_video)
    RelativeLayout mRllayouyMoreVideo;
    @BindView(R.id.rllayouy_more_dynamic)
    RelativeLayout mRllayouyMoreDynamic;
    @BindView(R.id.my_rc_album)
    public MyRecyclerview mMyRcAlbum;
    @BindView(R.id.rllayouy_more_album)
    RelativeLayout mRllayouyMoreAlbum;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    @BindView(R.id.bannerview)
    Banner mBannerview;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.rllayout_banner_rc)
    RelativeLayout mRllayoutBannerRc;
    @BindView(R.id.llayout_rc)
    RelativeLayout mLlayoutRc;
    @BindView(R.id.v_view)
    View mView;
    @BindView(R.id.view_notice)
    View viewNotice;
    @BindView(R.id.my_rc_goods)
    public androidx.recyclerview.widget.RecyclerView mMyRcGoods;
    @BindView(R.id.rllayouy_more_goods)
    public RelativeLayout mRllayouyMoreGoods;

    //音乐布局
    public List<AudioInfo> mainMusicInfoList = new ArrayList<>();
    //排序布局
    public List<HomeSortInfo> sortInfoList;
    public HomeSortAdapter sortAdapter;
    public HomeMusicAdapter musicAdapter;
    public MallHomeProductGridAdapter mMallProductGridAdapter;
    //动态布局
    public List<TopicBeanInfo.ItemsBean> mDynamicListData;
    public HomeDynamicAdapter mDynamicAdapter;
    //视频布局
    public List<CourseBean> mainVideoInfoList;
    public HomeVideo1Adapter mHomeVideoAdapter;
    //专辑布局
    public List<AlbumInfoBean> mainAlbumInfoList;
    public HomeAlbumAdapter mHomeAlbumAdapter;
    private List<Integer> listBanner;
    private long musicItemClickTime = 0L;
    private final Handler homeHandler = new Handler(Looper.getMainLooper());
    private ConnectivityManager homeConnectivity;
    private ConnectivityManager.NetworkCallback homeNetworkCallback;
    private boolean homeResumedOnce;
    private boolean homeNetworkNoticeShown;
    private final MessageUnreadHelper.Listener messageListener = data -> {
        if (viewNotice != null) {
            viewNotice.setVisibility(data.total > 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        homeConnectivity = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (homeConnectivity == null) {
            return;
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return;
                }
                ConnectivityManager.NetworkCallback registeredCallback = this;
                homeHandler.post(() -> {
                    if (homeNetworkCallback != registeredCallback || !isAdded() || getView() == null) {
                        return;
                    }
                    getHttp().retryFailedReads();
                });
            }
        };
        try {
            homeNetworkCallback = callback;
            homeConnectivity.registerDefaultNetworkCallback(callback);
        } catch (RuntimeException ignored) {
            homeNetworkCallback = null;
        }
    }

    @Override
    public void onStop() {
        if (homeNetworkCallback != null && homeConnectivity != null) {
            try {
                homeConnectivity.unregisterNetworkCallback(homeNetworkCallback);
            } catch (RuntimeException ignored) {
            }
        }
        homeNetworkCallback = null;
        homeHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        getHttp().releaseView();
        super.onDestroyView();
    }

    @Override
    protected HomeNewHttp initHttp() {
        return new HomeNewHttp();
    }

    @Override
    protected void initBase() {
        super.initBase();
        VersionUpDatedDownLoadUtil.getInstance().initDownLoad(getActivity(), 0, mContext.getPackageName(), true);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected void initView() {
        listBanner = new ArrayList<>();
        RegularCheckUtil.setBarHeightToView(mContext, mView);
        refreshAvatar();
        //设置排序页面
        sortInfoList = new ArrayList<>();
        // 排序布局
        sortAdapter = new HomeSortAdapter(mContext, sortInfoList);
        //音乐布局
        musicAdapter = new HomeMusicAdapter(mContext, mainMusicInfoList);

        mMallProductGridAdapter = new MallHomeProductGridAdapter(getContext());

        mMyRcGoods.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mMyRcGoods.setAdapter(mMallProductGridAdapter);
        MallProductSnapshot goodsSnapshot =
                MallProductCache.get("app-home-featured", "");
        if (goodsSnapshot != null) {
            List<JSONObject> homeGoods = new ArrayList<>();
            for (JSONObject goods : goodsSnapshot.getItems()) {
                if (goods.optInt("showOnHome", 0) == 1) {
                    homeGoods.add(goods);
                }
            }
            mMallProductGridAdapter.replaceAll(homeGoods.subList(0, Math.min(homeGoods.size(), 4)));
            boolean hasGoods = !homeGoods.isEmpty();
            mRllayouyMoreGoods.setVisibility(hasGoods ? View.VISIBLE : View.GONE);
            mMyRcGoods.setVisibility(hasGoods ? View.VISIBLE : View.GONE);
        }
        int dp11 = DensityUtils.dip2px(getContext(), 11);
        mMyRcGoods.setPadding(dp11, 0, dp11, DensityUtils.dip2px(getContext(), 12));
        mMyRcGoods.setClipToPadding(false);
        //动态
        mDynamicListData = new ArrayList<TopicBeanInfo.ItemsBean>();
        mDynamicAdapter = new HomeDynamicAdapter(getContext(), mDynamicListData);
        mDynamicAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object obj) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topicId", mDynamicListData.get(position).getTopicId());
                intent.putExtra("position", 1);
                intent.putExtra("TopicBean", (Serializable) FastJsonUtil.getObject(FastJsonUtil.toJSONString(mDynamicListData.get(position)), TopicBean.class));
                startActivity(intent);
            }
        });
        RclViewHelp.initRcLmLevel(mContext, mMyRcDynamic, mDynamicAdapter);
        initAll();
        getHttp().getHttp(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBannerview.getLayoutParams();
        layoutParams.height = (int) (((int) DensityUtils.getWidthInPx(getContext())-(DensityUtils.dip2px(getContext(),30))) * 9 / 16);
        mBannerview.setLayoutParams(layoutParams);
    }

    private void getNewMessageNumber() {
        if (TextUtils.isEmpty(getUserID())) {
            viewNotice.setVisibility(View.GONE);
            return;
        }
        if (ITopicApplication.getInstance().getMyUserBeanManager().getInstance() != null) {
            JPushDeviceRegistrar.sync(getContext(), JPushInterface.getRegistrationID(getContext()));
        }
        MessageUnreadHelper.fetch(getContext(), count -> {
            if (count < 0 || !isAdded() || viewNotice == null) {
                return;
            }
            viewNotice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageUnreadHelper.observe(messageListener);
        if (homeResumedOnce && mMallProductGridAdapter != null) {
            getHttp().refreshGoods();
        }
        homeResumedOnce = true;
        ToastUtil.setHomeNetworkVisible(getUserVisibleHint());
        refreshAvatar();
        getNewMessageNumber();
    }

    public void beginHomeRequestBatch() {
        homeNetworkNoticeShown = false;
        ToastUtil.beginHomeNetworkBatch();
    }

    @Override
    public void onPause() {
        MessageUnreadHelper.remove(messageListener);
        ToastUtil.setHomeNetworkVisible(false);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            ToastUtil.setHomeNetworkVisible(isVisibleToUser);
        }
    }

    public void showHomeNetworkError(String message) {
        if (homeNetworkNoticeShown || !isAdded() || getView() == null || !isResumed() || !getUserVisibleHint()) {
            return;
        }
        homeNetworkNoticeShown = true;
        String toastMessage = message == null || message.isEmpty()
                ? "网络请求失败，请稍后再试"
                : NetworkErrorHandler.isNetworkMessage(message)
                ? message.contains("当前无网络连接，请检查网络设置")
                ? "当前无网络连接，请检查网络设置" : message : "网络请求失败，请稍后再试";
        ToastUtil.showCompactToast(toastMessage);
    }

    private void refreshAvatar() {
        UserBean user = ITopicApplication.getInstance().getMyUserBeanManager().getInstance();
        String uri = user == null ? "" : ValueUtil.getQiniuUrlByFileName(user.getAvatar(), true);
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getContext(), uri, mImgHeard,
                R.drawable.transparent_background, DensityUtils.dip2px(getContext(), 6));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void initAll() {


        RclViewHelp.initRcLmGridHorizontal(mContext, mMyRcMusic, 3, musicAdapter);
        RclViewHelp.initRcLmGrid(mContext, mMyRcSort, 4, sortAdapter);
        sortData();

        homeVideoData();


        homeAlbumData();
        musicAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object obj) {
                if (getActivity() instanceof MainActivity) {
                    if (System.currentTimeMillis() - musicItemClickTime < 1000L) {
                        return;
                    }
                    musicItemClickTime = System.currentTimeMillis();
                    ((MainActivity) getActivity()).initService();
                    //为了 服务正确启动
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (((MainActivity) getActivity()).checkPermissionsOrPlay(position, 0, 1, 1)) {
                                startXActivity(getContext(), PlayingActivity.class);
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    private void playMusic() {
        startActivity(new Intent(getActivity(), PlayingActivity.class));
    }

    private void toActivity(Bundle bundle, String url) {
    }

    private void toActivity(Bundle bundle, String url, String title, int id) {
        bundle.putString("url", url);
        if (!TextUtils.isEmpty(title))
            bundle.putString("title", title);
        bundle.putInt("id", id);
        startXActivity(mContext, DisayActivity.class, bundle);
    }


    private void homeAlbumData() {
        mainAlbumInfoList = new ArrayList<>();
        mHomeAlbumAdapter = new HomeAlbumAdapter(mContext, mainAlbumInfoList);
        RclViewHelp.initRcLmLevel(mContext, mMyRcAlbum, mHomeAlbumAdapter);
        mHomeAlbumAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object obj) {
                startActivity(new Intent(getActivity(), AblumDetailActivity.class).putExtra("id", mainAlbumInfoList.get(position).getId()));
            }
        });

    }

    private void homeVideoData() {
        mainVideoInfoList = new ArrayList<>();
        mHomeVideoAdapter = new HomeVideo1Adapter(mContext, mainVideoInfoList, 1);
        RclViewHelp.initRcLmLevel(mContext, mMyRcVideo, mHomeVideoAdapter);
        mHomeVideoAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object obj) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CourseDetailActivity.class);
                intent.putExtra("CourseBean", mainVideoInfoList.get(position));
                startActivity(intent);
            }
        });

    }

    private void sortData() {
        int[] icon = new int[]{R.drawable.zhibo, R.drawable.dongtai, R.drawable.shipin, R.drawable.shangc};
        String[] name = new String[]{
                "直播", "动态", "视频", "商城"
        };
        for (int i = 0; i < 4; i++) {
            HomeSortInfo info = new HomeSortInfo(name[i], icon[i]);
            sortInfoList.add(info);
        }

        sortAdapter.notifyDataSetChanged();
        sortAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object obj) {
                switch (position) {
                    case 0:
                        startXActivity(getContext(), LiveListActivity.class);
                        break;
                    case 1:
                        startXActivity(getContext(), DynamicActivity.class);
                        break;
                    case 2:
                        startXActivity(getContext(), VideoListActivity.class);
                        break;
                    case 3:
                        startXActivity(getContext(), MainMallActivity.class);
                        break;
                }
            }
        });

    }

    @Override
    protected void onVisibleData() {
        super.onVisibleData();
    }

    @Override
    protected void onMyEvent(EventMassage massage) {
        switch ((String) massage.getMassage()) {
            case "START_MUSIC_SERVICE":
                //启动播放服务
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).initService();
                }
                break;
        }
    }

    @OnClick({R.id.tv_search, R.id.rllayouy_more_music, R.id.rllayouy_more_video, R.id.rllayouy_more_dynamic, R.id.rllayouy_more_album, R.id.img_massage, R.id.img_heard, R.id.rllayouy_more_goods})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                startXActivity(this.getContext(), SearchNewActivity.class);
                break;
            case R.id.rllayouy_more_music:
                EventMassage<Integer> massage = new EventMassage<>();
                massage.setMassage("CHANGE_MAIN_TABLE");
                massage.setData(1);
                EventBus.getDefault().post(massage);
                break;
            case R.id.rllayouy_more_video:
                EventMassage<Integer> massage1 = new EventMassage<>();
                massage1.setMassage("CHANGE_MAIN_TABLE");
                massage1.setData(2);
                EventBus.getDefault().post(massage1);
                break;
            case R.id.rllayouy_more_dynamic:
                startXActivity(getContext(), DynamicActivity.class);
                break;
            case R.id.rllayouy_more_album:
                startXActivity(getContext(), AlbumActivity.class);
                break;
            case R.id.rllayouy_more_goods:
                startXActivity(getContext(), MainMallActivity.class);
                break;
            case R.id.img_massage:
                if (!Constant.checkLogined(getActivity()))
                    return;
                startXActivity(getContext(), AddFragmentActivity.class);
                break;
            case R.id.img_heard:
                if (!Constant.checkLogined(getActivity()))
                    return;
                UserBean user = ITopicApplication.getInstance().getMyUserBeanManager().getInstance();
                if (user != null) {
                    Constant.jumpToHisInfoActivity(getActivity(), user.getUserid(), user.getName(), user.getAvatar());
                }
                break;

        }
    }
}
