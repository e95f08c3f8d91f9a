/*
 * Lists albums as cards whose container is sized to 16:9 from the screen width. Each bind
 * registers clicks for two ids with the base adapter and loads a resized cover with only the top
 * corners rounded. It then fills the title and three counters, using defaults when values are
 * empty.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.AlbumBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.GlideRoundedCornersTransform;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

public class AblumeAdapter extends MyBaseAdapter<AlbumBean.ItemsBean, AblumeAdapter.myViewHolder> {
    public AblumeAdapter(Context context, List<AlbumBean.ItemsBean> list) {
        super(context, list);
    }

    @Override
    protected int initContentView(int i) {
        return R.layout.item_album;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int i) {
        return new myViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, AlbumBean.ItemsBean item, myViewHolder viewHolder) {
        // Both ids are handed to the base adapter's click registration for this position.
        addViewAllClickListener(position, R.id.img_fans_portrait, R.id.tv_share);
        // The cover URL goes through getQiNiuAddress and then getQiniuUrlByFileName with 300 and
        // 400. The image gets a radius of 8 on the TOP corners only and falls back to
        // banner_placeholder on error.
        GlideLoadImageUtils.glideLoadTopFilletErrorImageUtils(getBaseContext(), ValueUtil.getQiniuUrlByFileName(ValueUtil.getQiNiuAddress(item.getPhotosCover()), 300, 400), viewHolder.mImgContent, R.drawable.banner_placeholder, 8, GlideRoundedCornersTransform.CornerType.TOP);
        // An empty title shows as blank, while the empty counters below show "0". mTvRNum shows
        // browse count, mTvNum the picture count and mTvShare the forwarding count.
        viewHolder.mTvContent.setText(StringUtil.isEmpty(item.getPhotosName()) ? "" : item.getPhotosName());
        viewHolder.mTvRNum.setText(StringUtil.isEmpty(item.getBrowse()) ? "0" : item.getBrowse());
        viewHolder.mTvNum.setText(StringUtil.isEmpty(item.getPictureNum()) ? "0" : item.getPictureNum());
        viewHolder.mTvShare.setText(!StringUtil.isEmpty(item.getForwarding()) ? item.getForwarding() : "0");
        ViewGroup.LayoutParams params=viewHolder.rlllayout.getLayoutParams();
        // Screen width minus 32 dp. For example, if 32 dp is 96 px on a 1080 px screen, the width
        // is 984 px.
        params.width= (int) (DensityUtils.getWidthInPx(getBaseContext())- DensityUtils.dip2px(getBaseContext(),32));
        // A 16:9 height with integer division: 984 * 9 / 16 = 553.
        params.height=params.width * 9 / 16;
        viewHolder.rlllayout.setLayoutParams(params);
    }

    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_content)
        ImageView mImgContent;
        @BindView(R.id.tv_num)
        TextView mTvNum;
        @BindView(R.id.tv_r_num)
        TextView mTvRNum;
        @BindView(R.id.tv_share)
        TextView mTvShare;
        @BindView(com.alsabex.base.R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.rlllayout)
        RelativeLayout rlllayout;
        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
