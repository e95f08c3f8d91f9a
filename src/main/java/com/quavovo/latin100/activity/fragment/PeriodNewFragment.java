/*
 * Shows search results backed by PeriodHttp. initView passes the search text from the arguments to
 * the helper, builds the adapter over mListData, and then starts the request.
 */
package com.quavovo.latin100.activity.fragment;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.mall.httprequest.PeriodHttp;
import com.quavovo.latin100.adapter.PeriodSearchAdapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class PeriodNewFragment extends BaseFragment<PeriodHttp>{
    @BindView(R.id.my_rc)
    public XRecyclerView mMyRc;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    public PeriodSearchAdapter mAdapter;
    public List<PeriodBean> mListData;


    @Override
    protected int setContentView() {
        return R.layout.fragment_user;
    }

    @Override
    protected PeriodHttp initHttp() {
        return new PeriodHttp();
    }

    @Override
    protected void initView() {
        // Without arguments the request runs with whatever search text PeriodHttp already holds; a
        // missing key gives an empty string.
        if (getArguments() != null) {
            String search = getArguments().getString("search", "");
            getHttp().setSearchData(search);
        }
        mListData = new ArrayList<>();
        mAdapter = new PeriodSearchAdapter(getContext(), mListData);
        // The request starts only after the list and adapter exist.
        getHttp().getHttp(this);
    }

}
