/*
 * Binds the period-row holder's cover, duration and name views from its view tree, and clears them
 * on unbind.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class PeriodSearchAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PeriodSearchAdapter.MyViewHolder target;

  public PeriodSearchAdapter$MyViewHolder_ViewBinding(PeriodSearchAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing or mistyped view throws at bind time with the field name in the message.
    target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.cover_iv, "field 'mCoverIv'", ImageView.class);
    target.mItemDuration = Utils.findRequiredViewAsType(source, R.id.item_duration, "field 'mItemDuration'", TextView.class);
    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
  }

  @Override
  public void unbind() {
    PeriodSearchAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverIv = null;
    target.mItemDuration = null;
    target.mItemName = null;
  }
}
