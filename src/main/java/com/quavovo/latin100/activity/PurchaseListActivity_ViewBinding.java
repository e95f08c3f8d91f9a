/*
 * Assigns PurchaseListActivity's five view fields from a root view, the decor view by default, and
 * clears them in unbind.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import onez.latin100.R;

public class PurchaseListActivity_ViewBinding implements Unbinder {
  private PurchaseListActivity target;

  public PurchaseListActivity_ViewBinding(PurchaseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so the layout must contain each id with a matching view class; for
   * example smar has to be a SmartRefreshLayout or binding throws IllegalStateException.
   */
  public PurchaseListActivity_ViewBinding(PurchaseListActivity target, View source) {
    this.target = target;

    target.mViewIndex = Utils.findRequiredView(source, R.id.view_index, "field 'mViewIndex'");
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'mRecycle'", RecyclerView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.smar = Utils.findRequiredViewAsType(source, R.id.smar, "field 'smar'", SmartRefreshLayout.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'nodata'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PurchaseListActivity target = this.target;
    // unbind may run only once; the nulled target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewIndex = null;
    target.mRecycle = null;
    target.back = null;
    target.smar = null;
    target.nodata = null;
  }
}
