/*
 * Connects AblumDetailActivity's five bound view fields to views found under a source view, and
 * clears them on unbind. The one-argument constructor uses the window's decor view as the source,
 * so it only works after the content view is set. Each lookup throws if the id is missing or the
 * view has another type.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class AblumDetailActivity_ViewBinding implements Unbinder {
  private AblumDetailActivity target;

  public AblumDetailActivity_ViewBinding(AblumDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AblumDetailActivity_ViewBinding(AblumDetailActivity target, View source) {
    this.target = target;

    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tle_view, "field 'mTleView'", TitleView.class);
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", XRecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mNvData = Utils.findRequiredViewAsType(source, R.id.nv_data, "field 'mNvData'", NoDataView.class);
    target.mLlayLable = Utils.findRequiredViewAsType(source, R.id.llay_lable, "field 'mLlayLable'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AblumDetailActivity target = this.target;
    // Unbinding works once; target is nulled next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTleView = null;
    target.mMyRc = null;
    target.mSlLayout = null;
    target.mNvData = null;
    target.mLlayLable = null;
  }
}
