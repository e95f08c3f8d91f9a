/*
 * Binds VipLimitBean membership plans into item_vip_timer_limit rows. The isrRenewal flag, set on
 * the adapter before binding, picks which pair of prices each row shows. Each row also gets a
 * recommend badge and a selected state taken from bean.isCheck, so changing isCheck only shows up
 * after the row is bound again.
 */
package com.quavovo.latin100.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.quavovo.latin100.bean.VipLimitBean
import com.quavovo.latin100.util.StringUtil

import onez.latin100.R

class VipTimerLimitAdapter : BaseAdapter<VipLimitBean, BaseAdapter.MyViewHolder>() {
    //true为续费价格
    var isrRenewal = false

    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun onBaseBindViewHolder(
        position: Int,
        bean: VipLimitBean,
        viewHolder: MyViewHolder
    ) {
        viewHolder.itemView.findViewById<TextView>(R.id.tv_vip_year_two).text =
            (if (StringUtil.isEmpty(bean.title)) "" else bean.title)
        // With the renewal flag set, the row uses renewalDiscount and renewOriginalPrice;
        // otherwise it uses discountedPrice and originalPrice. Toggling the flag affects only rows
        // bound after the change.
        if (isrRenewal) {
            viewHolder.itemView.findViewById<TextView>(R.id.tv_vip_two_money).text =
                (if (StringUtil.isEmpty(bean.renewalDiscount)) "" else bean.renewalDiscount)

            // The original price is wrapped in a label, e.g. "98" becomes "原价：98元", while an empty
            // value leaves the text blank.
            viewHolder.itemView.findViewById<TextView>(R.id.tv_original_price).text =

                (if (StringUtil.isEmpty(bean.renewOriginalPrice)) "" else "原价：" + bean.renewOriginalPrice + "元")

        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.tv_vip_two_money).text =
                (if (StringUtil.isEmpty(bean.discountedPrice)) "" else bean.discountedPrice)

            viewHolder.itemView.findViewById<TextView>(R.id.tv_original_price).text =
                (if (StringUtil.isEmpty(bean.originalPrice)) "" else "原价：" + bean.originalPrice + "元")

        }
        // Only the exact string "0" hides the badge; any other value, null included, shows it.
        viewHolder.itemView.findViewById<ImageView>(R.id.img_is_recommend_two).visibility =
            if (bean.recommend == "0") View.GONE else View.VISIBLE

        // isSelected lets a selector drawable on llay_item mark the chosen plan.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.llay_item).isSelected = bean.isCheck
        addViewAllClickListener(position, R.id.iv_circle_cover)

    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_vip_timer_limit
    }
}
