/*
 * Shows a two-column grid of goods for one category (the id passed in the launch bundle) and lets
 * the user re-sort it by three tabs: overall, sales, and price, where the price tab toggles
 * between two orders. initSearchType sets the sort fields and the tab highlighting, then calls
 * autoRefresh. The refresh listener resets the inherited page counter to 1 and calls getGoodsList.
 * A successful response replaces the list on page 1, appends on later pages, and advances the
 * counter. Scrolling to the end of the recycler view fetches the next page, and tapping an item
 * opens its detail page in a web view.
 */
package com.quavovo.latin100.activity.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qiniu.android.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavovo.latin100.activity.mall.adapter.GoodsListdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.GoodsDetailBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class MallSortListActivity extends BaseActivity {

    @BindView(2131363394)
    TitleView tleView;
    @BindView(R.id.tv_zonghe)
    TextView tvZonghe;
    @BindView(R.id.tv_xiaoliang)
    TextView tvXiaoliang;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.img_xia)
    ImageView imgXia;
    @BindView(R.id.ll_price)
    LinearLayout llPrice;
    @BindView(2131362864)
    XRecyclerView myRc;
    @BindView(2131363248)
    SmartRefreshLayout slLayout;
    /**
     * Category id read from the launch bundle and sent as the "cid" query parameter.
     */
    private String id;
    /**
     * Category name read from the launch bundle and shown as the screen title.
     */
    private String name;
    /**
     * The adapter is given the goodsList field itself, so the network callback changes that list
     * and then only needs notifyDataSetChanged.
     */
    GoodsListdapter goodsListdapter;
    List<GoodsDetailBean> goodsList = new ArrayList<>();
    /**
     * "-1" or "1" while a price tab is selected and empty otherwise; it is sent as "price" only
     * when non-empty.
     */
    private String priceType;
    /**
     * "1" while the sales tab is selected and empty otherwise; it is sent as "sales" only when
     * non-empty.
     */
    private String sales;

    @Override
    protected int initContentView() {
        return R.layout.activity_mall_sort_list;
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        super.initBundle(savedInstanceState);
        // A missing key falls back to an empty string rather than null.
        name = savedInstanceState.getString("name","");
        id = savedInstanceState.getString("id","");
    }

    @Override
    protected void initView() {
        setTitle(tleView, name, R.color.white_color, false);
    }

    @Override
    protected void initData() {
        super.initData();
        myRc.setLayoutManager(new GridLayoutManager(this, 2));
        goodsListdapter = new GoodsListdapter(goodsList);
        myRc.setAdapter(goodsListdapter);
        goodsListdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes goodsList directly because the adapter shows that same
                // list; the item's id is appended to the detail page address.
                ITopicApplication.getInstance().startWebView(MallSortListActivity.this,"http://www.shop.example/dcshop/Latin/web/goods_detail.html?id="+goodsList.get(position).getId());
            }
        });

        // The refresh layout's own load-more is off because paging is driven by
        // XRecyclerView.loadMore in initListener.
        slLayout.setEnableLoadmore(false);//关闭加载更多功能；
        slLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshLayout) {
                // Both a pull-down and the autoRefresh call from initSearchType come through here,
                // so every refresh restarts from the first page.
                page = 1;
                getGoodsList();
            }
        });
        // Selecting the overall tab also starts the first load through autoRefresh.
        initSearchType(1);
    }

    private void getGoodsList() {
        hideSoftKeyboard();
        Map<String, String> map = new HashMap<>();
        map.put("limit", Constant.pageSize + "");
        map.put("page", page + "");
        map.put("cid", id);
        // Empty sort values are left out of the query rather than sent blank, so the overall tab
        // sends neither "price" nor "sales".
        if (!StringUtils.isNullOrEmpty(priceType)) {
            map.put("price", priceType);
        }

        if (!StringUtils.isNullOrEmpty(sales)) {
            map.put("sales", sales);
        }
        OkHttpHelper.getInstance().getNew("http://www.shop.example/index.php/api/ShopHome/searchList", map, new CompleteNewCallback(String.class) {
            @Override public void onSuccess(Response response, String body, String extra) {
                // This local list shadows the field, which is why the field is reached through
                // MallSortListActivity.this below.
                List<GoodsDetailBean> goodsList = FastJsonUtil.getList(body, "list", GoodsDetailBean.class);
                // A first-page response replaces the current items, so switching tabs does not mix
                // old and new results.
                if (page == 1) {
                    MallSortListActivity.this.goodsList.clear();
                }
                // The counter advances only when parsing returns a list. For example, a successful
                // page 1 makes page 2, and the next load-more asks for page 2. If a response
                // parses to null, the counter stays put and the same page is requested again.
                if (goodsList != null) {
                    MallSortListActivity.this.goodsList.addAll(goodsList);
                    page++;
                }

                goodsListdapter.notifyDataSetChanged();
                // The refresh indicator is stopped on both the success and failure paths.
                slLayout.finishRefresh();
            }

            @Override public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                toast(e.getMessage());
                slLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The same Constant.pageSize is given to the recycler view as to the request's "limit".
        myRc.setPageSize(Constant.pageSize).loadMore(new OnCallBackListener() {
            @Override public void callBack(Object o) {
                // While the counter is still 1, no first page has arrived since the last reset, so
                // load-more does nothing and only the refresh path fetches page 1.
                if (page == 1) {
                    return;
                }
                getGoodsList();
            }
        });
    }

    /**
     * Resets all three tabs to the unselected look, then highlights one and sets the sort fields:
     * 1 overall (both empty), 2 sales ("1"), 3 price "-1", and 4 price "1". Any other value leaves
     * every tab unselected and the fields unchanged, but a refresh still runs.
     */
    private void initSearchType(int type) {
        tvZonghe.setBackgroundResource(R.drawable.bg_type_color);
        tvXiaoliang.setBackgroundResource(R.drawable.bg_type_color);
        llPrice.setBackgroundResource(R.drawable.bg_type_color);
        tvPrice.setTextColor(ContextCompat.getColor(this, R.color.type_select_gray));//价格没有选中的颜色;
        tvZonghe.setTextColor(ContextCompat.getColor(this, R.color.type_select_gray));
        tvXiaoliang.setTextColor(ContextCompat.getColor(this, R.color.type_select_gray));
        switch (type) {
            case 1:
                //综合,设置按照销量是全空
                this.sales = "";
                this.priceType = "";
                tvZonghe.setBackgroundResource(R.drawable.bg_type_color_select);
                tvZonghe.setTextColor(ContextCompat.getColor(this, com.alsabex.base.R.color.white));
                break;
            case 2:
                //销量
                this.sales = "1";
                this.priceType = "";
                tvXiaoliang.setBackgroundResource(R.drawable.bg_type_color_select);
                tvXiaoliang.setTextColor(ContextCompat.getColor(this, com.alsabex.base.R.color.white));
                break;
            case 3:
                //价格
                this.sales = "";
                this.priceType = "-1";
                llPrice.setBackgroundResource(R.drawable.bg_type_color_select);
                // The arrow image is the only visual difference between the two price orders.
                imgXia.setImageResource(R.mipmap.shaux1);
                tvPrice.setTextColor(ContextCompat.getColor(this, com.alsabex.base.R.color.white));
                break;
            case 4:
                //价格，反向排序
                this.sales = "";
                this.priceType = "1";
                llPrice.setBackgroundResource(R.drawable.bg_type_color_select);
                imgXia.setImageResource(R.mipmap.shgaix2);
                tvPrice.setTextColor(ContextCompat.getColor(this, com.alsabex.base.R.color.white));
                break;
        }
        // After a 100 ms delay this fires the refresh listener, which resets to page 1 and reloads
        // with the new sort fields.
        slLayout.autoRefresh(100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects the @BindView fields and the @OnClick handler through
        // MallSortListActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @OnClick({ R.id.tv_zonghe, R.id.tv_xiaoliang, R.id.ll_price })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_zonghe:
                initSearchType(1);
                break;
            case R.id.tv_xiaoliang:
                initSearchType(2);
                break;
            case R.id.ll_price:
                // The price tab toggles: if priceType is anything other than "-1" (empty after
                // another tab, or "1"), type 3 is chosen, otherwise type 4. Repeated taps
                // therefore alternate between "-1" and "1", starting with "-1".
                if (StringUtils.isNullOrEmpty(priceType) || !priceType.equals("-1")) {
                    initSearchType(3);
                } else {
                    initSearchType(4);
                }
                break;
        }
    }
}
