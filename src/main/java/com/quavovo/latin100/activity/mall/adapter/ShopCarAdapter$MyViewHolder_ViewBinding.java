/*
 * Wires a ShopCarAdapter.MyViewHolder to its cart row: the constructor finds nine views by id,
 * namely the check box, cover, title, specification and price text, reduce and add icons, quantity
 * text and item container, each required and cast to its declared type. unbind clears the holder
 * reference first and then every field.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.latin100.views.MyCheckBox;

import onez.latin100.R;

public class ShopCarAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ShopCarAdapter.MyViewHolder target;

  public ShopCarAdapter$MyViewHolder_ViewBinding(ShopCarAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at bind time, naming the field, if the row layout lacks the id or holds a
    // different view class, so layout and holder fields must change together.
    target.myCheckBox = Utils.findRequiredViewAsType(source, R.id.mycheck, "field 'myCheckBox'", MyCheckBox.class);
    target.mImgCarCover = Utils.findRequiredViewAsType(source, R.id.img_car_cover, "field 'mImgCarCover'", ImageView.class);
    target.mTvCarTitle = Utils.findRequiredViewAsType(source, R.id.tv_car_title, "field 'mTvCarTitle'", TextView.class);
    target.mTvCarSpecifications = Utils.findRequiredViewAsType(source, R.id.tv_car_specifications, "field 'mTvCarSpecifications'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mImgReduce = Utils.findRequiredViewAsType(source, R.id.img_reduce, "field 'mImgReduce'", ImageView.class);
    target.mTvShopCarNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_car_num, "field 'mTvShopCarNum'", TextView.class);
    target.mImgAdd = Utils.findRequiredViewAsType(source, R.id.img_add, "field 'mImgAdd'", ImageView.class);
    target.mLlayItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLlayItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShopCarAdapter.MyViewHolder target = this.target;
    // Calling unbind a second time finds the reference already null and throws, so the owner must
    // unbind each binding exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myCheckBox = null;
    target.mImgCarCover = null;
    target.mTvCarTitle = null;
    target.mTvCarSpecifications = null;
    target.mTvPrice = null;
    target.mImgReduce = null;
    target.mTvShopCarNum = null;
    target.mImgAdd = null;
    target.mLlayItem = null;
  }
}
