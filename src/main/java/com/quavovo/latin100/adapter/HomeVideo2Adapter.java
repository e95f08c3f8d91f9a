/*
 * Shows recommended-video items as cards sized from the full screen width, not from the parent
 * list. Each bind sizes the llayout_video container at a 5:8 height ratio and sizes the title
 * separately. It hides the play badge and the view count when type is 1, and shows the duration
 * only when the item has one. A row click hands the item's id to the base adapter's startActivity
 * for VideoDetailActivity.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.VideoDetailActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.VideoDetailBean;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

/**
 * 推荐视频（type = 1 时隐藏播放标记和观看人数）
 */
public class HomeVideo2Adapter extends MyBaseAdapter<VideoDetailBean.ListTjBean, HomeVideo2Adapter.myViewHolder> {
    /**
     * When this is 1 both the play badge and the view count are hidden; other values show them.
     */
    private int type;

    public HomeVideo2Adapter(Context mBaseContext, List<VideoDetailBean.ListTjBean> mListData, int type) {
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
        // The argument is ignored, and every row gets wrap-content LinearLayout params, so the
        // widths set during bind decide the row size.
        return super.addLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final VideoDetailBean.ListTjBean bean, myViewHolder holder) {
        // This cast requires the llayout_video container to sit directly inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mLlayoutVideo.getLayoutParams();
        // Example: on a 1080px screen at density 3, 48dp is 144px. The width is (1080-144)/2 =
        // 468px and the height is 468*5/8 = 292px after integer truncation.
        layoutParams.width = (int) ((DensityUtils.getWidthInPx(getBaseContext())
                - DensityUtils.dip2px(getBaseContext(), 48)) / 2.f);
        layoutParams.height = (layoutParams.width * 5) / 8;
        layoutParams.leftMargin = DensityUtils.dip2px(getBaseContext(), 15);
        // The right margin is reset on each bind, and only the last position gets the 15dp margin.
        // Without the reset, a recycled holder would keep it.
        layoutParams.rightMargin = 0;
        if (position == mListData.size() - 1) {
            layoutParams.rightMargin = DensityUtils.dip2px(getBaseContext(), 15);
        }
        holder.mLlayoutVideo.setLayoutParams(layoutParams);

        addViewAllClickListener(position, R.id.llayout_item);

        holder.mImgPlayTag.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        holder.mTvReadNumberPeople.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

        // The text and the visibility both follow the same emptiness check. A null or empty
        // duration leaves "" in a hidden label.
        holder.mTvVideoTime.setText(StringUtil.isEmpty(bean.getSchis()) ? "" : bean.getSchis());
        holder.mTvVideoTime.setVisibility(StringUtil.isEmpty(bean.getSchis()) ? View.GONE : View.VISIBLE);
        // The image string is passed to the loader as it is, with a 4dp corner radius and
        // banner_placeholder as the error image.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(),
                bean.getImg(),
                holder.mImgVideo, R.drawable.banner_placeholder, DensityUtils.dip2px(getBaseContext(), 4));
        // A null or empty view count is shown as "0".
        holder.mTvReadNumberPeople.setText(TextUtils.isEmpty(bean.getViews()) ? "0" : bean.getViews());
        holder.mTvName.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id travels to the detail screen, under the key "id".
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId() );
                startActivity(VideoDetailActivity.class,bundle);
            }
        });
        // The title width uses 45dp, not 48dp. On the example screen that is (1080-135)/2 = 472px,
        // against 468px for the container.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.mTvName.getLayoutParams();
        params1.width = (int) ((DensityUtils.getWidthInPx(getBaseContext())
                - DensityUtils.dip2px(getBaseContext(), 45)) / 2.f);
        holder.mTvName.setLayoutParams(params1);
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
