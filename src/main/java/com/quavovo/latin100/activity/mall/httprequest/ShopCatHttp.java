/*
 * Drives the shopping-cart fragment: fetches the logged-in user's whole cart into the fragment's
 * list and posts cart edits to the server. getHttp wires the vertical list to the refresh layout
 * and auto-refreshes, so the cart loads at once. Every edit (quantity change, unselecting, and the
 * two delSelected calls with type 1 or 2) sends the user id plus item data and, on success,
 * reloads with status 0 so the list is rebuilt from the server's state. Each load stores a
 * ShopCarInfo on the fragment, asks it to recompute the total price and bumps the fragment's page
 * counter, which the load-more listener checks.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.mall.fragment.ShopCarFragment;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp;
import com.quavovo.latin100.bean.ShopCarInfo;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.log.XLog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 购物车http请求
 */
public class ShopCatHttp extends OnBaseFragmentHttp<ShopCarFragment> {

    /**
     * Number of cart rows seen after a load made while the fragment's page was 1; initListener
     * passes it to the list as its page size.
     */
    int listSize;

    @Override
    public void getHttp(Fragment fragment, Object... args) {
        super.getHttp(fragment, args);
        RclViewHelp.initRcLmVertical(getContext(), getFragment().mMyRc, getFragment().mSlLayout, getFragment().mAdapter, false, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int status) {
                // Refresh and load more both fetch the whole cart; status only decides whether the
                // list is cleared and which finish call ends the gesture.
                getList(status);
            }
        });
        getFragment().mSlLayout.autoRefresh(100);
    }

    private void getList(final int staust) {
        // "".equals(null) is false, so a null id falls through to the second test; with no user id
        // no request is made and the list is left as it was.
        if ("".equals(Constant.getUserID()) || Constant.getUserID() == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.getUserID());
        OkHttpHelper.getInstance().postNew("http://api.mall.example/index.php/api/ShopHome/cartList", map, this, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String result, String msg) {
                // On a refresh the list is cleared so the parsed cart replaces it rather than
                // being added to old rows.
                if (staust == 0) {
                    getFragment().mListData.clear();
                }
                XLog.json(result);
                getFragment().shopCarInfo = FastJsonUtil.getObject(result, ShopCarInfo.class);
                // If parsing yields null nothing is added, but the total price is still recomputed
                // from whatever the list now holds.
                if (getFragment().shopCarInfo != null) {
                    getFragment().mListData.addAll(getFragment().shopCarInfo.getList());
                }
                getFragment().setTotlePrice();
                // This class never resets page, so listSize is taken from the first successful
                // load; e.g. a first load of 3 rows sets listSize to 3 and page to 2.
                if (getFragment().page == 1) {
                    listSize = getFragment().mListData.size();
                }
                getFragment().page++;
                getFragment().mAdapter.notifyDataSetChanged();

                if (staust == 0) {
                    getFragment().mSlLayout.finishRefresh();
                } else {
                    getFragment().mSlLayout.finishLoadmore();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The gesture is finished before the toast so the spinner stops even when the
                // message is null.
                if (staust == 0) {
                    getFragment().mSlLayout.finishRefresh();
                } else {
                    getFragment().mSlLayout.finishLoadmore();
                }
                ToastUtil.showToast(e.getMessage());
            }
        });
    }

    /**
     * 修改数量
     *
     * @param id
     * @param num
     */
    public void setGoodNum(String id, String num) {
        // The new quantity is sent as "total"; on success the cart is reloaded so prices and rows
        // reflect the server.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.getUserID());
        map.put("id", id);
        map.put("total", "" + num);
        OkHttpHelper.getInstance().postNew("http://api.mall.example/index.php/api/ShopHome/cartNum", map, this, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String result, String msg) {
                getList(0);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * 取消选中
     *
     * @param ids
     */
    public void setCancelSelected(String ids) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.getUserID());
        // Drops one trailing comma from the id list: "3,5," becomes "3,5", while "3,5" is sent
        // unchanged.
        ids = ids.endsWith(",") ? ids.substring(0, ids.lastIndexOf(",")) : ids;
        map.put("ids", ids);
        OkHttpHelper.getInstance().postNew("http://api.mall.example/index.php/api/ShopHome/cancelSelected", map, this, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String result, String msg) {
                getList(0);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * 删除
     *
     * @param ids
     */
    public void setSelected(String ids) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.getUserID());
        ids = ids.endsWith(",") ? ids.substring(0, ids.lastIndexOf(",")) : ids;
        map.put("ids", ids);
        // Same endpoint as delectShopCar; only this type value, 1 here and 2 there, tells the two
        // requests apart.
        map.put("type", "1");
        OkHttpHelper.getInstance().postNew("http://api.mall.example/index.php/api/ShopHome/delSelected", map, this, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String result, String msg) {
                getList(0);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * 删除
     *
     * @param ids
     */
    public void delectShopCar(String ids) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.getUserID());
        // Same single trailing-comma trim as the other id-list requests before posting.
        ids = ids.endsWith(",") ? ids.substring(0, ids.lastIndexOf(",")) : ids;
        map.put("ids", ids);
        map.put("type", "2");
        OkHttpHelper.getInstance().postNew("http://api.mall.example/index.php/api/ShopHome/delSelected", map, this, new CompleteNewCallback(String.class) {
            @Override
            public void onSuccess(Response response, String result, String msg) {
                getList(0);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * 加载更多监听
     */
    @Override
    protected void initListener() {
        // listSize is read when this listener is set up, so it uses whatever value the field holds
        // at that moment.
        getFragment().mMyRc.setPageSize(listSize).loadMore(new OnCallBackListener() {
            @Override
            public void callBack(Object data) {
                // Load more does nothing until a load has bumped page past 1; after that it
                // refetches the whole cart with status 1.
                if (getFragment().page == 1) return;
                getList(1);
            }
        });
    }
}
