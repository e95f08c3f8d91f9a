/*
 * Binds a SureOrderAdapter.MyViewHolder to its order row: the constructor finds seven views by id
 * (cover, title, price, reduce and add icons, quantity text and item container), each required and
 * cast to its declared type, and unbind clears them.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class SureOrderAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SureOrderAdapter.MyViewHolder target;

  public SureOrderAdapter$MyViewHolder_ViewBinding(SureOrderAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing id or wrong view class in the row layout makes this constructor throw, naming the
    // field in the message.
    target.mImgCarCover = Utils.findRequiredViewAsType(source, R.id.img_car_cover, "field 'mImgCarCover'", ImageView.class);
    target.mTvCarTitle = Utils.findRequiredViewAsType(source, R.id.tv_car_title, "field 'mTvCarTitle'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mImgReduce = Utils.findRequiredViewAsType(source, R.id.img_reduce, "field 'mImgReduce'", ImageView.class);
    target.mTvShopCarNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_car_num, "field 'mTvShopCarNum'", TextView.class);
    target.mImgAdd = Utils.findRequiredViewAsType(source, R.id.img_add, "field 'mImgAdd'", ImageView.class);
    target.mLlayItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLlayItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SureOrderAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is nulled before the fields, making unbind single-use; a repeat call
    // throws the IllegalStateException above.
    this.target = null;

    target.mImgCarCover = null;
    target.mTvCarTitle = null;
    target.mTvPrice = null;
    target.mImgReduce = null;
    target.mTvShopCarNum = null;
    target.mImgAdd = null;
    target.mLlayItem = null;
  }
}
