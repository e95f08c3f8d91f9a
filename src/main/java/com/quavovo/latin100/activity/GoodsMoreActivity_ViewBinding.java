/*
 * Looks up the title bar, the goods grid and the refresh layout by id in a root view and stores
 * them in the activity's fields. The one-argument constructor uses the window's decor view as the
 * root. unbind sets the fields back to null and throws if it is called a second time.
 */
package com.quavovo.latin100.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

public class GoodsMoreActivity_ViewBinding implements Unbinder {
  private GoodsMoreActivity target;

  public GoodsMoreActivity_ViewBinding(GoodsMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoodsMoreActivity_ViewBinding(GoodsMoreActivity target, View source) {
    this.target = target;

    target.mTlvTitle = Utils.findRequiredViewAsType(source, R.id.tlv_title, "field 'mTlvTitle'", TitleView.class);
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.rc_shop, "field 'mMyRc'", RecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GoodsMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlvTitle = null;
    target.mMyRc = null;
    target.mSlLayout = null;
  }
}
