/*
 * Shows song-list cards with square covers sized so that three fit across the screen. Each cover
 * is a 500x500 cloud-storage URL loaded with rounded corners, with a fallback drawable if loading
 * fails. The play count is shortened in units of 万. Tapping a card opens
 * SongListSquareDetailActivity, passing the list id and the same cover URL as a preview.
 */
package com.quavovo.latin100.adapter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.example.outsource.base.BaseAdapter.MyViewHolder
import com.quavovo.latin100.activity.SongListSquareDetailActivity
import com.quavovo.latin100.bean.Item
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.GlideLoadImageUtils

import onez.latin100.R

class MusicSongListAdapter : BaseAdapter<Item, MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_music_list
    }


    /**
     * The incoming lp is ignored. Every item gets wrap-content width and height.
     */
    override fun setLayoutParams(lp: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {

        return super.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun onBaseBindViewHolder(position: Int, bean: Item, viewHolder: MyViewHolder) {
        val itemView = viewHolder.itemView

        val layoutParams = itemView.findViewById<ImageView>(R.id.img_content).layoutParams
        // Screen width minus 52dp, cut to an Int and then divided by 3. For example, 1080px minus
        // 156px (52dp at density 3) is 924, giving 308px per cover. The height copies the width,
        // so the cover is square.
        layoutParams.width =
            (DensityUtils.getWidthInPx(baseContext) - DensityUtils.dip2px(baseContext, 52.0f)).toInt() / 3
        layoutParams.height = layoutParams.width
        itemView.findViewById<ImageView>(R.id.img_content).layoutParams = layoutParams

        GlideLoadImageUtils.glideLoadFilletErrorImageFadeUtils(
            itemView.context, ValueUtil.getQiniuCoverUrl(
                bean.cover, 500, 500
            ),
            itemView.findViewById(R.id.img_content),
            R.drawable.yiny,
            DensityUtils.dip2px(itemView.context, 4.0f)
        )
        itemView.findViewById<TextView>(R.id.tv_page_views).text = numberFormat(bean.hot)
        itemView.findViewById<TextView>(R.id.tv_music_name).text = if (bean.title.isNullOrEmpty()) "" else bean.title
        itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", bean.id)
            // Reuses the exact cover URL shown on the card, so the detail screen can show the same
            // image as a preview.
            bundle.putString("cover_preview", ValueUtil.getQiniuCoverUrl(bean.cover, 500, 500))
            startActivity(SongListSquareDetailActivity::class.java, bundle)
        }
    }

    /**
     * Counts above 10000 are divided by 10000 with integer division and get 万 appended. For
     * example, 25800 becomes "2万". Exactly 10000 is not above the limit, so it shows "10000".
     */
    private fun numberFormat(num: Int): String {
        if (num > 10000) {
            return (num / 10000).toString() + "万"
        }
        return num.toString()
    }
}
