/*
 * Fills item_lecturer with recommended teachers, showing a square avatar block sized from the
 * screen width and the teacher's name. A spacer appears before the first item and after the last,
 * so a one-item list shows both. setLayoutParams ignores the layout params it is given and passes
 * WRAP_CONTENT in both directions to BaseAdapter. A tap opens TeacherDetailActivity with the
 * teacher's id, avatar, remark and name as extras.
 */
package com.quavovo.latin100.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.outsource.base.BaseAdapter
import com.quavovo.latin100.activity.course.TeacherDetailActivity
import com.quavovo.latin100.bean.TeacherBean
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.StringUtil
import onez.latin100.R

/**
 * 推荐讲师
 */
class LecturerAdapter : BaseAdapter<TeacherBean, BaseAdapter.MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    /**
     * The lp argument is discarded, so every item wraps its content whatever the parent supplies.
     */
    override fun setLayoutParams(lp: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return super.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun onBaseBindViewHolder(position: Int, bean: TeacherBean, viewHolder: MyViewHolder) {

        // 调整 item 显示大小
        val layoutParams =
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.llay_head).layoutParams
        // Screen width less 96dp, divided by 4.2: a 1080px screen at density 3 gives (1080 - 288)
        // / 4.2 = 188.57, which toInt truncates to 188px; the next line sets the same height to
        // keep it square.
        layoutParams.width =
            ((DensityUtils.getWidthInPx(baseContext) - DensityUtils.dip2px(
                baseContext,
                96f
            )) / 4.2).toInt()
        layoutParams.height = layoutParams.width
        viewHolder.itemView.findViewById<RelativeLayout>(R.id.llay_head).layoutParams =
            layoutParams

        viewHolder.itemView.findViewById<View>(R.id.view_left).visibility =
            if (position == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        viewHolder.itemView.findViewById<View>(R.id.view_right).visibility =
            if (list != null && position == (list!!.size - 1)) { // 是否是最后一个item
                View.VISIBLE
            } else {
                View.GONE
            }

        // 加载头像
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(baseContext,
            ValueUtil.getQiniuUrlByFileName(ValueUtil.getQiNiuAddress(bean.avatar), false),
            viewHolder.itemView.findViewById(R.id.img_user_heard),
            R.drawable.user_photo_circle, DensityUtils.dip2px(baseContext, 5f))
        // 加载姓名
        viewHolder.itemView.findViewById<TextView>(R.id.tv_user_name).text =
            if (StringUtil.isEmpty(bean.name)) "" else bean.name

        // 点击进入讲师详情页
        viewHolder.itemView.setOnClickListener {
            // The extra keys "teacherid", "teacherAvatar", "teacherRemark" and "title" must match
            // what TeacherDetailActivity reads; "title" carries the teacher's name.
            val intent = Intent(baseContext, TeacherDetailActivity::class.java)
            intent.putExtra("teacherid", bean.teacherid)
            intent.putExtra("teacherAvatar", bean.avatar)
            intent.putExtra("teacherRemark", bean.remark)
            intent.putExtra("title", bean.name)
            baseContext.startActivity(intent)
        }
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_lecturer
    }
}
