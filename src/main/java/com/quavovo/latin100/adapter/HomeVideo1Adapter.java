/*
 * Shows CourseBean items as cards sized from the width of the enclosing list. Each bind sizes the
 * cover image, then the title, then the whole row from one computed width. The last position also
 * gets a right margin. The bind loads the rounded cover, hides the play badge when type is 1,
 * always hides the duration label, and opens CourseDetailActivity with the bean when the row is
 * clicked.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

/**
 * 视频（type = 1 时隐藏播放标记）
 */
public class HomeVideo1Adapter extends MyBaseAdapter<CourseBean, HomeVideo1Adapter.myViewHolder> {
    /**
     * When this is 1 the play badge is hidden; any other value shows it. It is set only once, in
     * the constructor.
     */
    private int type;

    public HomeVideo1Adapter(Context mBaseContext, List<CourseBean> mListData, int type) {
        super(mBaseContext, mListData);
        this.type = type;
    }

    /**
     * 加载默认的item布局
     */
    protected int initContentView(int viewType) {
        return R.layout.item_home_video;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View contentView, int viewType) {
        return new myViewHolder(contentView);
    }

    @Override
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The incoming params are not used here. Every row gets wrap-content LinearLayout params,
        // so the widths set during bind decide the row's size.
        return super.addLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final CourseBean bean, myViewHolder holder) {
        // Before the row is attached, its parent is not a RecyclerView and parent stays null.
        RecyclerView parent = holder.itemView.getParent() instanceof RecyclerView ? (RecyclerView) holder.itemView.getParent() : null;

        //父控件宽度
        int width = parent != null ? parent.getWidth() : 0;
        // A width of 0 comes from a missing parent or one not yet laid out. In that case the
        // screen width from DensityUtils is used instead.
        width = width > 0 ? width : (int) DensityUtils.getWidthInPx(getBaseContext());
        // The conditional operator binds looser than +. Both paddings are therefore subtracted
        // together, and only when a parent exists.
        width -= parent == null ? 0 : parent.getPaddingLeft() + parent.getPaddingRight();

        // This cast requires img_video to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mImgVideo.getLayoutParams();
        int margin = DensityUtils.dip2px(getBaseContext(), 15);
        // Example: with a usable width of 1080px at density 3, 45dp is 135px. That gives
        // (1080-135)/2 = 472px after integer truncation, an image height of 472*9/16 = 265px, and
        // a margin of 45px.
        int w = (width - DensityUtils.dip2px(getBaseContext(), 45)) / 2;
        layoutParams.width = w;
        layoutParams.height = layoutParams.width * 9 / 16;
        layoutParams.leftMargin = margin;
        // Every bind resets the right margin first, so a recycled holder that last showed the
        // final item does not keep the extra margin.
        layoutParams.rightMargin = 0;
        if (position == mListData.size() - 1) {
            layoutParams.rightMargin = margin;
        }
        holder.mImgVideo.setLayoutParams(layoutParams);

        // Registers the llayout_item view for this position with the base adapter's click
        // handling.
        addViewAllClickListener(position, R.id.llayout_item);

        holder.mImgPlayTag.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        // The cover file name is turned into a URL by ValueUtil. banner_placeholder is the error
        // image, and the corner radius is 8dp.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(),
                ValueUtil.getQiniuUrlByFileName(bean.getCover(), false),
                holder.mImgVideo, R.drawable.banner_placeholder, DensityUtils.dip2px(getBaseContext(), 8));
        holder.mTvName.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
        // Courses never show a duration, so the label is hidden on every bind.
        holder.mTvVideoTime.setVisibility(View.GONE);

        // A new listener is set on each bind, so the captured bean always belongs to the position
        // just bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), CourseDetailActivity.class);
                intent.putExtra("CourseBean", bean);
                getBaseContext().startActivity(intent);
            }
        });
        // This cast requires tv_name to sit directly inside a LinearLayout. The title gets the
        // same width as the image.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.mTvName.getLayoutParams();
        params1.width = w;
        holder.mTvName.setLayoutParams(params1);

        ViewGroup.LayoutParams layoutParams2 = holder.itemView.getLayoutParams();
        // The row takes the larger of two widths: title plus one margin, or image plus its
        // margins. With the numbers above, a middle item gets max(517, 517) = 517px and the last
        // item gets max(517, 562) = 562px.
        layoutParams2.width = Math.max(params1.width + margin, layoutParams.width + layoutParams.leftMargin + layoutParams.rightMargin);
        holder.itemView.setLayoutParams(layoutParams2);
    }

    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_video)
        ImageView mImgVideo;
        @BindView(R.id.img_play_tag)
        ImageView mImgPlayTag;
        @BindView(R.id.tv_read_number_people)
        TextView mTvReadNumberPeople;
        @BindView(R.id.llayout_video)
        LinearLayout mLlayoutVideo;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_video_time)
        TextView mTvVideoTime;

        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
