/*
 * Binds FansActivity's four view fields to the views found by id under a root view, and clears
 * them again on unbind. Utils.findRequiredViewAsType throws if a view is missing or has the wrong
 * type.
 */
package com.quavovo.latin100.activity.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

public class FansActivity_ViewBinding implements Unbinder {
  private FansActivity target;

  public FansActivity_ViewBinding(FansActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public FansActivity_ViewBinding(FansActivity target, View source) {
    this.target = target;

    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", RecyclerView.class);
    target.not_data = Utils.findRequiredViewAsType(source, R.id.not_data, "field 'not_data'", NoDataView.class);
    target.mSrLayout = Utils.findRequiredViewAsType(source, R.id.sr_layout, "field 'mSrLayout'", SmartRefreshLayout.class);
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTleView'", TitleView.class);
  }

  @Override
  public void unbind() {
    FansActivity target = this.target;
    // A second unbind throws; the target reference is cleared before the fields so this check
    // holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRc = null;
    target.not_data = null;
    target.mSrLayout = null;
    target.mTleView = null;
  }
}
