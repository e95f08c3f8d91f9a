/*
 * Hosts the goods search results screen using the layout fragment_user. ButterKnife binds its
 * list, no-data and refresh views. initHttp supplies a SearchGoodsHttp instance. initView passes
 * it the "search" argument when arguments exist, builds an adapter over an empty list and starts
 * the request with this fragment.
 */
package com.quavovo.latin100.activity.fragment;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.mall.adapter.GoodsListdapter;
import com.quavovo.latin100.activity.mall.httprequest.SearchGoodsHttp;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.bean.GoodsDetailBean;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class SearchGoodsFragment extends BaseFragment<SearchGoodsHttp> {

    @BindView(R.id.my_rc)
    public XRecyclerView mMyRc;
    @BindView(R.id.not_data)
    public NoDataView mNotData;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    public GoodsListdapter mAdapter;
    public List<GoodsDetailBean> mListData;

    @Override
    protected SearchGoodsHttp initHttp() {
        return new SearchGoodsHttp();
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // Falls back to "" when the arguments bundle has no "search" key.
            String search = getArguments().getString("search", "");
            getHttp().setSearchData(search);
        }
        mListData = new ArrayList<>();
        mAdapter = new GoodsListdapter(mListData);
        getHttp().getHttp(this);
    }

    /**
     * 设置搜索
     */
    public void setSearch(String keywords) {
        // Only stores the new keywords on the request object and does not start a request itself.
        getHttp().setSearchData(keywords);
    }

    @Override
    protected int setContentView() {
        // This layout must contain my_rc, not_data and sl_layout, because the generated binding
        // requires all three.
        return R.layout.fragment_user;
    }


}
