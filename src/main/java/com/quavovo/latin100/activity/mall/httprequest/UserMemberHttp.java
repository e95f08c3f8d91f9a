/*
 * Runs a member search for a fragment one page at a time, sending the user id, the current keyword
 * and a page number. Pull-to-refresh and the load-more callback both call getList with the
 * fragment's page, and refush starts a new search at page 1 with a given keyword. A reply is
 * dropped if the fragment has changed or its request generation is no longer current. Otherwise
 * the results fill mListData, move page forward and update the no-data view. getHttp itself sends
 * no request, so the first results come from refush or from a refresh.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.fragment.UserMemberFragment;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.bean.SearchedMemberBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.NoDataView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class UserMemberHttp extends OnBaseFragmentHttp<UserMemberFragment> {

    /**
     * 搜索词
     */
    private String searchKey = "";
    /**
     * Holds the page number of the latest request and is compared with the fragment's page before
     * a load more.
     */
    private int pageNum =1 ;

    @Override
    public void getHttp(Fragment fragment, Object... objects) {
        super.getHttp(fragment, objects);

        RclViewHelp.initRcLmVertical(getContext(), getFragment().mMyRc, getFragment().mSlLayout, getFragment().mAdapter, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int i) {
                if (i == 0) {
                    getFragment().page = 1;
                }

                // Refresh mode comes from the listener, and the request asks for the fragment's page.
                getList(i,getFragment().page);
            }
        });
    }

    /**
     * Only stores the keyword and fetches nothing; the next refresh or load more sends it.
     */
    public void setSearchData(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * 搜索刷新调用
     */
    public void refush(String key) {
        this.searchKey = key;
        getFragment().page = 1;
        getList(0,1);
    }

    /**
     * The fragment and its generation are captured before sending. A reply that arrives after the
     * fragment changed, or after its generation moved on, is then ignored instead of being written
     * into the wrong list.
     */
    private void getList(final int staust, int pageNum) {
        final UserMemberFragment requestFragment = getFragment();
        final int requestGeneration = requestFragment.getViewRequestGeneration();
        // Recorded before sending, so the load-more check sees the requested page while the reply
        // is still pending.
        this.pageNum = pageNum;
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", Constant.getUserID());
        params.put("keyword", searchKey);
        params.put("page", "" + pageNum);
        OkHttpHelper.getInstance().getNew("https://www.dance-media.example/api/search/member", params, this, new CompleteNewCallback(String.class) {

            @Override
            public void onSuccess(Response response, String result, String token) {
                if (getFragment() != requestFragment || !requestFragment.isViewRequestCurrent(requestGeneration)) {
                    return;
                }
                if (staust == 0) {
                    getFragment().mListData.clear();
                }
                List<SearchedMemberBean> listData = FastJsonUtil.getList(result, "items", SearchedMemberBean.class);
                // A null or empty items list leaves page where it was, and only a reply with items
                // moves it forward. For example, page 1 with ten members found becomes page 2.
                if (listData != null && listData.size() > 0) {

                    getFragment().mListData.addAll(listData);
                    getFragment().page++;

                }
                getFragment().mAdapter.notifyDataSetChanged();
                // The no-data view is set to its search variant and is handed mListData, which it
                // uses after each reply, including an empty one.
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
                if (getFragment() != requestFragment || !requestFragment.isViewRequestCurrent(requestGeneration)) {
                    return;
                }
                // On failure mode 0 ends the refresh spinner and any other mode ends load more.
                try {
                    if (staust == 0) {
                        getFragment().mSlLayout.finishRefresh();
                    } else {
                        getFragment().mSlLayout.finishLoadmore();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // The list view is given a page size five larger than Constant.pageSize.
        fragment.mMyRc.setPageSize(Constant.pageSize + 5).loadMore(new OnCallBackListener() {
            @Override
            public void callBack(Object o) {
                // After a refresh or search whose reply was empty, page and pageNum are both 1, so
                // this check holds and the load more is ignored.
                if (fragment.page == 1 && getFragment().page <= pageNum) return;
                getList(1,getFragment().page);
            }
        });
    }
}
