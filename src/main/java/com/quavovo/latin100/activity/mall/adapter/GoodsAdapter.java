/*
 * Fills one goods row per bound item. It sizes a square cover from the screen or parent width,
 * picks a tag image, loads the thumbnail through the Glide helpers, sets the price and title, and
 * registers the detail area for clicks. The type given to the constructor fixes the layout for the
 * whole adapter. Type 0 uses three columns, type 2 measures two columns from the hosting
 * RecyclerView with larger price text, and any other value uses two columns from the screen width.
 * Only type 1 loads the image without corner rounding.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.MallHotGoodsBean;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

public class GoodsAdapter extends MyBaseAdapter<MallHotGoodsBean, GoodsAdapter.MyViewHolder> {
    /**
     * This value is read on every bind but is only set in the constructor.
     */
    private int type = 0;

    public GoodsAdapter(Context mContext, List<MallHotGoodsBean> list, int type) {
        super(mContext, list);
        this.type = type;
    }

    @Override
    protected MyViewHolder myViewholder(View view, int viewType) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, MallHotGoodsBean data, MyViewHolder holder) {
        // The cast assumes the cover's parent in item_goods is a LinearLayout. Any other parent
        // type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mLlayCover.getLayoutParams();
        int mScreenWidth = (int) DensityUtils.getWidthInPx(getBaseContext());
        // If the row is not yet attached to its RecyclerView, type 2 falls to the screen-width
        // branch. With type 2 that branch uses 40dp and divides by 2.
        if (type == 2 && holder.itemView.getParent() instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
            // A width of 0 means the list has not been laid out yet, so the screen width is used
            // instead. Example at density 3: 1080px wide with no padding, minus 20dp (60px), gives
            // (1080-60)/2 = 510px.
            int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : mScreenWidth;
            width -= recyclerView.getPaddingLeft() + recyclerView.getPaddingRight();
            int padding = DensityUtils.dip2px(getBaseContext(), 20f);
            width -= padding;
            layoutParams.width = width / 2;
        } else {
            // Example at density 3 on a 1080px screen: type 0 gives (1080-144)/3 = 312px, and
            // other types give (1080-120)/2 = 480px.
            int padding = DensityUtils.dip2px(getBaseContext(), type == 0 ? 48f : 40f);
            layoutParams.width = (mScreenWidth - padding) / (type == 0 ? 3 : 2);
        }
        // The cover is kept square by copying the computed width into the height.
        layoutParams.height = layoutParams.width;
        holder.mLlayCover.setLayoutParams(layoutParams);
        View goodDetail = holder.itemView.findViewById(R.id.ll_good_detail);
        if (goodDetail != null && goodDetail.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams) goodDetail.getLayoutParams();
            // The margin is set on every bind, so type 2 rows sit flush while the others keep an
            // 8dp gap on the right.
            detailParams.rightMargin = type == 2 ? 0 : DensityUtils.dip2px(getBaseContext(), 8f);
            goodDetail.setLayoutParams(detailParams);
        }
        holder.mTvPrice.setTextSize(type != 2 ? 12 : 18);

        // If both flags are "1", the hot tag set next wins. When neither is set the tag is
        // cleared so a recycled holder shows none.
        holder.mImgTag.setImageDrawable(null);
        if (!StringUtil.isEmpty(data.getIsnew()) && "1".equals(data.getIsnew())) {
            holder.mImgTag.setImageResource(R.drawable.remai);
        }
        if (!StringUtil.isEmpty(data.getIshot()) && "1".equals(data.getIshot())) {
            holder.mImgTag.setImageResource(R.drawable.baokuan);
        }
        //加载图片
        if (type == 1) {
            // Both calls fall back to banner_placeholder. The other types pass a corner value of
            // 4.
            GlideLoadImageUtils.glideLoadImageErrorImgUtils(getBaseContext(), data.getThumb(), holder.mImgGoodsCover, R.drawable.banner_placeholder);
        } else {
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(), data.getThumb(), holder.mImgGoodsCover, R.drawable.banner_placeholder, 4);
        }
        // Null or empty fields become empty text, so a recycled holder never keeps a previous
        // item's price or title.
        holder.mTvPrice.setText(StringUtil.isEmpty(data.getMarketprice()) ? "" : data.getMarketprice());
        holder.mTvGoodsName.setText(!StringUtil.isEmpty(data.getTitle()) ? data.getTitle() : "");
        // The detail area, not the whole row, is registered for clicks at this position through
        // the base adapter.
        addViewAllClickListener(position, R.id.ll_good_detail);
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_goods;
    }


    /**
     * These fields are filled by ButterKnife.bind in the constructor and read in
     * onBaseBindViewHolder.
     */
    static
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_goods_cover)
        ImageView mImgGoodsCover;
        @BindView(R.id.img_tag)
        ImageView mImgTag;
        @BindView(R.id.tv_goods_name)
        TextView mTvGoodsName;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.tv_buy)
        TextView mTvBuy;
        @BindView(R.id.llay_cover)
        RelativeLayout mLlayCover;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
