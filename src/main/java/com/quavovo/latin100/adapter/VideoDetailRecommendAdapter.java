/*
 * Shows recommended videos as item_video_detail_recommend rows and opens the detail screen for the
 * tapped one. The base adapter inflates the layout from initContentView and wraps each row with
 * myViewholder. It then calls onBaseBindViewHolder for each position with the matching entry of
 * the constructor's list.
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

import java.util.List;

import onez.latin100.R;

public class VideoDetailRecommendAdapter extends MyBaseAdapter<VideoDetailBean.ListTjBean, VideoDetailRecommendAdapter.ViewHolder> {
    public VideoDetailRecommendAdapter(Context mBaseContext, List<VideoDetailBean.ListTjBean> mListData) {
        super(mBaseContext, mListData);
    }

    @Override
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams mLayoutParams) {
        // The incoming params are ignored. A new wrap-content LinearLayout.LayoutParams is passed
        // to the base implementation instead, so each row takes its size from its content in both
        // directions.
        return super.addLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View mItemView, int mViewType) {
        return new ViewHolder(mItemView);
    }

    @Override
    protected void onBaseBindViewHolder(int mPosition, VideoDetailBean.ListTjBean pos, ViewHolder mViewHolder) {
        // The cover is rounded by 4dp converted to pixels, and banner_placeholder is used on
        // error.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(),
                pos.getImg(),
                mViewHolder.imgBg,
                R.drawable.banner_placeholder,
                DensityUtils.dip2px(getBaseContext(), 4F));
        // The title, view count and time each fall back to an empty string, which overwrites
        // values from a recycled row. ctime is shown as received, without formatting.
        mViewHolder.tvContent.setText(TextUtils.isEmpty(pos.getTitle()) ? "" : pos.getTitle());
        mViewHolder.tvRedCount.setText(TextUtils.isEmpty(pos.getViews()) ? "" : pos.getViews());
        mViewHolder.tvTime.setText(!TextUtils.isEmpty(pos.getCtime()) ? pos.getCtime() : "");
        // The listener is set on llayItem rather than itemView, so that container is the tap
        // target that opens VideoDetailActivity with the item id under "id".
        mViewHolder.llayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id", pos.getId());
                startActivity(VideoDetailActivity.class, mBundle);
            }
        });
    }

    @Override
    protected int initContentView(int mViewType) {
        return R.layout.item_video_detail_recommend;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_bg)
        ImageView imgBg;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_red_count)
        TextView tvRedCount;
        @BindView(R.id.llay_item)
        LinearLayout llayItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
