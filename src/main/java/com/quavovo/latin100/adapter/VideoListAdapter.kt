/*
 * Binds VideoListInfo entries into item_video_list rows, with the cover image sized to a 16:9 box
 * at half the usable width. As in the other video adapter, BaseAdapter takes the layout from
 * initContentView and calls onBaseBindViewHolder for each row. That method sizes the cover, loads
 * it with a fade and rounded corners, sets the view count and title, and shows the time only when
 * schis has text.
 */
package com.quavovo.latin100.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.quavovo.latin100.bean.VideoListInfo
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.StringUtil

import onez.latin100.R

class VideoListAdapter : BaseAdapter<VideoListInfo, BaseAdapter.MyViewHolder>() {
    /**
     * type is not read anywhere in this adapter's binding.
     */
    var type = 0
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun onBaseBindViewHolder(
        position: Int,
        bean: VideoListInfo,
        viewHolder: MyViewHolder
    ) {
        viewHolder.itemView.findViewById<TextView>(R.id.tv_video_label)!!.visibility = View.GONE
        var layoutParams = viewHolder.itemView.findViewById<ImageView>(R.id.img_video_cover).layoutParams
        // The width is half of the screen value less dip2px of 48, so two tiles fit side by side.
        layoutParams.width = ((DensityUtils.getWidthInPx(baseContext) - DensityUtils.dip2px(baseContext, 48.0f)) / 2).toInt()
        // The integer math drops the remainder: a width of 468 gives 468 * 9 / 16 = 263.
        layoutParams.height = layoutParams.width * 9 / 16
        viewHolder.itemView.findViewById<ImageView>(R.id.img_video_cover).layoutParams = layoutParams
        addViewAllClickListener(position, R.id.iv_circle_cover)

        GlideLoadImageUtils.glideLoadFilletErrorImageFadeUtils(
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
        // An empty schis sets blank text and hides the view below, so no empty time row takes up
        // space. Any non-empty value is shown as it stands.
        viewHolder.itemView.findViewById<TextView>(R.id.tv_video_time).text =
            if (StringUtil.isEmpty(bean.schis)) "" else bean.schis

        viewHolder.itemView.findViewById<TextView>(R.id.tv_video_time).visibility =
            if (StringUtil.isEmpty(bean.schis)) View.GONE else View.VISIBLE
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_video_list
    }
}
