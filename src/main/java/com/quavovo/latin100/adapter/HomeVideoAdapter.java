/*
 * Shows HomeVideoBean items as cards sized from the full screen width. Each bind sizes the cover
 * image itself at 16:9 and sizes the title separately. It loads the image, fills the view count,
 * title and duration, and hides the play badge when type is 1. A row click passes the item's id to
 * the base adapter's startActivity for VideoDetailActivity.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.os.Bundle;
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

import com.quavovo.latin100.activity.VideoDetailActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.HomeVideoBean;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

/**
 * 视频（type = 1 时隐藏播放标记）
 */
public class HomeVideoAdapter extends MyBaseAdapter<HomeVideoBean, HomeVideoAdapter.myViewHolder> {
    /**
     * When this is 1 the play badge is hidden; other values show it. The view count's visibility
     * is never changed here.
     */
    private int type;

    public HomeVideoAdapter(Context mBaseContext, List<HomeVideoBean> mListData, int type) {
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
        // The given params are not used. Every row gets wrap-content LinearLayout params, so its
        // size follows the widths set during bind.
        return super.addLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final HomeVideoBean bean, myViewHolder holder) {
        // This cast requires img_video to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mImgVideo.getLayoutParams();
        // Example: on a 1080px screen at density 3, 48dp is 144px. The image width is (1080-144)/2
        // = 468px and the height is 468*9/16 = 263px after integer truncation.
        layoutParams.width = (int) ((DensityUtils.getWidthInPx(getBaseContext())
                - DensityUtils.dip2px(getBaseContext(), 48)) / 2.f);
        layoutParams.height = (layoutParams.width * 9) / 16;
        layoutParams.leftMargin = DensityUtils.dip2px(getBaseContext(), 15);
        // Resetting the right margin to 0 first stops a recycled holder from keeping the last
        // item's extra 15dp.
        layoutParams.rightMargin = 0;
        if (position == mListData.size() - 1) {
            layoutParams.rightMargin = DensityUtils.dip2px(getBaseContext(), 15);
        }
        holder.mImgVideo.setLayoutParams(layoutParams);

        addViewAllClickListener(position, R.id.llayout_item);

        holder.mImgPlayTag.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(),
                bean.getImg(),
                holder.mImgVideo, R.drawable.banner_placeholder, DensityUtils.dip2px(getBaseContext(), 4));
        // A null or empty view count is shown as "0".
        holder.mTvReadNumberPeople.setText(TextUtils.isEmpty(bean.getViews()) ? "0" : bean.getViews());
        holder.mTvName.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
        // One emptiness check drives both the text and the visibility, so an item without a
        // duration hides the label.
        holder.mTvVideoTime.setText(StringUtil.isEmpty(bean.getSchis()) ? "" : bean.getSchis());
        holder.mTvVideoTime.setVisibility(StringUtil.isEmpty(bean.getSchis()) ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the item's id is sent to the detail screen, under the key "id".
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId() );
                startActivity(VideoDetailActivity.class,bundle);
            }
        });
        // The title is sized with 45dp, not 48dp. The example screen gives it (1080-135)/2 =
        // 472px, while the image gets 468px.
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
