/*
 * Binds the activity's pager field to the vp_page view, nulls it on unbind, and throws if the view
 * is missing.
 */
package com.quavovo.latin100.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.latin100.views.XViewPage;

import onez.latin100.R;

public class DynamicActivity_ViewBinding implements Unbinder {
  private DynamicActivity target;

  public DynamicActivity_ViewBinding(DynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DynamicActivity_ViewBinding(DynamicActivity target, View source) {
    this.target = target;

    target.mVpPage = Utils.findRequiredViewAsType(source, R.id.vp_page, "field 'mVpPage'", XViewPage.class);
  }

  @Override
  public void unbind() {
    DynamicActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpPage = null;
  }
}
