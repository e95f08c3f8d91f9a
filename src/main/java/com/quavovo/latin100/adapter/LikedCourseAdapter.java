/*
 * Builds each liked-course row in code, with no layout file. onCreateViewHolder assembles a
 * RelativeLayout holding a cover image, a title and a heart button, and hands the three views to
 * Holder. onBindViewHolder then fills them from the CourseBean at that position. A tap on the row
 * opens CourseDetailActivity, while a tap on the heart only reports the course to RemoveListener.
 * The adapter reads the caller's list and never changes it, so removing an entry and notifying the
 * adapter are left to the caller.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.tools.ValueUtil;

import java.util.List;

import onez.latin100.R;

public final class LikedCourseAdapter extends RecyclerView.Adapter<LikedCourseAdapter.Holder> {

    /**
     * Called for a heart tap with the bound course and the tapped view; the adapter itself does
     * nothing else on that tap.
     */
    public interface RemoveListener {
        void remove(CourseBean course, View view);
    }

    /**
     * Kept by reference; getItemCount and onBindViewHolder read it directly, so the caller must
     * notify the adapter after any change.
     */
    private final List<CourseBean> courses;
    private final RemoveListener listener;

    public LikedCourseAdapter(List<CourseBean> courses, RemoveListener listener) {
        this.courses = courses;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RelativeLayout root = new RelativeLayout(context);
        // A 90dp minimum leaves room below the cover, which ends 11 + 68 = 79dp from the top.
        root.setMinimumHeight(dp(context, 90));
        root.setBackgroundResource(R.color.settings_background);
        root.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        ImageView cover = new ImageView(context);
        // The cover needs a generated id because the title positions itself with RIGHT_OF this
        // view.
        cover.setId(View.generateViewId());
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
                dp(context, 120),
                dp(context, 68));
        coverParams.leftMargin = dp(context, 16);
        coverParams.topMargin = dp(context, 11);
        root.addView(cover, coverParams);

        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setIncludeFontPadding(false);
        title.setTextColor(ContextCompat.getColor(context, com.alsabex.base.R.color.text_black));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, cover.getId());
        titleParams.leftMargin = dp(context, 12);
        titleParams.rightMargin = dp(context, 12);
        titleParams.topMargin = dp(context, 11);
        titleParams.bottomMargin = dp(context, 39);
        root.addView(title, titleParams);

        ImageView heart = new ImageView(context);
        heart.setImageResource(R.drawable.dianzan2);
        heart.setScaleType(ImageView.ScaleType.FIT_CENTER);
        heart.setColorFilter(ContextCompat.getColor(context, R.color.red_FC311E));
        // 10dp of padding inside the 44dp box leaves 24dp for the icon while the touch area stays
        // 44dp.
        int pad = dp(context, 10);
        heart.setPadding(pad, pad, pad, pad);
        heart.setContentDescription("取消喜欢课程");
        RelativeLayout.LayoutParams heartParams = new RelativeLayout.LayoutParams(
                dp(context, 44),
                dp(context, 44));
        heartParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        heartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        heartParams.rightMargin = dp(context, 12);
        heartParams.bottomMargin = dp(context, 3);
        root.addView(heart, heartParams);

        return new Holder(root, cover, title, heart);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CourseBean course = courses.get(position);
        holder.title.setText(course.getTitle());
        // Placeholder and error use the same image, so a failed load looks like one still loading.
        // FitCenter runs before RoundedCorners, so the 5dp corners are cut on the already scaled
        // image.
        Glide.with(holder.itemView.getContext())
                .load(ValueUtil.getQiniuUrlByFileName(course.getCover(), false))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.moren_class)
                        .error(R.mipmap.moren_class)
                        .transforms(
                                new FitCenter(),
                                new RoundedCorners(dp(holder.itemView.getContext(), 5))))
                .into(holder.cover);

        // Both listeners are set again on every bind because holders are recycled, and each lambda
        // captures the course for this position. Putting a CourseBean into the Intent requires it
        // to be Serializable or Parcelable.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(
                v.getContext(),
                CourseDetailActivity.class).putExtra("CourseBean", course)));
        // Passes the constant 4 to performHapticFeedback, then reports the tap; listener must be
        // non-null by the time a heart is tapped.
        holder.heart.setOnClickListener(v -> {
            v.performHapticFeedback(4);
            listener.remove(course, v);
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Rounds dp times density to whole pixels; at density 2.75, dp(context, 90) is
     * Math.round(247.5) = 248.
     */
    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final ImageView heart;

        Holder(RelativeLayout root, ImageView cover, TextView title, ImageView heart) {
            super(root);
            this.cover = cover;
            this.title = title;
            this.heart = heart;
        }
    }
}
