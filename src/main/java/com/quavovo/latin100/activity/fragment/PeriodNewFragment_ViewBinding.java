/*
 * Binds the recycler and refresh layout of PeriodNewFragment by id, and unbind nulls them.
 */
package com.quavovo.latin100.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class PeriodNewFragment_ViewBinding implements Unbinder {
  private PeriodNewFragment target;

  public PeriodNewFragment_ViewBinding(PeriodNewFragment target, View source) {
    this.target = target;

    // Both views are required: a missing or mistyped id throws with the field name in the message.
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", XRecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PeriodNewFragment target = this.target;
    // Calling unbind twice throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRc = null;
    target.mSlLayout = null;
  }
}
