/*
 * Personal center screen of the mall, where order, address and customer service entries all go
 * through one click handler. initKListener registers this fragment on seven views. onClick then
 * maps each view id to an order list tab, an address web page or a confirmation dialog that opens
 * the phone dialer.
 */
package com.quavovo.latin100.activity.mall.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavovo.latin100.activity.mall.activity.OrderListActivity
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.manager.ITopicApplication
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.views.TitleView
import com.quavovo.latin100.views.dialog.GeneralTipDialog
import onez.latin100.R

class MallMyFragment : BaseFragment<Any>(), View.OnClickListener {
    override fun setContentView(): Int {
        return R.layout.fragment_mall_may
    }

    override fun initKView() {
        setTitle(view!!.findViewById<TitleView>(R.id.tle_view), "个人中心", com.alsabex.base.R.color.text_black, R.color.white_color, false)
    }

    override fun onClick(v: View?) {
        // Every entry, customer service included, does nothing unless checkLogined reports a
        // logged-in user.
        if (!Constant.checkLogined(activity)) {
            return
        }
        // Each click gets a fresh Bundle. It carries only the "index" extra that picks the
        // starting tab in OrderListActivity: 0 for the all-orders row, then 1 to 4 for the next
        // four buttons in the order listed below.
        val bundle = Bundle()
        when (v?.id) {
            R.id.llay_all_order -> {
                bundle.putInt("index", 0)
                startXActivity(context, OrderListActivity::class.java, bundle)
            }
            R.id.tv_payment -> {
                bundle.putInt("index", 1)
                startXActivity(context, OrderListActivity::class.java, bundle)
            }
            R.id.tv_send_goods -> {
                bundle.putInt("index", 2)
                startXActivity(context, OrderListActivity::class.java, bundle)
            }
            R.id.tv_for_goods -> {
                bundle.putInt("index", 3)
                startXActivity(context, OrderListActivity::class.java, bundle)
            }
            R.id.tv_evaluate -> {
                bundle.putInt("index", 4)
                startXActivity(context, OrderListActivity::class.java, bundle)
            }
            // The address page opens in the app's web view rather than in a native screen.
            R.id.tv_goods_address -> {
                ITopicApplication.getInstance().startWebView(activity, "http://shop.example/dcshop/Latin/web/see_address.html")
            }
            R.id.tv_customer_service -> {
                caveatDialog()
            }
        }
    }


    /**
     * Asks for confirmation before dialing. The dial intent is built only inside the dialog's
     * callback.
     */
    private fun caveatDialog() {
        GeneralTipDialog(
                GeneralTipDialog.Builder()
                        .context(mContext)
                        .sureText("拨打")
                        .contentText("是否拔打客服电话12345678900？")
                        .callBackListener(object : com.quavovo.latin100.interfaces.OnCallBackListener<Any> {
                            override fun callBack(obj: Any?) {
                                // ACTION_DIAL puts the number into the dialer without placing the
                                // call, so no call permission is needed.
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.action = Intent.ACTION_DIAL
                                intent.data = Uri.parse("tel:" + "12345678900")
                                startActivity(intent)
                            }

                        })
        ).show1()
    }

    /**
     * Each id registered here also needs a branch in onClick. Views left out of this list never
     * react to taps.
     */
    override fun initKListener() {
        view!!.findViewById<RelativeLayout>(R.id.llay_all_order).setOnClickListener(this@MallMyFragment)
        view!!.findViewById<TextView>(R.id.tv_payment).setOnClickListener(this@MallMyFragment)
        view!!.findViewById<TextView>(R.id.tv_send_goods).setOnClickListener(this@MallMyFragment)
        view!!.findViewById<TextView>(R.id.tv_for_goods).setOnClickListener(this@MallMyFragment)
        view!!.findViewById<TextView>(R.id.tv_evaluate).setOnClickListener(this@MallMyFragment)
        view!!.findViewById<TextView>(R.id.tv_goods_address).setOnClickListener(this@MallMyFragment)
        view!!.findViewById<TextView>(R.id.tv_customer_service).setOnClickListener(this@MallMyFragment)
    }
}
