/*
 * Supplies order rows from item_sure_order for a list of strings; the base adapter inflates the
 * layout, myViewholder wraps each view in a MyViewHolder, and onBaseBindViewHolder receives each
 * string with its holder.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;

import java.util.List;

import onez.latin100.R;

public class SureOrderAdapter extends MyBaseAdapter<String, SureOrderAdapter.MyViewHolder> {

    public SureOrderAdapter(Context baseContext, List<String> myList) {
        super(baseContext, myList);
    }

    @Override
    protected int initContentView(int viewType) {
        // The same layout serves every view type, as viewType is ignored.
        return R.layout.item_sure_order;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int view_type) {
        return new MyViewHolder(view);
    }


    @Override
    protected void onBaseBindViewHolder(int position, String bean, MyViewHolder baseHolder) {
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_car_cover)
        ImageView mImgCarCover;
        @BindView(R.id.tv_car_title)
        TextView mTvCarTitle;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.img_reduce)
        ImageView mImgReduce;
        @BindView(R.id.tv_shop_car_num)
        TextView mTvShopCarNum;
        @BindView(R.id.img_add)
        ImageView mImgAdd;
        @BindView(R.id.ll_item)
        LinearLayout mLlayItem;

        /**
         * ButterKnife.bind populates the seven annotated fields from itemView through
         * SureOrderAdapter$MyViewHolder_ViewBinding, so the holder's field names and types must
         * match that class.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
