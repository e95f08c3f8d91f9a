/*
 * Loads paged album lists for one category into AlbumFragment's vertical list. getHttp must run
 * first. It reads the category from its first argument, wires refresh and load-more through
 * RclViewHelp, and requests page 1. The fragment's page advances only after a full page arrives,
 * while pageCount records the last page requested. Both the refresh listener and the
 * RecyclerView's own load-more listener send a request only when page exceeds pageCount.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.fragment.AlbumFragment;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp;
import com.quavovo.latin100.bean.AlbumBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.NoDataView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class AlbumHttp extends OnBaseFragmentHttp<AlbumFragment> {
    /**
     * This is the page number of the most recent request, compared against the fragment's page to
     * block repeat loads.
     */
    private int pageCount = 1;
    private int type;
    @Override
    public void getHttp(Fragment targetFragment, Object... objects) {
        super.getHttp(targetFragment, objects);
        // The first argument must be an Integer, or the unboxing cast throws. It is sent as the
        // category parameter.
        type=(int)objects[0];
        RclViewHelp.initRcLmVertical(getContext(), getFragment().mMyRc, getFragment().mSlLayout, getFragment().mAdapter, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int staust) {
                // Status 0 means pull-to-refresh and resets paging to the first page.
                if (staust == 0)
                    getFragment().page = 1;
                // A status of 0 restarts from page 1; any other value loads the current next page,
                // unless page has not moved past the last page requested.
                if (staust == 0 || getFragment().page > pageCount)
                    getList(staust, getFragment().page);
                else
                    getFragment().mSlLayout.finishLoadmore();
            }
        });
        // The page is reset before the first load in case the fragment keeps a value from earlier.
        getFragment().page = 1;
        getList(0, getFragment().page);
    }

    private void getList(int staust, int page) {
        // This is stored before the response arrives, so a repeat trigger for the same page is
        // refused while the request is in flight.
        pageCount = page;
        Map map = new ConcurrentHashMap<>();
        map.put("page", page+"");
        map.put("pagesize", Constant.pageSize+"");
        map.put("category", type+"");
        OkHttpHelper.getInstance().getX("https://www.shop.example/api/Photos/photosList", map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String obj) {
                LogUtil.e(obj);
                // A refresh clears the old rows only on success, so a failed refresh keeps them.
                if (staust == 0) {
                    getFragment().mListData.clear();
                }
                // An empty body or an empty items list adds nothing and leaves page unchanged, so
                // further load-more calls are refused.
                if (!StringUtil.isEmpty(obj)) {
                    List<AlbumBean.ItemsBean> list = FastJsonUtil.getList(FastJsonUtil.getString(obj, "items"), AlbumBean.ItemsBean.class);
                    if (list != null && list.size() > 0) {
                        getFragment().mListData.addAll(list);
                        // For example, with a page size of 20, a full page of 20 moves page from 1
                        // to 2 and allows the next load. Fewer than 20 leaves page equal to
                        // pageCount, which ends paging.
                        if (list.size() >= Constant.pageSize)
                            getFragment().page++;
                    }
                }

                getFragment().mAdapter.notifyDataSetChanged();
                getFragment().mNvData.visible(getFragment().mListData);
                getFragment().mNvData.setData(NoDataView.NotData.NOT_DATA);//设置没有数据的提示
                // The spinner that started the request is the one that gets finished.
                if (staust == 0)
                    getFragment().mSlLayout.finishRefresh();
                else
                    getFragment().mSlLayout.finishLoadmore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
                // The empty view is still refreshed on failure, so an empty list shows the no-data
                // hint.
                getFragment().mNvData.visible(getFragment().mListData);
                getFragment().mNvData.setData(NoDataView.NotData.NOT_DATA);//设置没有数据的提示
                if (staust == 0)
                    getFragment().mSlLayout.finishRefresh();
                else
                    getFragment().mSlLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void initListener() {
        getFragment().mMyRc.setPageSize(Constant.pageSize).loadMore(new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                // While page is still 1, no full page has been loaded yet, so load-more does
                // nothing.
                if (getFragment().page == 1) {
                    return;
                }
                if (getFragment().page > pageCount) {
                    getList(1, getFragment().page);
                }
            }
        });
    }

}
