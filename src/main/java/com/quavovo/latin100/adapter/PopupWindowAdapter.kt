/*
 * Lists Kind options in a popup. The option whose click flag is true is shown in blue and the rest
 * in black. The separator line is hidden under the last row, and taps on the label are reported
 * with the row position through the base adapter.
 */
package com.quavovo.latin100.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.example.outsource.base.BaseAdapter.MyViewHolder
import com.quavovo.latin100.bean.Kind

import onez.latin100.R

class PopupWindowAdapter : BaseAdapter<Kind, MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_popwindow
    }

    override fun onBaseBindViewHolder(position: Int, bean: Kind, viewHolder: MyViewHolder) {
        viewHolder.itemView.findViewById<TextView>(R.id.tv_select).text =
            if (TextUtils.isEmpty(bean.name)) "" else bean.name

        // For a list of 4, only position 3 hides its line. If list is null, the line stays
        // visible.
        viewHolder.itemView.findViewById<View>(R.id.view_line).visibility =
            if (list != null && position == list!!.size - 1) View.GONE else View.VISIBLE

        addViewAllClickListener(position, R.id.tv_select)

        viewHolder.itemView.findViewById<TextView>(R.id.tv_select)
            .setTextColor(
                baseContext.resources.getColor(
                    if (bean.click == true) R.color.blue_color else com.alsabex.base.R.color.text_black
                )
            )
    }
}
