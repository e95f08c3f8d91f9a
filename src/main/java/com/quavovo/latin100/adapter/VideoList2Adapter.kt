/*
 * Binds VideoDetailBean.ListTjBean entries into item_video_list rows. initContentView supplies the
 * layout and myViewholder wraps each row in a MyViewHolder. onBaseBindViewHolder then widens the
 * cover container to half the usable width, loads the rounded cover image, and fills in the view
 * count and title with the label hidden.
 */
package com.quavovo.latin100.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.quavovo.latin100.bean.VideoDetailBean
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.GlideLoadImageUtils

import onez.latin100.R

class VideoList2Adapter : BaseAdapter<VideoDetailBean.ListTjBean, BaseAdapter.MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun onBaseBindViewHolder(
        position: Int,
        bean: VideoDetailBean.ListTjBean,
        viewHolder: MyViewHolder
    ) {
        viewHolder.itemView.findViewById<TextView>(R.id.tv_video_label)!!.visibility = View.GONE
        // The cast requires rllayout_img's parent to be a LinearLayout; with any other parent this
        // line throws ClassCastException on bind.
        var layoutParams = viewHolder.itemView.findViewById<RelativeLayout>(R.id.rllayout_img)!!.layoutParams as LinearLayout.LayoutParams
        // The width is half of what getWidthInPx returns, less dip2px of 48; e.g. 1080 and 144
        // give (1080 - 144) / 2 = 468. Only the width changes, so the height still comes from the
        // layout.
        layoutParams.width = ((DensityUtils.getWidthInPx(baseContext) - DensityUtils.dip2px(baseContext,
            48.0f)) / 2).toInt()
        viewHolder.itemView.findViewById<RelativeLayout>(R.id.rllayout_img).layoutParams = layoutParams
        // This registers a click on iv_circle_cover with the row's position, through the base
        // adapter.
        addViewAllClickListener(position, R.id.iv_circle_cover)
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
            baseContext,
            bean.img,
            viewHolder.itemView.findViewById<ImageView>(R.id.img_video_cover),R.drawable.banner_placeholder,
            DensityUtils.dip2px(baseContext,4.0f)
        )
        viewHolder.itemView.findViewById<TextView>(R.id.tv_read_number_people).text =
            (bean.views)

        viewHolder.itemView.findViewById<TextView>(R.id.tv_video_introduction).text =
            (bean.title)
        viewHolder.itemView.findViewById<TextView>(R.id.tv_video_label).visibility = View.GONE
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_video_list
    }
}
