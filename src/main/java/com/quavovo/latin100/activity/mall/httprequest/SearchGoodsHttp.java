/*
 * Loads paged product search results into a SearchGoodsFragment's two-column grid, using the
 * stored searchKey as the keyword. getHttp wires the grid to the refresh layout so that a refresh
 * (status 0) resets the fragment's page to 1 before fetching, while the load-more listener from
 * initListener fetches the fragment's current page with status 1. Each successful response either
 * replaces or extends the fragment's list, advances the page only when rows came back, and ends
 * whichever refresh or load-more gesture started it. refush stores a new keyword and triggers the
 * auto refresh that starts this cycle.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.fragment.SearchGoodsFragment;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp;
import com.quavovo.latin100.bean.GoodsDetailBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.NoDataView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class SearchGoodsHttp extends OnBaseFragmentHttp<SearchGoodsFragment> {

    private String searchKey = "";
    /**
     * Page number most recently passed to getList; starts at 1 and is only ever set from a
     * requested page, so it is always at least 1.
     */
    private int pageNum = 1;

    @Override
    public void getHttp(Fragment fragment, Object... args) {
        super.getHttp(fragment, args);
        RclViewHelp.initRcLmGrid(getContext(), getFragment().mMyRc, getFragment().mSlLayout, 2, getFragment().mAdapter, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int status) {
                if (status == 0) {
                    getFragment().page = 1;
                }
                getList(status, getFragment().page);
            }
        });
    }

    /**
     * Only stores the keyword; nothing is fetched until the next refresh or load more picks it up.
     */
    public void setSearchData(String name) {
        searchKey = name;
    }

    public void refush(String name) {
        searchKey = name;
        // Starts the refresh through the layout instead of calling getList directly, so the
        // request goes through the same refresh listener as a pull gesture.
        getFragment().mSlLayout.autoRefresh(100);
    }

    /**
     * staust 0 means a refresh (clear the list first, then finishRefresh); any other value means
     * load more (append, then finishLoadmore).
     */
    private void getList(final int staust, int page) {
        this.pageNum = page;
        Map<String, String> map = new HashMap<>();
        map.put("kwd", searchKey);
        map.put("limit", Constant.pageSize + "");
        map.put("page", page + "");
        OkHttpHelper.getInstance().getNew("http://api.mall.example/index.php/api/ShopHome/searchList", map, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String result, String msg) {
                if (staust == 0) {
                    getFragment().mListData.clear();
                }

                List<GoodsDetailBean> list = FastJsonUtil.getList(result, "list", GoodsDetailBean.class);
                // A null or empty page leaves fragment.page unchanged, so the next load more asks
                // for the same page again.
                if (list != null && list.size() > 0) {
                    getFragment().mListData.addAll(list);
                    getFragment().page++;
                }
                getFragment().mAdapter.notifyDataSetChanged();
                getFragment().mNotData.setData(NoDataView.NotData.SEARCH);
                getFragment().mNotData.visible(getFragment().mListData);
                if (staust == 0) {
                    getFragment().mSlLayout.finishRefresh();
                } else {
                    getFragment().mSlLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                toast(e.getMessage());
                if (staust == 0) {
                    getFragment().mSlLayout.finishRefresh();
                } else {
                    getFragment().mSlLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * 加载更多监听
     */
    @Override
    protected void initListener() {
        // The page size given to the list is five more than the limit sent to the server.
        getFragment().mMyRc.setPageSize(Constant.pageSize + 5).loadMore(new OnCallBackListener() {
            @Override
            public void callBack(Object data) {
                // Since pageNum is always at least 1, this blocks load more whenever the
                // fragment's page is still 1, i.e. until a refresh has returned rows; after a
                // refresh with rows page is 2 and load more requests page 2.
                if (getFragment().page == 1 && getFragment().page <= pageNum) {
                    return;
                }
                getList(1, getFragment().page);
            }
        });
    }
}
