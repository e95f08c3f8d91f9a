/*
 * Binds the one required text view of a HomeSortAdapter row holder by id when constructed, and
 * clears it again in unbind. Calling unbind a second time throws.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class HomeSortAdapter$myViewHolder_ViewBinding implements Unbinder {
  private HomeSortAdapter.myViewHolder target;

  public HomeSortAdapter$myViewHolder_ViewBinding(HomeSortAdapter.myViewHolder target, View source) {
    this.target = target;

    target.mTvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'mTvSort'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeSortAdapter.myViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSort = null;
  }
}
