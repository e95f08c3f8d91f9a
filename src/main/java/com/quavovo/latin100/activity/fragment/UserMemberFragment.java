/*
 * Shows members found by keyword, while UserMemberHttp does the requests and paging on this
 * fragment's public fields. initView builds the list and the adapter, hands the keyword to the
 * helper and lets the helper bind to the fragment. It searches at once only when a keyword came in
 * the arguments. The keyword is also held here, so a setSearch that arrives before the view exists
 * is not lost.
 */
package com.quavovo.latin100.activity.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.mall.httprequest.UserMemberHttp;
import com.quavovo.latin100.adapter.UserMemberAdapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.SearchedMemberBean;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

/**
 * Member tab of the search page. UserMemberHttp runs the searches and fills mListData, mAdapter,
 * page and the empty view; a keyword given in the "search" argument is searched at once, later
 * ones come from the host through setSearch and refush. Tapping a member opens their home page.
 */
public class UserMemberFragment extends BaseFragment<UserMemberHttp> {
    @BindView(R.id.my_rc)
    public XRecyclerView mMyRc;
    @BindView(R.id.not_data)
    public NoDataView mNotData;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    public UserMemberAdapter mAdapter;
    public List<SearchedMemberBean> mListData;

    /**
     * The keyword typed so far; kept here because the host may report text before the view (and
     * with it the request helper's list) exists.
     */
    private String search = "";

    @Override
    protected int setContentView() {
        return R.layout.fragment_user;
    }

    @Override
    protected UserMemberHttp initHttp() {
        return new UserMemberHttp();
    }

    @Override
    protected void initBundle(Bundle extras) {
        // A missing key gives an empty keyword, which skips the first search.
        search = extras.getString("search", "");
    }

    @Override
    protected void initView() {
        // A new list and adapter are built for each view, and the adapter is given this list.
        mListData = new ArrayList<>();
        mAdapter = new UserMemberAdapter(getContext(), mListData);
        getHttp().setSearchData(search);
        // The adapter and list must exist first: getHttp wires them to the recycler view.
        getHttp().getHttp(this);
        // With an empty keyword the list stays empty until the host calls refush.
        if (!search.isEmpty()) {
            getHttp().refush(search);
        }
    }

    @Override
    protected void initListener() {
        mAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object data) {
                // The tapped position indexes mListData, so this must be the list the adapter
                // shows.
                SearchedMemberBean member = mListData.get(position);
                Constant.jumpToHisInfoActivity(getContext(), member.getMemberId(), member.getMemberName(), member.getMemberAvatar());
            }
        });
    }

    /**
     * Only stores the keyword; the next refresh, load-more or refush uses it.
     */
    public void setSearch(String s) {
        search = s;
        // When there is no helper yet, the stored keyword reaches it later in initView.
        if (getHttp() != null) {
            getHttp().setSearchData(s);
        }
    }
}
