/*
 * Builds each liked-teacher row in code and binds a LikedTeacherBean to it. onCreateViewHolder
 * lays out an avatar, a name, a remark and a heart button inside a fixed-height RelativeLayout,
 * and hands those views to Holder. onBindViewHolder fills them in and sets both click handlers. A
 * row tap opens TeacherDetailActivity with the teacher's fields as extras, while a heart tap only
 * reports the teacher to RemoveListener. The list is read by reference and never modified here, so
 * removal and notification stay with the caller.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.course.TeacherDetailActivity;
import com.quavovo.latin100.bean.LikedTeacherBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public final class LikedTeacherAdapter extends RecyclerView.Adapter<LikedTeacherAdapter.Holder> {

    public interface RemoveListener {
        void remove(LikedTeacherBean teacher, View view);
    }

    /**
     * Shared with the caller; every bind and count reads it directly, so changes need a notify
     * call from outside.
     */
    private final List<LikedTeacherBean> teachers;
    private final RemoveListener listener;

    public LikedTeacherAdapter(List<LikedTeacherBean> teachers, RemoveListener listener) {
        this.teachers = teachers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundResource(R.color.settings_background);
        // The row has a fixed 136dp height. The 96dp avatar with its 12dp top margin ends at
        // 108dp, leaving 28dp below it.
        root.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                dp(context, 136)));

        ImageView avatar = new ImageView(context);
        avatar.setId(View.generateViewId());
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(
                dp(context, 96),
                dp(context, 96));
        avatarParams.leftMargin = dp(context, 16);
        avatarParams.topMargin = dp(context, 12);
        root.addView(avatar, avatarParams);

        ImageView heart = new ImageView(context);
        // The heart needs an id because the name is placed LEFT_OF it; the heart itself is pinned
        // top right, 4dp down.
        heart.setId(View.generateViewId());
        heart.setImageResource(R.drawable.dianzan2);
        heart.setScaleType(ImageView.ScaleType.FIT_CENTER);
        heart.setColorFilter(ContextCompat.getColor(context, R.color.red_FC311E));
        int pad = dp(context, 10);
        heart.setPadding(pad, pad, pad, pad);
        heart.setContentDescription("取消喜欢讲师");
        RelativeLayout.LayoutParams heartParams = new RelativeLayout.LayoutParams(
                dp(context, 44),
                dp(context, 44));
        heartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        heartParams.topMargin = dp(context, 4);
        heartParams.rightMargin = dp(context, 12);
        root.addView(heart, heartParams);

        TextView name = new TextView(context);
        name.setTextSize(16);
        name.setIncludeFontPadding(false);
        name.setTextColor(ContextCompat.getColor(context, com.alsabex.base.R.color.text_black));
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        // Bounded on both sides, the name stays between the avatar and the heart instead of
        // running under the heart.
        nameParams.addRule(RelativeLayout.LEFT_OF, heart.getId());
        nameParams.leftMargin = dp(context, 12);
        nameParams.rightMargin = dp(context, 8);
        nameParams.topMargin = dp(context, 12);
        root.addView(name, nameParams);

        TextView remark = new TextView(context);
        remark.setTextSize(13);
        remark.setIncludeFontPadding(false);
        // Long remarks are cut after four lines and end with an ellipsis.
        remark.setMaxLines(4);
        remark.setEllipsize(TextUtils.TruncateAt.END);
        remark.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
        RelativeLayout.LayoutParams remarkParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        remarkParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        // ALIGN_BOTTOM puts the remark's last line level with the avatar's bottom edge, so extra
        // lines grow the text upward toward the name.
        remarkParams.addRule(RelativeLayout.ALIGN_BOTTOM, avatar.getId());
        remarkParams.leftMargin = dp(context, 12);
        remarkParams.rightMargin = dp(context, 16);
        root.addView(remark, remarkParams);

        return new Holder(root, avatar, name, remark, heart);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LikedTeacherBean teacher = teachers.get(position);
        holder.name.setText(teacher.getName());
        holder.remark.setText(teacher.getRemark());
        // The avatar file name goes through ValueUtil to become the load address; the default
        // image and dp(8) are passed as the helper's last two arguments.
        GlideLoadImageUtils.glideLoadFilletErrorImageFadeUtils(
                holder.itemView.getContext(),
                ValueUtil.getQiniuUrlByFileName(teacher.getAvatar(), false),
                holder.avatar,
                R.mipmap.moren_class,
                dp(holder.itemView.getContext(), 8));

        // The teacherAvatar extra carries the raw file name from the bean, not the address built
        // for the image load above.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(
                v.getContext(),
                TeacherDetailActivity.class)
                .putExtra("teacherid", teacher.getTeacherid())
                .putExtra("title", teacher.getName())
                .putExtra("teacherRemark", teacher.getRemark())
                .putExtra("teacherAvatar", teacher.getAvatar())));
        // Same pattern as the course list: haptic constant 4, then the callback, which must be
        // non-null when the heart is tapped.
        holder.heart.setOnClickListener(v -> {
            v.performHapticFeedback(4);
            listener.remove(teacher, v);
        });
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    /**
     * At density 3, dp(context, 136) is 408 pixels for the row height.
     */
    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView remark;
        final ImageView heart;

        Holder(RelativeLayout root, ImageView avatar, TextView name, TextView remark, ImageView heart) {
            super(root);
            this.avatar = avatar;
            this.name = name;
            this.remark = remark;
            this.heart = heart;
        }
    }
}
