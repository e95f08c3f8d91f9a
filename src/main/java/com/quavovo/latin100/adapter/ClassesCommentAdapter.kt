/*
 * Shows a list of comments on lesson videos, filling listitem_video_comments from each
 * ClassesMyCommentBean with the commenter's name and avatar, a time relative to now, the comment
 * text, and the video's title and cover. When the title is empty, topic_content_tv is hidden and
 * topic_name_tv is shown instead, so exactly one of the two is visible in each row. Tapping the
 * ll_video block opens VideoCommentsActivity with the bean's periodInfo, not the comment bean
 * itself. The layout and holder come from initContentView and myViewholder, as BaseAdapter
 * requires.
 */
package com.quavovo.latin100.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.outsource.base.BaseAdapter
import com.quavovo.latin100.activity.course.VideoCommentsActivity
import com.quavovo.latin100.bean.ClassesMyCommentBean
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.StringUtil
import onez.latin100.R

class ClassesCommentAdapter :
    BaseAdapter<ClassesMyCommentBean, BaseAdapter.MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBaseBindViewHolder(
        position: Int,
        bean: ClassesMyCommentBean,
        viewHolder: MyViewHolder
    ) {

        viewHolder.itemView.findViewById<TextView>(R.id.topic_content_tv).text =
            if (StringUtil.isEmpty(bean.title)) "" else bean.title
        viewHolder.itemView.findViewById<TextView>(R.id.header_name).text =
            if (StringUtil.isEmpty(bean.name)) "" else bean.name
        // createdAt is parsed by ValueUtil.getTimeLong and then rendered relative to the current
        // time; an empty value leaves the field blank and is never parsed.
        viewHolder.itemView.findViewById<TextView>(R.id.header_time).text =
            if (StringUtil.isEmpty(bean.createdAt)) "" else ValueUtil.getTimeStringFromNow(
                ValueUtil.getTimeLong(bean.createdAt)
            )
        viewHolder.itemView.findViewById<TextView>(R.id.content).text =
            if (StringUtil.isEmpty(bean.content)) "" else bean.content
        // These two lines use the same empty-title test with opposite results; change them
        // together or both views may show or hide at once.
        viewHolder.itemView.findViewById<TextView>(R.id.topic_content_tv).visibility =
            if (StringUtil.isEmpty(bean.title)) View.GONE else View.VISIBLE
        viewHolder.itemView.findViewById<TextView>(R.id.topic_name_tv).visibility =
            if (StringUtil.isEmpty(bean.title)) View.VISIBLE else View.GONE

        // Constant.setPicAddress builds the avatar address, with user_photo as the error image and
        // a 5dp corner radius.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
            baseContext,
            Constant.setPicAddress(bean.avatar), viewHolder.itemView.findViewById(R.id.avator),
            R.drawable.user_photo, //圆角大小
            DensityUtils.dip2px(baseContext, 5f)
        )

        //视频封面
        val coverImageView = viewHolder.itemView.findViewById<ImageView>(R.id.topic_imageview)
        // The cover is forced to 89x50dp on every bind, near a 16:9 ratio, so its size does not
        // depend on what the layout file declares.
        val layoutParams = coverImageView.layoutParams
        layoutParams.width = DensityUtils.dip2px(baseContext, 89f)
        layoutParams.height = DensityUtils.dip2px(baseContext, 50f)
        coverImageView.layoutParams = layoutParams
        // 设置图片居中显示
        coverImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        coverImageView.setBackgroundResource(R.drawable.bg_course_comment_cover)
        // With clipToOutline on, drawing is clipped to the view's outline, which by default comes
        // from the background set on the line above.
        coverImageView.clipToOutline = true

        // Unlike the avatar, bean.cover goes straight to getQiniuUrlByFileName without
        // getQiNiuAddress; fitCenter matches the scaleType set above, and moren_class serves as
        // both placeholder and error image.
        Glide.with(baseContext)
            .load(ValueUtil.getQiniuUrlByFileName(bean.cover, false))
            .apply(
                RequestOptions()
                    .fitCenter()
                    .placeholder(R.mipmap.moren_class)
                    .error(R.mipmap.moren_class)
            )
            .into(coverImageView)

        // 跳转视频查看评论详情
        viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_video).setOnClickListener {
            val intent = Intent(baseContext, VideoCommentsActivity::class.java)
            intent.putExtra("PeriodBean", bean.periodInfo)
            baseContext.startActivity(intent)
        }

    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.listitem_video_comments
    }
}
