/*
 * Binds PaySuccessActivity's six view fields from a root view and nulls them again in unbind.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

/**
 * Binds PaySuccessActivity's views; tv_btn1 and tv_btn2 come from the com.alsabex.base resources, so
 * the layout must include views with those ids.
 */
public class PaySuccessActivity_ViewBinding implements Unbinder {
  private PaySuccessActivity target;

  /**
   * Uses the window's decor view as root, so the activity's content view must be set before this
   * runs, or the required lookups throw.
   */
  public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaySuccessActivity_ViewBinding(PaySuccessActivity target, View source) {
    // target is kept only so unbind can clear the same activity's fields later.
    this.target = target;

    target.mViewIndex = Utils.findRequiredView(source, R.id.view_index, "field 'mViewIndex'");
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mTvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'mTvPayType'", TextView.class);
    target.mTvBtn1 = Utils.findRequiredViewAsType(source, com.alsabex.base.R.id.tv_btn1, "field 'mTvBtn1'", TextView.class);
    target.mTvBtn2 = Utils.findRequiredViewAsType(source, com.alsabex.base.R.id.tv_btn2, "field 'mTvBtn2'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @Override
  public void unbind() {
    PaySuccessActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewIndex = null;
    target.mBack = null;
    target.mTvPayType = null;
    target.mTvBtn1 = null;
    target.mTvBtn2 = null;
    target.tv_price = null;
  }
}
