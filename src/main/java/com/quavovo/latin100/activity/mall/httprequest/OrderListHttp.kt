/*
 * Loads the user's order list page by page into the host fragment, and confirms receipt of a
 * single order. getHttp wires the recycler and refresh layout so that pull-to-refresh (status 0)
 * resets the page to 1 and load-more fetches the next page. Both paths go through getXData, and
 * getHttp then starts an automatic refresh. The fragment owns the shared state (page, type,
 * mListData, mAdapter), which each response reads and updates.
 */
package com.quavovo.latin100.activity.mall.httprequest

import androidx.fragment.app.Fragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.activity.mall.fragment.OrderListFragment
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp
import com.quavovo.latin100.bean.OrderDetailBean
import com.quavovo.latin100.tools.CompleteNewCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.util.log.XLog
import com.quavovo.latin100.views.XRecyclerView
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Request
import okhttp3.Response
import onez.latin100.R

class OrderListHttp : OnBaseFragmentHttp<OrderListFragment>() {
    override fun getHttp(f: Fragment, vararg o: Any?) {
        super.getHttp(f, *o)
        // A callback status of 0 means refresh and any other value means load more. Resetting page
        // before getXData makes a refresh always request the first page.
        RclViewHelp.initRcLmVertical(activity, fragment!!.view!!.findViewById<XRecyclerView>(R.id.rc_order_list), fragment!!.view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout), fragment!!.mAdapter) { staust: Int ->
            if (staust == 0) {
                fragment!!.page = 1
            }
            getXData(staust)
        }
        // The 100 ms auto refresh fires the status-0 path above, so the first page loads without
        // any user action.
        fragment!!.view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout)?.autoRefresh(100)
    }


    private fun getXData(staust: Int) {
        // type and page are read from the fragment when the call is made, so the request uses
        // whatever page the last successful response left.
        val map: MutableMap<String, String> = ConcurrentHashMap<String, String>().apply {
            put("uid", Constant.getUserID())
            put("type", fragment!!.type.toString())
            put("page", fragment!!.page.toString())
        }
        OkHttpHelper.getInstance().postNew("http://www.latin-mall.example/index.php/api/shopHome/orderList", map, object : CompleteNewCallback(String::class.java) {
            override fun onSuccess(okhttpResponse: Response?, data: String?, message: String?) {
                if (StringUtil.isEmpty(data)) return
                XLog.json(data)
                // A refresh replaces the old rows, and only once data has arrived. A load-more
                // appends to them instead.
                if (staust == 0) {
                    fragment?.mListData!!.clear()
                }
                FastJsonUtil.getList(data, "list", OrderDetailBean::class.java)?.apply {
                    if (size > 0) {
                        fragment?.mListData!!.addAll(this)
                        // page only advances when rows arrive. For example, a refresh sends page
                        // 1, and if rows come back page becomes 2 for the next load-more. An empty
                        // result leaves page unchanged.
                        fragment!!.page++
                    }
                }
                //刷新适配器，加载完取消动画
                fragment?.mAdapter!!.notifyDataSetChanged()
                // The indicator matching the request type is stopped on both success and failure,
                // so the layout leaves its loading state.
                if (staust == 0) {
                    fragment!!.view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishRefresh()
                } else {
                    fragment!!.view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishLoadmore()
                }
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                toast(e.message ?: "请求异常")
                if (staust == 0) {
                    fragment!!.view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishRefresh()
                } else {
                    fragment!!.view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishLoadmore()
                }
            }

        })
    }

    override fun initListener() {
        fragment!!.view!!.findViewById<XRecyclerView>(R.id.rc_order_list)!!.setPageSize(Constant.pageSize).loadMore {
            run {
                //仍在第一页时不触发加载更多
                if (fragment!!.page != 1) {
                    // Status 1 makes getXData append the next page instead of clearing the list.
                    getXData(1)
                }
            }
        }
    }

    /**
     * 确认收获
     */
    fun confirmReceiptOrder(orderId: String) {
        val map: MutableMap<String, String> = ConcurrentHashMap<String, String>().apply {
            put("uid", Constant.getUserID())
            put("order_id", orderId)
        }
        OkHttpHelper.getInstance().postNew("http://www.latin-mall.example/index.php/api/shopHome/checkedGoods", map, object : CompleteNewCallback(String::class.java) {
            override fun onSuccess(okhttpResponse: Response?, data: String?, message: String?) {
                // Reloads the list from page 1 so the confirmed order shows its new state.
                fragment!!.view!!.findViewById<SmartRefreshLayout>(R.id.sl_layout)?.autoRefresh(100)
                toast("确认订单成功")
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                toast(e.message.toString())
            }
        })
    }
}
