/*
 * Looks up the four views of MyLikeFragment by id, including the delete TextView, and clears them
 * on unbind. mTvDeleted has package access, so this class has to stay in the fragment's package to
 * assign it.
 */
package com.quavovo.latin100.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class MyLikeFragment_ViewBinding implements Unbinder {
  private MyLikeFragment target;

  public MyLikeFragment_ViewBinding(MyLikeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing or the view has another type, so
    // the layout needs all four views.
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", XRecyclerView.class);
    target.mSrLayout = Utils.findRequiredViewAsType(source, R.id.sr_layout, "field 'mSrLayout'", SmartRefreshLayout.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", NoDataView.class);
    target.mTvDeleted = Utils.findRequiredViewAsType(source, R.id.tv_deleted, "field 'mTvDeleted'", TextView.class);
  }

  @Override
  public void unbind() {
    MyLikeFragment target = this.target;
    // The target reference is nulled before the fields, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All four fields are reset, so the fragment no longer holds the views once unbinding is done.
    target.mMyRc = null;
    target.mSrLayout = null;
    target.mNoData = null;
    target.mTvDeleted = null;
  }
}
