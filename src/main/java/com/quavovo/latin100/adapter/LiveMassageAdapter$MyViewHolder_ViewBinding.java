/*
 * Binds the two TextView fields of a LiveMassageAdapter.MyViewHolder to views found by id in a
 * row, failing if either view is missing or of another type, and clears the fields again on
 * unbind.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class LiveMassageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private LiveMassageAdapter.MyViewHolder target;

  public LiveMassageAdapter$MyViewHolder_ViewBinding(LiveMassageAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mTvMassageUserName = Utils.findRequiredViewAsType(source, R.id.tv_massage_user_name, "field 'mTvMassageUserName'", TextView.class);
    target.mTvMassageContent = Utils.findRequiredViewAsType(source, R.id.tv_massage_content, "field 'mTvMassageContent'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveMassageAdapter.MyViewHolder target = this.target;
    // A second unbind throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMassageUserName = null;
    target.mTvMassageContent = null;
  }
}
