/*
 * Binds message rows from a mixed list that can hold ItemMassage or NewNoticeBean entries, using
 * the item_message layout for every row. The divider is always hidden. In both known bean types
 * the time label is hidden too, so only the title and an unread dot are visible. Each row tap
 * reports the row position to mOnOftenClickListener, if one is set.
 */
package com.quavovo.latin100.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.example.outsource.base.BaseAdapter.MyViewHolder
import com.quavovo.latin100.bean.ItemMassage
import com.quavovo.latin100.bean.NewNoticeBean

import onez.latin100.R

class MessageAdapter : BaseAdapter<Any, MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_message
    }

    override fun onBaseBindViewHolder(position: Int, bean: Any, viewHolder: MyViewHolder) {
        val itemView = viewHolder.itemView
        itemView.findViewById<View>(R.id.item_divider).visibility = View.GONE

        if (bean is ItemMassage) {
            itemView.findViewById<TextView>(R.id.tv_title).text = if (bean.title.isNullOrEmpty()) "" else bean.title
            // The time text is filled in but hidden on the next line, so it never shows.
            itemView.findViewById<TextView>(R.id.tv_time).text =
                if (bean.createdAt.isNullOrEmpty()) "" else bean.createdAt
            itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            // For ItemMassage, the dot shows only when readStatus is exactly 1. Null or any other
            // value hides it.
            itemView.findViewById<View>(R.id.view_point).visibility =
                if (null != bean.readStatus && bean.readStatus!! == 1) View.VISIBLE else View.GONE
        } else if (bean is NewNoticeBean) {
            itemView.findViewById<TextView>(R.id.tv_title).text = if (bean.title.isNullOrEmpty()) "" else bean.title
            itemView.findViewById<TextView>(R.id.tv_time).text = if (bean.ctime.isNullOrEmpty()) "" else bean.ctime
            itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            // For NewNoticeBean the rule is reversed: the dot shows for any status other than 1.
            itemView.findViewById<View>(R.id.view_point).visibility = if (bean.status != 1) View.VISIBLE else View.GONE
        }
        // The lambda keeps the position from bind time. A row moved without being rebound would
        // report its old index.
        itemView.setOnClickListener {
            mOnOftenClickListener?.onClick(position)
        }
    }
}
