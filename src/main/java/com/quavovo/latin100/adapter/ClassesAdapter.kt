/*
 * Binds each PeriodBean of a lesson list into the item_classes layout, filling the cover, title,
 * like, view and comment counts and duration, and colouring the like count by the bean's praised
 * flag. BaseAdapter drives the cycle: initContentView names the layout, myViewholder wraps the
 * inflated view, and onBaseBindViewHolder fills it for each position. A row tap goes one of two
 * ways. When the bean's isSelectVisible flag is set, the tap reports the position to
 * mOnOftenClickListener. Otherwise it opens VideoCommentsActivity with the bean. This lets the
 * same list serve both browsing and multi-select.
 */
package com.quavovo.latin100.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.outsource.base.BaseAdapter
import com.quavovo.latin100.activity.course.VideoCommentsActivity
import com.quavovo.latin100.bean.PeriodBean
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.StringUtil
import onez.latin100.R

/**
 * 课节列表
 */
class ClassesAdapter : BaseAdapter<PeriodBean, BaseAdapter.MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBaseBindViewHolder(position: Int, bean: PeriodBean, viewHolder: MyViewHolder) {
        // The bottom spacer shows only under the final row, so with five items only position 4
        // shows it; a null list hides it on every row.
        viewHolder.itemView.findViewById<View>(R.id.view_bottom).visibility =
            if (list != null && position == (list!!.size - 1)) { // 是否是最后一个item
                View.VISIBLE
            } else {
                View.GONE
            }

        // The cover address passes through getQiNiuAddress and then getQiniuUrlByFileName, with
        // moren_class as the error image and a 4dp corner radius converted to pixels.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(baseContext,
            ValueUtil.getQiniuUrlByFileName(ValueUtil.getQiNiuAddress(bean.cover), false),
            viewHolder.itemView.findViewById(R.id.img_content), R.mipmap.moren_class,
            DensityUtils.dip2px(baseContext, 4f))
        // Each text field falls back to "" when StringUtil.isEmpty reports the value empty, so a
        // recycled row is overwritten on every bind instead of keeping an earlier item's text.
        viewHolder.itemView.findViewById<TextView>(R.id.tv_classes_name).text =
            if (StringUtil.isEmpty(bean.title)) "" else bean.title
        viewHolder.itemView.findViewById<TextView>(R.id.tv_like).text = "${bean.praiseCount}"
        viewHolder.itemView.findViewById<TextView>(R.id.tv_like)
            .setTextColor(baseContext.resources.getColor(if (bean.isPraised) R.color.red_FC311E else R.color.gray_A9A9A9))
        viewHolder.itemView.findViewById<TextView>(R.id.tv_browse).text =
            if (StringUtil.isEmpty(bean.readcount)) "" else bean.readcount


        viewHolder.itemView.findViewById<TextView>(R.id.tv_video_time).text =
            if (StringUtil.isEmpty(bean.duration)) "" else bean.duration

        viewHolder.itemView.findViewById<TextView>(R.id.tv_comment).text =
            if (StringUtil.isEmpty(bean.commentcount)) "" else bean.commentcount

        //喜欢字体左边的图标
        viewHolder.itemView.findViewById<TextView>(R.id.tv_like)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (bean.isPraised) {
                    R.mipmap.xihuan_classes
                } else {
                    R.mipmap.yixihuan_gray
                }, 0, 0, 0
            )

        // The listener is set again on each bind and captures this bean and position; the
        // select-mode check reads bean.isSelectVisible when the click happens, not when the row
        // was bound.
        viewHolder.itemView.setOnClickListener {
            if (bean.isSelectVisible) { // 多选状态
                if (mOnOftenClickListener != null) {
                    mOnOftenClickListener!!.onClick(position)
                }
            } else {
                val intent = Intent(baseContext, VideoCommentsActivity::class.java)
                intent.putExtra("PeriodBean", bean)
                baseContext.startActivity(intent)
            }
        }

        // The check image appears only in select mode, and its picture follows isSelect, so
        // changing either flag needs a rebind of the row to show.
        viewHolder.itemView.findViewById<ImageView>(R.id.img_select).visibility =
            if (bean.isSelectVisible) View.VISIBLE else View.GONE
        viewHolder.itemView.findViewById<ImageView>(R.id.img_select)
            .setImageResource(if (bean.isSelect) R.drawable.xz else R.drawable.weuxuanz)

        // Hands this position and the tv_like id, plus the numeric id passed as it stands, to
        // BaseAdapter's addViewAllClickListener.
        addViewAllClickListener(position, R.id.tv_like, 2131362390)
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_classes
    }
}
