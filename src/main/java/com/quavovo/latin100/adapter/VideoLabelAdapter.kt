/*
 * Shows each string in the list as a video label, one per item_video_label row. No click listener
 * is registered, so taps on labels are not reported.
 */
package com.quavovo.latin100.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.example.outsource.base.BaseAdapter.MyViewHolder

import onez.latin100.R

class VideoLabelAdapter : BaseAdapter<String, MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_video_label
    }


    override fun onBaseBindViewHolder(position: Int, bean: String, viewHolder: MyViewHolder) {
        // The string is shown as it is.
        viewHolder.itemView.findViewById<TextView>(R.id.tv_label).text = bean
    }
}
