/*
 * Binds ShouYinTaiActivity's thirteen view fields from the given source view, which is the
 * window's decor view by default, and clears them in unbind. One lookup uses the title id from the
 * imported butterknife R class, while the others use fully qualified app ids. Each lookup fails
 * fast on a missing or mismatched view. No click listeners are attached here, because the activity
 * sets its own in initData.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShouYinTaiActivity_ViewBinding implements Unbinder {
  private ShouYinTaiActivity target;

  public ShouYinTaiActivity_ViewBinding(ShouYinTaiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShouYinTaiActivity_ViewBinding(ShouYinTaiActivity target, View source) {
    this.target = target;

    // mViewIndex is bound as a plain View, so no type is checked for it.
    target.mViewIndex = Utils.findRequiredView(source, onez.latin100.R.id.rlayout_title, "field 'mViewIndex'");
    // This id comes from butterknife.R, matching the activity's @BindView(butterknife.R.id.title)
    // declaration.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mIvWx = Utils.findRequiredViewAsType(source, onez.latin100.R.id.iv_wx, "field 'mIvWx'", ImageView.class);
    target.mWx = Utils.findRequiredViewAsType(source, onez.latin100.R.id.wx, "field 'mWx'", LinearLayout.class);
    target.mIvZfb = Utils.findRequiredViewAsType(source, onez.latin100.R.id.iv_zfb, "field 'mIvZfb'", ImageView.class);
    target.mZfb = Utils.findRequiredViewAsType(source, onez.latin100.R.id.zfb, "field 'mZfb'", LinearLayout.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, onez.latin100.R.id.submit, "field 'mSubmit'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, onez.latin100.R.id.back, "field 'back'", ImageView.class);
    target.tv_context = Utils.findRequiredViewAsType(source, onez.latin100.R.id.tv_context, "field 'tv_context'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, onez.latin100.R.id.tv_money, "field 'tv_money'", TextView.class);
    target.ll_ty = Utils.findRequiredViewAsType(source, onez.latin100.R.id.ll_ty, "field 'll_ty'", LinearLayout.class);
    target.tv_ty = Utils.findRequiredViewAsType(source, onez.latin100.R.id.tv_ty, "field 'tv_ty'", CheckBox.class);
    target.tvCourseAgreement = Utils.findRequiredViewAsType(source, onez.latin100.R.id.tv_course_agreement, "field 'tvCourseAgreement'", TextView.class);
  }

  @Override
  public void unbind() {
    ShouYinTaiActivity target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity drop its view references. No listeners were registered
    // here, so nothing else needs detaching.
    target.mViewIndex = null;
    target.mTitle = null;
    target.mIvWx = null;
    target.mWx = null;
    target.mIvZfb = null;
    target.mZfb = null;
    target.mSubmit = null;
    target.back = null;
    target.tv_context = null;
    target.tv_money = null;
    target.ll_ty = null;
    target.tv_ty = null;
    target.tvCourseAgreement = null;
  }
}
