/*
 * Binds the user's song lists from a mixed list of ItemX and ItemXX entries, with a separate
 * sorting mode. In normal mode, tapping a row opens a detail screen: ItemX goes to
 * SongListSquareDetailActivity, and ItemXX goes to GeDanInfoActivity after a login check. The more
 * icon then reports clicks through the base adapter. When sorting is true, row taps do nothing and
 * the more icon becomes a drag handle that calls onDragHandleTouch. Icons are set up only at bind
 * time, so after changing sorting the rows must be rebound before they switch mode.
 */
package com.quavovo.latin100.adapter

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.example.outsource.base.BaseAdapter.MyViewHolder
import com.quavovo.latin100.activity.GeDanInfoActivity
import com.quavovo.latin100.activity.SongListSquareDetailActivity
import com.quavovo.latin100.bean.ItemX
import com.quavovo.latin100.bean.ItemXX
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.GlideLoadImageUtils

import java.io.Serializable
import java.util.HashMap

import onez.latin100.R

class MyNewSongListAdapter : BaseAdapter<Any, MyViewHolder>() {
   /**
    * Receives the holder whose drag handle was pressed. If it is null, presses on the handle do
    * nothing.
    */
   var onDragHandleTouch: ((RecyclerView.ViewHolder) -> Unit)? = null
    /**
     * Read at bind time to choose how the icon looks, and read again at tap time to block
     * navigation.
     */
    var sorting: Boolean = false

    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_my_new_song_list
    }

    override fun onBaseBindViewHolder(position: Int, bean: Any, viewHolder: MyViewHolder) {
        val itemView = viewHolder.itemView
        if (bean is ItemX) {
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
                itemView.context, ValueUtil.getQiniuUrlByFileName(bean.cover, true),
                itemView.findViewById(R.id.img_song_list_cover), R.drawable.yiny,
                DensityUtils.dip2px(itemView.context, 10.0f)
            )
            itemView.findViewById<TextView>(R.id.tv_song_list_name).text = if (bean.title.isNullOrEmpty()) "" else bean.title

            // An empty or null count shows a blank label, not "0首".
            itemView.findViewById<TextView>(R.id.tv_song_list_num).text =
                if (bean.count.isNullOrEmpty()) "" else bean.count.toString() + "首"
        } else if (bean is ItemXX) {
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
                itemView.context, ValueUtil.getQiniuUrlByFileName(bean.avatar, true),
                itemView.findViewById(R.id.img_song_list_cover), R.drawable.yiny,
                DensityUtils.dip2px(itemView.context, 10.0f)
            )

            itemView.findViewById<TextView>(R.id.tv_song_list_name).text =
                if (bean.name.isNullOrEmpty()) "" else bean.name

            // ItemXX always shows a count, so zero appears as "0首".
            itemView.findViewById<TextView>(R.id.tv_song_list_num).text =
                bean.num.toString() + "首"
        } else {
            // Any other bean type gets a placeholder row: an empty cover name (the fallback
            // drawable is used if loading fails), a blank title and "0首". Its corner radius is 4dp
            // instead of 10dp.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
                itemView.context, ValueUtil.getQiniuUrlByFileName("", true),
                itemView.findViewById(R.id.img_song_list_cover), R.drawable.yiny,
                DensityUtils.dip2px(itemView.context, 4.0f)
            )

            itemView.findViewById<TextView>(R.id.tv_song_list_name).text = ""

            itemView.findViewById<TextView>(R.id.tv_song_list_num).text = "0首"
        }
        itemView.setOnClickListener {
                // In sorting mode a tap must not navigate, so that pressing a row while reordering
                // does not leave the screen.
                if (sorting) return@setOnClickListener
            val bundle = Bundle()
            if (bean is ItemX) {
                bundle.putString("id", bean.musicsetid)
                bundle.putString("cover_preview", ValueUtil.getQiniuUrlByFileName(bean.cover, true))
                startActivity(SongListSquareDetailActivity::class.java, bundle)
            } else if (bean is ItemXX) {
                // ItemXX lists need a logged-in user. If checkLogined returns false, nothing
                // opens.
                if (!Constant.checkLogined(baseContext)) {
                    return@setOnClickListener
                }
                val intent2 = Intent(baseContext, GeDanInfoActivity::class.java)
                intent2.putExtra("id", bean.id)
                intent2.putExtra("fm", ValueUtil.getQiniuUrlByFileName(bean.avatar, true))
                intent2.putExtra("title", bean.name)
                // GeDanInfoActivity receives an empty map under "params".
                intent2.putExtra("params", HashMap<String, String>() as Serializable)
                baseContext.startActivity(intent2)
            }
        }

        if (sorting) {
            //             更多图标 → 拖动手柄；拖拽只绑手柄，行级无 LongPress
            val moreImg = viewHolder.itemView.findViewById<ImageView>(R.id.img_more)
            // Recycled holders switch back and forth between modes, so both branches set the icon,
            // description, listeners and clickability explicitly.
            moreImg.setImageResource(R.drawable.ic_playlist_reorder)
            moreImg.contentDescription = "拖动调整歌单顺序"
            // Removes the menu click, so pressing the handle does not also report a more-icon
            // click.
            moreImg.setOnClickListener(null)
            moreImg.isClickable = true

            // Fires on ACTION_DOWN, so a drag starts as soon as the handle is pressed, with no
            // long press. Returning false leaves the event unconsumed, so normal touch handling
            // continues.
            moreImg.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    onDragHandleTouch?.invoke(viewHolder)
                }
                false
            }
        } else {
            //             更多图标点击 → 操作菜单
            val moreImg = viewHolder.itemView.findViewById<ImageView>(R.id.img_more)
            // Clears any drag listener left on a holder that was last bound in sorting mode.
            moreImg.setOnTouchListener(null)
            moreImg.setImageResource(R.mipmap.x_gedan)
            moreImg.contentDescription = "歌单更多操作"
            moreImg.isClickable = true
            // Reports more-icon clicks with this row position through the base adapter's listener.
            addViewAllClickListener(position, R.id.img_more)
        }
    }
}
