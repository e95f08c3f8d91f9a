/*
 * Lays out courses as cards in item_course, sizing the image block from the screen width on every
 * bind. Each card loads a 1280x720 cover through getQiniuCoverUrl with an 8dp corner and shows the
 * title; a tap opens CourseDetailActivity with the CourseBean. The public viewType field, set by
 * the caller, decides whether the last card gets the bottom spacer. It is separate from the
 * viewType parameter that myViewholder receives.
 */
package com.quavovo.latin100.adapter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.outsource.base.BaseAdapter
import com.quavovo.latin100.activity.course.CourseDetailActivity
import com.quavovo.latin100.bean.CourseBean
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.StringUtil
import onez.latin100.R

/**
 * 课程
 */
class CourseAdapter : BaseAdapter<CourseBean, BaseAdapter.MyViewHolder>() {
    /**
     * Only the value 1 turns on the bottom spacer under the last item; the default 0 and any other
     * value keep it hidden on all rows.
     */
    var viewType = 0
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun onBaseBindViewHolder(position: Int, bean: CourseBean, viewHolder: MyViewHolder) {

        // 调整 item 显示大小
        val layoutParams = viewHolder.itemView.findViewById<LinearLayout>(R.id.llay_img).layoutParams
        // Half of the screen width less 48dp: a 1080px screen at density 3 gives (1080 - 144) / 2
        // = 468px wide and 468 * 9 / 16 = 263px high after integer division.
        layoutParams.width = ((DensityUtils.getWidthInPx(baseContext) - DensityUtils.dip2px(baseContext, 48f)) / 2)
        layoutParams.height = layoutParams.width * 9 / 16
        viewHolder.itemView.findViewById<LinearLayout>(R.id.llay_img).layoutParams = layoutParams
        viewHolder.itemView.findViewById<View>(R.id.view_bottom).visibility =
            if (viewType == 1) {
                if (list != null && position == (list!!.size - 1)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
        // 加载课程封面图
        GlideLoadImageUtils.glideLoadFilletErrorImageFadeUtils(
            baseContext, ValueUtil.getQiniuCoverUrl(bean.cover,1280,720),
            viewHolder.itemView.findViewById(R.id.img_content), R.mipmap.moren_class,
            DensityUtils.dip2px(baseContext, 8f)
        )
        //课程名称
        viewHolder.itemView.findViewById<TextView>(R.id.tv_course_name).text =
            if (StringUtil.isEmpty(bean.title)) "" else bean.title

        //跳转课程详情
        viewHolder.itemView.setOnClickListener {
            val intent = Intent()
            intent.setClass(baseContext, CourseDetailActivity::class.java)
            intent.putExtra("CourseBean", bean)
            baseContext.startActivity(intent)
        }
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_course
    }
}
