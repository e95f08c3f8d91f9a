/*
 * Connects a MallSortChildAdapter.MyViewHolder to its row view: the constructor finds the cover
 * image, name text and item container by id, each required and cast to its declared type, and
 * unbind nulls all three again.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class MallSortChildAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MallSortChildAdapter.MyViewHolder target;

  public MallSortChildAdapter$MyViewHolder_ViewBinding(MallSortChildAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImgCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mLlayItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mLlayItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MallSortChildAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind call hits the
    // check above and throws instead of clearing twice.
    this.target = null;

    target.mImgCover = null;
    target.mTvName = null;
    target.mLlayItem = null;
  }
}
