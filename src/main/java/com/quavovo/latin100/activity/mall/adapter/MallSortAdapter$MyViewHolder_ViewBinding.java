/*
 * Binds a MallSortAdapter.MyViewHolder to its row view: the constructor looks up the title text
 * and the inner list by id, each required and of the stated type, and unbind clears both fields
 * and the holder reference.
 */
package com.quavovo.latin100.activity.mall.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.latin100.views.MyRecyclerview;

import onez.latin100.R;

public class MallSortAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MallSortAdapter.MyViewHolder target;

  public MallSortAdapter$MyViewHolder_ViewBinding(MallSortAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", MyRecyclerview.class);
  }

  @Override
  public void unbind() {
    MallSortAdapter.MyViewHolder target = this.target;
    // A second unbind finds the reference already cleared and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mMyRc = null;
  }
}
