/*
 * Binds the six views of a goods row onto a GoodsAdapter.MyViewHolder when constructed, and clears
 * them again in unbind. ButterKnife's Utils.findRequiredViewAsType looks up each id inside source
 * and casts the result to the stated type.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class GoodsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private GoodsAdapter.MyViewHolder target;

  /**
   * Each lookup fails, with a message naming the field, if source lacks the id or holds a view of
   * another type. The item layout must therefore contain all six ids.
   */
  public GoodsAdapter$MyViewHolder_ViewBinding(GoodsAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mImgGoodsCover = Utils.findRequiredViewAsType(source, R.id.img_goods_cover, "field 'mImgGoodsCover'", ImageView.class);
    target.mImgTag = Utils.findRequiredViewAsType(source, R.id.img_tag, "field 'mImgTag'", ImageView.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
    target.mLlayCover = Utils.findRequiredViewAsType(source, R.id.llay_cover, "field 'mLlayCover'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GoodsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgGoodsCover = null;
    target.mImgTag = null;
    target.mTvGoodsName = null;
    target.mTvPrice = null;
    target.mTvBuy = null;
    target.mLlayCover = null;
  }
}
