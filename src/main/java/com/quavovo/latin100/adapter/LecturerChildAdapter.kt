/*
 * Fills item_new_online_lecturer rows from TeacherBean, with a rounded avatar, the name and an
 * introduction line that collapses when the remark is empty. A tap opens TeacherDetailActivity
 * with the same four extras that LecturerAdapter sends. Unlike that adapter, rows keep their
 * layout's own sizes and have no edge spacers.
 */
package com.quavovo.latin100.adapter

import android.content.Intent
import android.view.View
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
 * 新讲师列表
 */
class LecturerChildAdapter : BaseAdapter<TeacherBean, BaseAdapter.MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun onBaseBindViewHolder(
        position: Int,
        bean: TeacherBean,
        viewHolder: MyViewHolder
    ) {
        // 加载头像
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
            baseContext, ValueUtil.getQiniuUrlByFileName(
                ValueUtil.getQiNiuAddress(bean.avatar), false
            ),
            viewHolder.itemView.findViewById(R.id.img_user_heard),
            R.drawable.user_photo, DensityUtils.dip2px(baseContext, 5f)
        )

        //加载姓名
        viewHolder.itemView.findViewById<TextView>(R.id.tv_name_professional).text =
            (if (StringUtil.isEmpty(bean.name)) "" else bean.name).toString()

        // 加载简介
        viewHolder.itemView.findViewById<TextView>(R.id.tv_lecturer_introduce).text =
            if (StringUtil.isEmpty(bean.remark)) "" else bean.remark
        // 判断简介是否为空
        viewHolder.itemView.findViewById<TextView>(R.id.tv_lecturer_introduce).visibility =
            if (viewHolder.itemView.findViewById<TextView>(R.id.tv_lecturer_introduce).text.isEmpty()) View.GONE else View.VISIBLE

        // 跳转讲师详情页
        viewHolder.itemView.setOnClickListener {
                val intent = Intent(baseContext, TeacherDetailActivity::class.java)
                intent.putExtra("teacherid", bean.teacherid)
                intent.putExtra("teacherAvatar", bean.avatar)
                intent.putExtra("teacherRemark", bean.remark)
                intent.putExtra("title", bean.name)
                baseContext.startActivity(intent)
        }
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_new_online_lecturer
    }
}
