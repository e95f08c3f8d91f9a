/*
 * Lists goods in a two-column grid with pull-to-refresh and load-more, paging through the goods
 * endpoint. RclViewHelp wires the grid and the refresh layout and calls back with status 0 for a
 * refresh and with any other value for load-more. A refresh rewinds the page to 1, and
 * getGoodsList fetches the current page and advances the counter only after a full page arrives.
 * An automatic refresh at startup triggers the first load.
 */
package com.quavovo.latin100.activity;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.adapter.ShopAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.HomeGoodsInfo;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class GoodsMoreActivity extends BaseActivity {
    @BindView(R.id.tlv_title)
    TitleView mTlvTitle;
    @BindView(R.id.rc_shop)
    RecyclerView mMyRc;
    @BindView(R.id.sl_layout)
    SmartRefreshLayout mSlLayout;
    private List<HomeGoodsInfo> mListData;
    private ShopAdapter mAdapter;
    @Override
    protected int initContentView() {
        return R.layout.activity_goods_more;
    }

    @Override
    protected void initView() {
        setTitle(mTlvTitle, "更多商品", R.color.white_color);
        mListData = new ArrayList<>();
        mAdapter = new ShopAdapter(this, mListData);

        RclViewHelp.initRcLmGrid(this, mMyRc, mSlLayout, 2,
                mAdapter, new RclViewHelp.OnMyRefreshListener() {
                    @Override
                    public void onRefresh(int status) {
                        if(status==0){
                            page=1;
                        }
                        getGoodsList(status);
                    }
                });
        // Starts a refresh after 100 ms, which runs the listener above with status 0 and loads
        // page 1.
        mSlLayout.autoRefresh(100);
    }

    private void getGoodsList( final int stats){
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("page", page + "");
        params.put("psize", pageSize + "");
        OkHttpHelper.getInstance().postX(
                HttpUtil.GOODS_LIST,
                params,  new CompleteNewNetCallback<String>(String.class) {
                    @Override
                    public void onSuccess(Response response, String t) {
                        Log.e("goods===",t);
                        // Old items are dropped only after a refresh succeeds, so a failed refresh
                        // keeps what was already shown.
                        if (stats == 0) {
                            mListData.clear();
                        }
                        List<HomeGoodsInfo>  newData = FastJsonUtil.getList(t,HomeGoodsInfo.class);
                        if (newData != null && newData.size() > 0) {
                            mListData.addAll(newData);
                            // A full page means more may follow. With a pageSize of 10, ten items
                            // move the page to 2 and keep load-more on, while seven items turn it
                            // off; an empty reply changes neither the page nor the load-more
                            // setting.
                            if (newData != null && newData.size() == pageSize) {
                                page = page + 1;
                                mSlLayout.setEnableLoadmore(true);
                            } else {
                                mSlLayout.setEnableLoadmore(false);
                            }
                        }
                        // The matching finish call stops the spinner of whichever gesture started
                        // this request, and the failure path does the same.
                        if (stats == 0) {
                            mSlLayout.finishRefresh();
                        } else {
                            mSlLayout.finishLoadmore();
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        toast(e.getMessage());
                        if (stats == 0) {
                            mSlLayout.finishRefresh();
                        } else {
                            mSlLayout.finishLoadmore();
                        }
                    }
                });
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
