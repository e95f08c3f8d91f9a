/*
 * Binds the member tab's recycler, refresh layout and empty view to the fragment's fields, and
 * clears them again on unbind.
 */
package com.quavovo.latin100.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class UserMemberFragment_ViewBinding implements Unbinder {
  private UserMemberFragment target;

  public UserMemberFragment_ViewBinding(UserMemberFragment target, View source) {
    this.target = target;

    // Required lookups: a missing id or a view of the wrong type throws, and the message names the
    // field.
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", XRecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mNotData = Utils.findRequiredViewAsType(source, R.id.not_data, "field 'mNotData'", NoDataView.class);
  }

  @Override
  public void unbind() {
    UserMemberFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRc = null;
    target.mSlLayout = null;
    target.mNotData = null;
  }
}
