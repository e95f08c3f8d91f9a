/*
 * Fills PayErrorActivity's three view fields by looking up their ids under a root view, the
 * window's decor view by default, and clears them again in unbind.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class PayErrorActivity_ViewBinding implements Unbinder {
  private PayErrorActivity target;

  public PayErrorActivity_ViewBinding(PayErrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayErrorActivity_ViewBinding(PayErrorActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookups throw IllegalStateException naming the field when the id is
    // missing or, for the typed ones, when the view has another class.
    target.mViewIndex = Utils.findRequiredView(source, R.id.view_index, "field 'mViewIndex'");
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mTvFanhui = Utils.findRequiredViewAsType(source, R.id.tv_fanhui, "field 'mTvFanhui'", TextView.class);
  }

  @Override
  public void unbind() {
    PayErrorActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewIndex = null;
    target.mBack = null;
    target.mTvFanhui = null;
  }
}
