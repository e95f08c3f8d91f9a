/*
 * Finds the image, title and price views of a shop row in the given item view and stores them in
 * the holder, then sets them to null on unbind. Construction requires all three ids to be present
 * with matching types; a missing one throws with the field name in the message.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class ShopAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ShopAdapter.MyViewHolder target;

  @UiThread
  public ShopAdapter$MyViewHolder_ViewBinding(ShopAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mImgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'mImgContent'", ImageView.class);
    target.mTvShopTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_title, "field 'mTvShopTitle'", TextView.class);
    target.mTvShopPrice = Utils.findRequiredViewAsType(source, R.id.tv_shop_price, "field 'mTvShopPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopAdapter.MyViewHolder target = this.target;
    // Unbinding a second time throws here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgContent = null;
    target.mTvShopTitle = null;
    target.mTvShopPrice = null;
  }
}
