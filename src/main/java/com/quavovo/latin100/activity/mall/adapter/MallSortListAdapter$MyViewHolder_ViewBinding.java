/*
 * Attaches a MallSortListAdapter.MyViewHolder to its row view: the constructor finds the cover
 * image, name and price views by id, each required and checked against its declared type, and
 * unbind releases them.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class MallSortListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MallSortListAdapter.MyViewHolder target;

  public MallSortListAdapter$MyViewHolder_ViewBinding(MallSortListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, quoting the field name, if the id is absent from the row
    // layout or the view there is not of the given class.
    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImgCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    MallSortListAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgCover = null;
    target.mTvName = null;
    target.mTvPrice = null;
  }
}
