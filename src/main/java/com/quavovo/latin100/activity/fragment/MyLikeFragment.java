/*
 * Fills one tab page with videos. Pages of type 1 list local downloads from DownLoadFileUtil,
 * filtered by dance type id, where "0" means all; other types load through MyLikeHttp.
 * getDownLoadingData rebuilds downLoadingList from running tasks and registers progress listeners
 * on them. It then calls getSuccessDownLoadData, which rebuilds successList from finished tasks
 * and appends the running ones, so successList is the adapter's whole content. Checked finished
 * items are removed through the delete button. Bus events switch select mode on or off for all
 * items, and onDestroy unregisters the progress listeners by path.
 */
package com.quavovo.latin100.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.VideoDetailActivity;
import com.quavovo.latin100.activity.mall.httprequest.MyLikeHttp;
import com.quavovo.latin100.adapter.MyLikeAdapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.Dance;
import com.quavovo.latin100.bean.VideoDetailBean;
import com.quavovo.latin100.interfaces.LogDownloadListener;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;
import com.quavovo.latin100.views.XViewPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import onez.latin100.R;

public class MyLikeFragment extends BaseFragment<MyLikeHttp> {
    @BindView(R.id.my_rc)
    public XRecyclerView mMyRc;

    @BindView(R.id.sr_layout)
    public SmartRefreshLayout mSrLayout;
    public String id;
    /**
     * Tab position of this page, compared with the pager's current item so that select-all only
     * acts on the visible tab.
     */
    private int index;
    private XViewPage mMyVp;
    public int type;
    public List<VideoDetailBean> downLoadingList;
    /**
     * Raw list shared with the adapter; it holds finished beans first and then the running beans
     * from downLoadingList.
     */
    public List successList;
    public MyLikeAdapter mAdapter;
    @BindView(R.id.no_data)
    public NoDataView mNoData;
    @BindView(R.id.tv_deleted)
    TextView mTvDeleted;
    public boolean isHomePage;
    public List<Dance> allDancerList = new ArrayList<>();
    public String userId = "";

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_success;
    }

    @Override
    protected MyLikeHttp initHttp() {
        return new MyLikeHttp();
    }

    @Override
    public void initBundle(Bundle bundle) {
        // Missing keys fall back to tab 0, type 0, and "0" for id and userId, which means no
        // filter.
        index = bundle.getInt("index", 0);
        type = bundle.getInt("type", 0);
        id = bundle.getString("id", "0");
        userId = bundle.getString("userId", "0");

        isHomePage = bundle.getBoolean("isHomePage", false);

        allDancerList = (List<Dance>) bundle.getSerializable("tabList");
        // A home-page instance is forced to type 0, so it never takes the download branches.
        if (isHomePage)
            type = 0;
        //监听全部下载任务结束
        if (type == 1) {
            DownLoadFileUtil.getInstance().addOnMyAllTaskEndListener(new DownLoadFileUtil.OnMyAllTaskEndListener() {
                @Override
                public void onAllTaskEnd() {

                }
            });
        }
    }

    @Override
    protected void initView() {
        // Looked up on the host activity, not in this fragment's view. It is read only in the type
        // 1 check in onEvent, where the && skips it for other types.
        mMyVp = getActivity().findViewById(R.id.my_vp);
        downLoadingList = new ArrayList<>();
        successList = new ArrayList<>();
        mAdapter = new MyLikeAdapter(mContext, successList);
        mAdapter.setType(type);
        // For downloads, pull-to-refresh is on and load-more is off. Every refresh reloads from
        // the task lists with select mode off, ignoring the page number.
        if (type == 1) {
            mSrLayout.setEnableRefresh(true);
            mSrLayout.setEnableLoadmore(false);
            RclViewHelp.initRcLmVertical(getContext(), mMyRc, mSrLayout, mAdapter, new RclViewHelp.OnMyRefreshListener() {
                @Override
                public void onRefresh(int page) {
                    getDownLoadingData(0);
                }
            });
            getDownLoadingData(0);
        } else {
            getHttp().getHttp(this);
        }
        mTvDeleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes each finished task whose progress tag equals the path of a checked bean.
                // It also drops the task from the local copy, so the scan of later beans skips it.
                // Running beans in successList have no finished task and are never matched.
                List<DownloadTask> list = DownLoadFileUtil.getInstance().getDownfisihFile();
                for (int i = 0; i < successList.size(); i++) {
                    VideoDetailBean bean = (VideoDetailBean) successList.get(i);
                    Iterator<DownloadTask> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DownloadTask next = iterator.next();
                        if (next.progress.tag.equals(bean.getPath())) {
                            if (bean.isClick()) {
                                next.remove();
                                iterator.remove();
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                try {
                    // Exceptions here are printed and ignored, so the reload below still runs.
                    mSrLayout.setEnableRefresh(false);
                    mSrLayout.setEnableLoadmore(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reloading with 1 keeps every item in select mode after a delete.
                getDownLoadingData(1);
            }
        });

    }

    /**
     * index 1 turns select mode on for every rebuilt item; any other value turns it off. Every
     * finished bean is marked with index 1 and unchecked.
     */
    private void getSuccessDownLoadData(int index) {
        successList.clear();
        List<DownloadTask> list = DownLoadFileUtil.getInstance().getDownfisihFile();
        for (int i = 0; i < list.size(); i++) {
            DownloadTask next = list.get(i);
            if (next.progress.extra1 instanceof VideoDetailBean) {
                VideoDetailBean bean = (VideoDetailBean) next.progress.extra1;
                bean.setIndex(1);
                bean.setClick(false);
                bean.setSelect(index == 1);
                // The two branches amount to: keep the bean if id is "0" or equals its dance type
                // id. For example, with id "3" a bean of type "3" is kept and one of type "5" is
                // skipped.
                if (bean.getDance_type_id().equals(id) && !"0".equals(id)) {
                    successList.add(bean);
                } else if ("0".equals(id)) {
                    successList.add(bean);
                }
            }
        }
        // Running downloads are appended last, so they always follow the finished ones in the
        // list.
        successList.addAll(downLoadingList);
        try {
            mSrLayout.finishRefresh();
            mNoData.visible(successList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
        if (mNoData != null)
            mNoData.setData(NoDataView.NotData.NOT_DATA);
        if (index == 1) {
            // In select mode, an empty list is reported as true with DELETE_SUCCESS, and the
            // delete button is hidden.
            sendMassage("DELETE_SUCCESS", successList.size() == 0 ? true : false);
            if (mTvDeleted != null)
                mTvDeleted.setVisibility(successList.size() == 0 ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Must run before getSuccessDownLoadData, which appends this list; the call at the end keeps
     * that order. Running beans are marked with index 0 and their bar reset to 0.
     */
    private void getDownLoadingData(int index) {
        downLoadingList.clear();
        List<DownloadTask> list = DownLoadFileUtil.getInstance().getDownLoadingFile();
        for (int i = 0; i < list.size(); i++) {
            DownloadTask next = list.get(i);
            if (next.progress.extra1 instanceof VideoDetailBean) {
                //获取不同id的数据集合
                VideoDetailBean bean = (VideoDetailBean) next.progress.extra1;
                if (bean.getDance_type_id().equals(id) && !"0".equals(id)) {
                    bean.setIndex(0);
                    bean.setClick(false);
                    bean.setSelect(index == 1);
                    bean.setBarSize(0);
                    downLoadingList.add(bean);
                    mAdapter.notifyDataSetChanged();
                    // The listener is keyed by the bean's path, the same key onDestroy passes to
                    // unRegister.
                    next.register(new DownloadListener(bean.getPath()) {
                        @Override
                        public void onStart(Progress progress) {
                            Log.e("================", "onStart: ");
                        }

                        @Override
                        public void onProgress(Progress progress) {
                            Log.e("================", "onProgress: ");
                            // Finds the running entry whose path equals the task tag and stores
                            // the percentage. For example, a fraction of 0.457 becomes a bar size
                            // of 45.
                            for (int i = 0; i < downLoadingList.size(); i++) {
                                if (progress.tag.equals(downLoadingList.get(i).getPath())) {
                                    downLoadingList.get(i).setBarSize((int) (progress.fraction * 100));
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError(Progress progress) {
                            Log.e("================", "onError: ");
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            Log.e("================", "onFinish: ");
                            // A finished download triggers a full rebuild, which moves the bean
                            // from the running part into the finished part.
                            getDownLoadingData(0);
                        }

                        @Override
                        public void onRemove(Progress progress) {
                            Log.e("================", "onRemove: ");
                        }
                    }).register(new LogDownloadListener());
                } else if ("0".equals(id)) {
                    bean.setIndex(0);
                    bean.setBarSize(0);
                    downLoadingList.add(bean);
                    mAdapter.notifyDataSetChanged();
                    next.register(new DownloadListener(bean.getPath()) {
                        @Override
                        public void onStart(Progress progress) {
                            Log.e("================", "onStart: ");
                        }

                        @Override
                        public void onProgress(Progress progress) {
                            Log.e("================", "onProgress: ");
                            for (int i = 0; i < downLoadingList.size(); i++) {
                                if (progress.tag.equals(downLoadingList.get(i).getPath())) {
                                    downLoadingList.get(i).setBarSize((int) (progress.fraction * 100));
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError(Progress progress) {
                            Log.e("================", "onError: ");
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            Log.e("================", "onFinish: ");
                            // Here the rebuild reuses the index this call was made with, while the
                            // filtered branch above always rebuilds with 0.
                            getDownLoadingData(index);
                        }

                        @Override
                        public void onRemove(Progress progress) {
                            Log.e("================", "onRemove: ");
                        }
                    }).register(new LogDownloadListener());
                }
            }
        }
        getSuccessDownLoadData(index);
    }

    @Override
    protected void initData() {
        // Type 1 pages reload here too, in addition to the load started in initView.
        if (type == 1) {
            getDownLoadingData(0);
        }
    }

    @Override
    public void onDestroy() {
        if (type == 1 && downLoadingList != null) {
            List<DownloadTask> list = DownLoadFileUtil.getInstance().getDownLoadingFile();
            for (int i = 0; i < list.size(); i++) {
                DownloadTask next = list.get(i);
                // Only tasks whose bean is in downLoadingList lose their path-keyed listener, so
                // downloads keep running without calling into this destroyed fragment.
                if (next.progress.extra1 instanceof VideoDetailBean && downLoadingList.contains(next.progress.extra1)) {
                    next.unRegister(((VideoDetailBean) next.progress.extra1).getPath());
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        mAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object obj) {
                // The adapter passes the id of the tapped view as the data object, and that id
                // picks the action.
                int id = (int) obj;
                switch (id) {
                    // Opening details passes only the bean id to VideoDetailActivity.
                    case R.id.item_v_ll:
                        if (successList.get(position) instanceof VideoDetailBean) {
                            VideoDetailBean bean = (VideoDetailBean) successList.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getId());
                            startXActivity(getContext(), VideoDetailActivity.class, bundle);
                        }
                        break;
                    case R.id.item_p_select:
                        if (successList.get(position) instanceof VideoDetailBean) {
                            VideoDetailBean bean = (VideoDetailBean) successList.get(position);
                            // Toggling the click flag checks or unchecks the item, which is what
                            // the delete button acts on.
                            bean.setClick(!bean.isClick());
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // Gives the same check toggle as item_p_select, through the adapter's select callback.
        mAdapter.setOnSelectListener(new MyLikeAdapter.OnSelectListener() {
            @Override
            public void select(int position) {
                if (successList.get(position) instanceof VideoDetailBean) {
                    VideoDetailBean bean = (VideoDetailBean) successList.get(position);
                    bean.setClick(!bean.isClick());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEvent(EventMassage massage) {
        switch (massage.getMassage()) {
            case "VIDEO_DOWNLOAD": {//全选
                // Select-all acts only on a downloads page that is the pager's current tab, and it
                // shows the delete button only when the list has items.
                if (type == 1 && index == mMyVp.getCurrentItem()) {
                    if (successList != null && successList.size() > 0) {
                        mTvDeleted.setVisibility(View.VISIBLE);
                    } else {
                        mTvDeleted.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < successList.size(); i++) {
                        if (successList.get(i) instanceof VideoDetailBean) {
                            VideoDetailBean bean = (VideoDetailBean) successList.get(i);
                            bean.setSelect(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
            // Select-none applies to every instance regardless of type or tab: it hides the delete
            // button and clears select on each bean.
            case "VIDEO_DOWNLOAD_SUCCESS"://全不选
                mTvDeleted.setVisibility(View.GONE);
                for (int i = 0; i < successList.size(); i++) {
                    if (successList.get(i) instanceof VideoDetailBean) {
                        VideoDetailBean bean = (VideoDetailBean) successList.get(i);
                        bean.setSelect(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
