/*
 * Shows goods as rows of item_shop with a picture, a name and a price, and sends any tap to the
 * mall's main screen. The base adapter uses initContentView and myViewholder to inflate and wrap
 * each row. It then calls onBaseBindViewHolder for each position with the matching item from the
 * constructor's list.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.mall.activity.MainMallActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.HomeGoodsInfo;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class ShopAdapter extends MyBaseAdapter<HomeGoodsInfo, ShopAdapter.MyViewHolder> {
    public ShopAdapter(Context baseContext, List<HomeGoodsInfo> list) {
        super(baseContext, list);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, HomeGoodsInfo baseInfo, MyViewHolder holder) {
        RelativeLayout.LayoutParams imgContentParams = (RelativeLayout.LayoutParams) holder.mImgContent.getLayoutParams();

        // The avatar value is passed through ValueUtil.getQiNiuAddress before loading, so the
        // image URL is built from it rather than used as is.
        GlideLoadImageUtils.glideLoadImageUtils(getBaseContext(), ValueUtil.getQiNiuAddress(baseInfo.getAvatar()),
                holder.mImgContent);

        // An empty or null name becomes an empty string, which clears text left by a recycled row.
        holder.mTvShopTitle.setText(TextUtils.isEmpty(baseInfo.getName()) ? "" : baseInfo.getName());
        // The price gets the "￥" prefix only when a value is present. A money value of "12.5"
        // shows as "￥12.5"; an empty one shows nothing, with no bare currency sign.
        holder.mTvShopPrice.setText(!TextUtils.isEmpty(baseInfo.getMoney()) ? "￥" + baseInfo.getMoney() : "");


        // Every row opens MainMallActivity no matmatter which item was tapped, and no item data
        // goes with the intent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseContext().startActivity(new Intent(getBaseContext(), MainMallActivity.class));
            }
        });
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_shop;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_content)
        ImageView mImgContent;
        @BindView(R.id.tv_shop_title)
        TextView mTvShopTitle;
        @BindView(R.id.tv_shop_price)
        TextView mTvShopPrice;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
