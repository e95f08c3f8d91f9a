/*
 * Fills shopping-cart rows: each row shows a selection check box, a rounded cover, title,
 * specification, price and quantity for one cart entry. The ids of the add, reduce and check views
 * are passed with the row position to the base adapter's addViewAllClickListener helper.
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
import com.quavovo.latin100.bean.ShopCarInfo;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.GlideRoundedCornersTransform;
import com.quavovo.latin100.views.MyCheckBox;

import java.util.List;

import onez.latin100.R;

public class ShopCarAdapter extends MyBaseAdapter<ShopCarInfo.ListBean, ShopCarAdapter.MyViewHolder> {

    public ShopCarAdapter(Context baseContext, List<ShopCarInfo.ListBean> myList) {
        super(baseContext, myList);
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_shop_car;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int view_type) {
        return new MyViewHolder(view);
    }


    @Override
    protected void onBaseBindViewHolder(int position, ShopCarInfo.ListBean bean, MyViewHolder baseHolder) {

        // The box is reset first because holders are recycled; without it a row reused from a
        // selected entry would stay checked. Only the string "1" selects it, so null, "0" or
        // anything else leaves it clear.
        baseHolder.myCheckBox.setSelect(false);
        if (bean.getSelected() != null && bean.getSelected().equals("1")){
            baseHolder.myCheckBox.setSelect(true);
        }

         // Corner radius 10 is applied with CornerType.ALL, and banner_placeholder is the fallback
         // drawable.
         GlideLoadImageUtils.glideLoadTopFilletErrorImageUtils(getBaseContext(), bean.getThumb(),
                 baseHolder.mImgCarCover,R.drawable.banner_placeholder,
                 10,GlideRoundedCornersTransform.CornerType.ALL);

        baseHolder.mTvCarTitle.setText(bean.getTitle());
        // Text fields are set without checks, so a null title shows blank, while a null tag or
        // price prints as "null" after its prefix.
        baseHolder.mTvCarSpecifications.setText("规格："+bean.getTag());
        baseHolder.mTvPrice.setText("¥"+bean.getMarkprice());
        baseHolder.mTvShopCarNum.setText(bean.getTotal());

        addViewAllClickListener(position,R.id.img_add,R.id.img_reduce,R.id.mycheck);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mycheck)
        MyCheckBox myCheckBox;
        @BindView(R.id.img_car_cover)
        ImageView mImgCarCover;
        @BindView(R.id.tv_car_title)
        TextView mTvCarTitle;
        @BindView(R.id.tv_car_specifications)
        TextView mTvCarSpecifications;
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

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
