/*
 * Loads an album's photo pages and its label list into AblumDetailActivity using two endpoints.
 * getHttp must run first. It stores the album id and label from its arguments, wires grid refresh
 * and load-more through RclViewHelp, and sends the first label and page-1 requests. Paging state
 * is split: the activity's page is advanced only after a full page arrives, and pageCount keeps
 * the last page requested. A new request is sent only once page exceeds pageCount. Each loaded
 * picture URL is also passed through ValueUtil.getQiNiuAddress into mList, which callers read
 * through getList().
 */
package com.quavovo.latin100.activity.mall.httprequest;

import android.app.Activity;
import android.util.Log;

import com.quavovo.latin100.activity.AblumDetailActivity;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseActivityHttp;
import com.quavovo.latin100.bean.AlbumDetailInfo;
import com.quavovo.latin100.bean.AlbumLabieInfo;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.NoDataView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class AblumDetailHttp extends OnBaseActivityHttp<AblumDetailActivity> {
    private String id;
    private String lable;
    /**
     * This list holds one address per item in the activity's mListData, in the same order, and is
     * cleared together with it on refresh.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * This is the page number of the most recent list request, compared against the activity's
     * page to block repeat loads.
     */
    private int pageCount = 1;

    @Override
    public void getHttp(Activity mBodyActivity, Object... objects) {
        super.getHttp(mBodyActivity, objects);
        // Callers must pass at least two String arguments, the album id and then the label. Fewer
        // arguments, or another type, throws.
        id = (String) objects[0];
        lable = (String) objects[1];
        // The activity's list is set up as a three-column grid. Status 0 means pull-to-refresh,
        // and any other status means load-more.
        RclViewHelp.initRcLmGrid(getActivity(), getActivity().mMyRc, getActivity().mSlLayout, 3, getActivity().mAdapter, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int staust) {
                if (staust == 0)
                    getActivity().page = 1;
                // Labels are fetched again on every refresh and load-more, not only at start; the
                // list is fetched on load-more only once page has moved past the last page requested.
                getLable();
                if (staust == 0 || getActivity().page > pageCount)
                    getList(staust, getActivity().page);
                else
                    getActivity().mSlLayout.finishLoadmore();
            }
        });
        // The page is reset here as well, since the activity's page may hold a value from earlier.
        getActivity().page = 1;
        getLable();
        getList(0, getActivity().page);
    }

    private void getLable() {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", id);
        OkHttpHelper.getInstance().getX("https://www.shop.example/api/Photos/getLabel", map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String obj) {
                Log.e("相册标签", obj);
                // The labels are cleared before parsing, so an empty body leaves no labels shown.
                // The adapter is still notified.
                getActivity().mLableListData.clear();
                if (!StringUtil.isEmpty(obj)) {
                    List<AlbumLabieInfo> list = FastJsonUtil.getList(obj, AlbumLabieInfo.class);
                    if(list!=null&&list.size()>0){
                        for(int i=0;i<list.size();i++)
                        {
                            // Labels whose name is an empty string are skipped.
                            if(!list.get(i).getLabelName().equals(""))
                                getActivity().mLableListData.add(list.get(i));
                        }

                    }
                }
                getActivity().mLableAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On failure the previous labels stay in place.
                toast(e.getMessage());
            }
        });
    }

    private void getList(int staust, int page) {
        // pageCount is recorded before the request returns, so a second trigger for the same page
        // is refused while the first is still in flight.
        pageCount = page;
        Map map = new ConcurrentHashMap<>();
        map.put("id", id);
        List<String> listNew=new ArrayList<>();
        // A non-empty label is sent as a one-element JSON array. Without a label the parameter is
        // left out.
        if(!StringUtil.isEmpty(lable)){
            listNew.add(lable);
            map.put("label",FastJsonUtil.toJSONString(listNew));
        }
        map.put("pagesize", Constant.pageSize+"");
        map.put("page", page+"");
        OkHttpHelper.getInstance().getNew("https://www.shop.example/api/Photos/photosInfo", map, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String obj, String isOnResult) {
                Log.e("相册详情===", obj);
                // On refresh, both lists are cleared only once a response arrives, so a failed
                // refresh keeps the old rows.
                if (staust == 0) {
                    getActivity().mListData.clear();
                    mList.clear();
                }
                List<AlbumDetailInfo.ItemsBean> list = FastJsonUtil.getList(FastJsonUtil.getString(obj, "items"), AlbumDetailInfo.ItemsBean.class);
                if (list != null && list.size() > 0) {
                    getActivity().mListData.addAll(list);
                    for(AlbumDetailInfo.ItemsBean bean:list){
                        mList.add(ValueUtil.getQiNiuAddress(bean.getPictureUrl()));
                    }
                    // The page advances only on a full page. For example, with a page size of 20,
                    // 20 items move page 1 to 2. Twelve items leave page at 1, so later load-more
                    // calls find page not above pageCount and stop.
                    if (list.size() >=Constant.pageSize)
                        getActivity().page++;
                }

                getActivity().mAdapter.notifyDataSetChanged();
                getActivity().mNvData.visible(getActivity().mListData);
                getActivity().mNvData.setData(NoDataView.NotData.NOT_DATA);//设置没有数据的提示
                // The spinner that started the request is the one that gets finished.
                if (staust == 0)
                    getActivity().mSlLayout.finishRefresh();
                else
                    getActivity().mSlLayout.finishLoadmore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
                // The empty view is updated even on failure, so an empty list still shows the
                // no-data hint.
                getActivity().mNvData.visible(getActivity().mListData);
                getActivity().mNvData.setData(NoDataView.NotData.NOT_DATA);//设置没有数据的提示
                if (staust == 0)
                    getActivity().mSlLayout.finishRefresh();
                else
                    getActivity().mSlLayout.finishLoadmore();
            }
        });

    }

    @Override
    protected void initListener() {
        // This is a second load-more path driven by the RecyclerView itself. It is ignored while
        // page is still 1, and otherwise uses the same pageCount guard without fetching labels
        // again.
        getActivity().mMyRc.setPageSize(Constant.pageSize).loadMore(new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                if (getActivity().page == 1) {
                    return;
                }
                if (getActivity().page > pageCount) {
                    getList(1, getActivity().page);
                }
            }
        });

    }

    /**
     * The live mList is returned, so it reflects later refreshes and loads.
     */
    public List<String> getList() {
        return mList;
    }
}
