/*
 * Fills the avatar and name fields of a member row holder from the item view and clears them on
 * unbind. Both ids must exist in the row with the expected view types, or construction throws and
 * names the field.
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

public class UserMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private UserMemberAdapter.MyViewHolder target;

  @UiThread
  public UserMemberAdapter$MyViewHolder_ViewBinding(UserMemberAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mAvator = Utils.findRequiredViewAsType(source, R.id.avator, "field 'mAvator'", ImageView.class);
    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMemberAdapter.MyViewHolder target = this.target;
    // Guards against a repeated unbind after target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvator = null;
    target.mItemName = null;
  }
}
