/*
 * Shows Dance options as fixed-width chips, three to a row. The selected chip, whose click flag is
 * true, gets a blue background and white text; the others get a grey background and black text.
 * Chip taps are reported with the position through the base adapter.
 */
package com.quavovo.latin100.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.example.outsource.base.BaseAdapter.MyViewHolder
import com.quavovo.latin100.bean.Dance
import com.quavovo.latin100.util.DensityUtils

import onez.latin100.R

class PopupWindowDanceAdapter : BaseAdapter<Dance, MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_pop_dance
    }


    override fun onBaseBindViewHolder(position: Int, bean: Dance, viewHolder: MyViewHolder) {
        // The cast requires tv_select's parent to be a LinearLayout. With any other parent it
        // throws.
        val layoutParams =
            viewHolder.itemView.findViewById<TextView>(R.id.tv_select).layoutParams as LinearLayout.LayoutParams
        // (screen width minus 40dp) divided by 3, then cut to an Int. For example, 1080px minus
        // 120px (40dp at density 3) is 960, giving 320px per chip.
        layoutParams.width =
            ((DensityUtils.getWidthInPx(baseContext) - DensityUtils.dip2px(baseContext, 40.0f)) / 3).toInt()
        viewHolder.itemView.findViewById<TextView>(R.id.tv_select).layoutParams = layoutParams

        viewHolder.itemView.findViewById<TextView>(R.id.tv_select).text =
            if (TextUtils.isEmpty(bean.name)) "" else bean.name
        addViewAllClickListener(position, R.id.tv_select)

        viewHolder.itemView.findViewById<TextView>(R.id.tv_select)
            .setBackgroundResource(if (bean.click == true) R.drawable.login_blue_180 else R.drawable.login_grey_line_180)

        viewHolder.itemView.findViewById<TextView>(R.id.tv_select)
            .setTextColor(
                baseContext.resources.getColor(
                    if (bean.click == true) com.alsabex.base.R.color.white else com.alsabex.base.R.color.text_black
                )
            )
    }
}
