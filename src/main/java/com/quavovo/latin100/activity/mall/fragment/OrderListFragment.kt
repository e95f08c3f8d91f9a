/*
 * Order list screen where each row has two action buttons, and what they do depends on the order's
 * status string. initKListener creates the list and adapter, installs one handler for all row
 * views, then asks OrderListHttp to load orders. The handler opens a detail, evaluation or payment
 * web page, or asks the HTTP helper to confirm receipt.
 */
package com.quavovo.latin100.activity.mall.fragment

import com.quavovo.latin100.activity.mall.adapter.OrderListAdapter
import com.quavovo.latin100.activity.mall.httprequest.OrderListHttp
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.OrderDetailBean
import com.quavovo.latin100.manager.ITopicApplication
import onez.latin100.R

class OrderListFragment : BaseFragment<OrderListHttp>() {
    override fun setContentView(): Int {
        return R.layout.fragment_order_list
    }

    override fun initHttp(): OrderListHttp? {
        return OrderListHttp()
    }

    lateinit var mListData: MutableList<OrderDetailBean>
    lateinit var mAdapter: OrderListAdapter
    override fun initKListener() {
        mListData = ArrayList()
        mAdapter = OrderListAdapter().init(mContext, mListData) as OrderListAdapter
        // the second argument is the id of the clicked view
        mAdapter.setAllItemViewClickListener { p, id ->
                if (id == R.id.tv_go_pay) {
                    // For the first button, statuses 0 to 2 all open the order detail page and
                    // status 3 opens the evaluation page. Each page is keyed by the order id.
                    when (mListData.get(p).status) {
                        "0" -> {
                            ITopicApplication.getInstance().startWebView(mContext, "http://shop.example/dcshop/Latin/web/order_detail.html?orderId=" + mListData.get(p).id)
                        }
                        "1" -> {
                            ITopicApplication.getInstance().startWebView(mContext, "http://shop.example/dcshop/Latin/web/order_detail.html?orderId=" + mListData.get(p).id)
                        }
                        "2" -> {
                            ITopicApplication.getInstance().startWebView(mContext, "http://shop.example/dcshop/Latin/web/order_detail.html?orderId=" + mListData.get(p).id)
                        }
                        "3" -> {
                            ITopicApplication.getInstance().startWebView(mContext, "http://shop.example/dcshop/Latin/web/evaluate.html?orderId=" + mListData.get(p).id)
                        }
                    }
                } else if (id == R.id.tv_go_pay_2) {
                    // For the second button, status 0 opens the payment page with the order's
                    // ordersn and its price as the amount. Status 2 sends a receipt confirmation
                    // by id, and statuses 1 and 3 open the order detail page.
                    when (mListData.get(p).status) {
                        "0" -> {
                            ITopicApplication.getInstance().startWebView(mContext, "http://shop.example/dcshop/Latin/web/pay.html?ordersn=" + mListData.get(p).ordersn + "&money=" + mListData.get(p).price)
                        }
                        "1" -> {
                            ITopicApplication.getInstance().startWebView(mContext, "http://shop.example/dcshop/Latin/web/order_detail.html?orderId=" + mListData.get(p).id)
                        }
                        "2" -> {
                            getHttp().confirmReceiptOrder(mListData.get(p).id)
                        }
                        "3" -> {
                            ITopicApplication.getInstance().startWebView(mContext, "http://shop.example/dcshop/Latin/web/order_detail.html?orderId=" + mListData.get(p).id)
                        }
                    }
                }
        }
        // Issued after the click handler is set, with this fragment passed as the receiver of the
        // result.
        getHttp().getHttp(this)
    }

    var type = 0;
}
