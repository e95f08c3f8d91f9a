/*
 * Binds one order per row. An order number or price the bean lacks is left blank. The status code
 * chooses the status text and which of the two buttons show, with which labels. The button ids are
 * registered for clicks on every bind. For status "1" only the second button remains, labelled as
 * the detail action.
 */
package com.quavovo.latin100.activity.mall.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.quavovo.latin100.bean.OrderDetailBean
import com.quavovo.latin100.util.StringUtil

import onez.latin100.R

/**
 * Rows of the member's shop orders: order number, state, amount and two action buttons whose
 * labels follow the state. Taps on the buttons reach the listener of setAllItemViewClickListener
 * with the data position and the button id (tv_go_pay, tv_go_pay_2).
 */
class OrderListAdapter : BaseAdapter<OrderDetailBean, BaseAdapter.MyViewHolder>() {

    override fun myViewholder(inflate: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(inflate)
    }

    override fun onBaseBindViewHolder(position: Int, mBean: OrderDetailBean, holder: MyViewHolder) {
        // An empty order number leaves the field blank instead of showing the prefix alone; the
        // price line below works the same way.
        holder.itemView.findViewById<TextView>(R.id.tv_order_sn).text =
            if (StringUtil.isEmpty(mBean.ordersn)) "" else "订单号：" + mBean.ordersn
        holder.itemView.findViewById<TextView>(R.id.tv_order_price).text =
            if (StringUtil.isEmpty(mBean.price)) "" else "¥" + mBean.price

        val status = holder.itemView.findViewById<TextView>(R.id.tv_order_status)
        val first = holder.itemView.findViewById<TextView>(R.id.tv_go_pay)
        val second = holder.itemView.findViewById<TextView>(R.id.tv_go_pay_2)
        // Every branch sets all three views, since recycled rows keep the labels of an earlier order.
        when (mBean.status) {
            "0" -> {
                status.text = "待付款"
                showButton(first, "订单详情")
                showButton(second, "去付款")
            }
            "1" -> {
                status.text = "待发货"
                first.visibility = View.GONE
                showButton(second, "订单详情")
            }
            "2" -> {
                status.text = "待收货"
                showButton(first, "订单详情")
                showButton(second, "确认收货")
            }
            "3" -> {
                status.text = "待评价"
                showButton(first, "去评价")
                showButton(second, "订单详情")
            }
            else -> {
                // An unknown or missing status shows no status text and hides both buttons, so the
                // row offers nothing to tap.
                status.text = ""
                first.visibility = View.GONE
                second.visibility = View.GONE
            }
        }
        // Called on each bind with the current position, so taps on a reused row report the order
        // now shown in it.
        addViewAllClickListener(position, R.id.tv_go_pay, R.id.tv_go_pay_2)
    }

    /**
     * Also makes the button visible again, undoing a GONE set for an earlier order in a recycled
     * row.
     */
    private fun showButton(button: TextView, label: String) {
        button.text = label
        button.visibility = View.VISIBLE
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_order_list
    }
}
