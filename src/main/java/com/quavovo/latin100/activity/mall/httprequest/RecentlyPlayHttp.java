/*
 * Loads the current user's list from the media list endpoint, with type 2, into the recently
 * played screen one page at a time. getHttp sets up pull-to-refresh, sets page to 1 and fetches in
 * mode 0, and the load-more callback from initListener fetches in mode 1. Both go through getList,
 * whose callback fills the activity's allListDatas, moves the shared page counter and closes the
 * matching spinner.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import android.app.Activity;

import com.quavovo.latin100.activity.RecentlyPlayedActivity;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseActivityHttp;
import com.quavovo.latin100.bean.LikeOrNowPalyBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class RecentlyPlayHttp extends OnBaseActivityHttp<RecentlyPlayedActivity> {

    @Override
    public void getHttp(Activity activity, Object... objects) {
        super.getHttp(activity, objects);

        // The listener's argument becomes the mode passed to getList: 0 is a refresh that restarts
        // from page 1, and any other value is a load more.
        RclViewHelp.initRcLmVertical(getActivity(), getActivity().mMyRc, getActivity().mSlLayout, getActivity().mAdapter, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int i) {
                if (i == 0) {
                    getActivity().page = 1;
                } else if (getActivity().page == 1) {
                    // The last page loaded was short: there is nothing more to load.
                    getActivity().mSlLayout.finishLoadmore();
                    return;
                }

                getList(i);
            }
        });

        // The first load counts as a refresh, so allListDatas is cleared before the first page
        // goes in.
        getActivity().page = 1;
        getList(0);
    }

    /**
     * In mode 0 the list is replaced and the refresh is ended; any other mode appends and ends
     * load more. The request sends the activity's page as it is at call time, with limit set to
     * Constant.pageSize.
     */
    private void getList(final int staust) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("type", "2");
        params.put("uid", Constant.getUserID());
        params.put("page", getActivity().page + "");
        params.put("limit", Constant.pageSize + "");
        OkHttpHelper.getInstance().getX("https://www.dance-media.example/api/Media/myList", params, new CompleteNewNetCallback<String>(String.class) {

            @Override
            public void onSuccess(Response response, String result) {
                // A null bean or null list adds nothing and leaves page as it was, but a refresh
                // has still cleared the old items, so the list ends up empty.
                LikeOrNowPalyBean bean = FastJsonUtil.getObject(result, LikeOrNowPalyBean.class);
                if (staust == 0) {
                    getActivity().allListDatas.clear();
                }
                if (bean != null && bean.getList() != null) {
                    getActivity().allListDatas.addAll(bean.getList());
                    // The page advances only on a full page; a short page is the last one, so page
                    // goes back to 1 and load more stays idle until the next refresh.
                    if (bean.getList().size() >= Constant.pageSize) {
                        // For example, with a page size of 20, a reply of 20 items moves page from
                        // 1 to 2, while a reply of 7 items sets it back to 1.
                        getActivity().page++;
                    } else {
                        getActivity().page = 1;
                    }

                }
                getActivity().mAdapter.notifyDataSetChanged();
                if (staust == 0) {
                    getActivity().mSlLayout.finishRefresh();
                } else {
                    getActivity().mSlLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On failure the list and page stay as they were, so a retried load more asks for
                // the same page again.
                toast(e.getMessage());
                if (staust == 0) {
                    getActivity().mSlLayout.finishRefresh();
                } else {
                    getActivity().mSlLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Load more is ignored while page is 1, meaning the last page loaded was short or empty.
     */
    @Override
    protected void initListener() {
        getActivity().mMyRc.setPageSize(Constant.pageSize).loadMore(new OnCallBackListener() {
            @Override
            public void callBack(Object o) {
                if (getActivity().page == 1) return;
                getList(1);
            }
        });
    }
}
