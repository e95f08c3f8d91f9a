/*
 * Looks up DynamicFragment's four views in the inflated layout and assigns them to its fields,
 * including the publish button, then sets them to null on unbind. Each lookup throws if the id is
 * missing or the view has the wrong type. Unbind clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.quavovo.latin100.activity.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class DynamicFragment_ViewBinding implements Unbinder {
  private DynamicFragment target;

  public DynamicFragment_ViewBinding(DynamicFragment target, View source) {
    this.target = target;

    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", XRecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mNotData = Utils.findRequiredViewAsType(source, R.id.not_data, "field 'mNotData'", NoDataView.class);
    // The publish button is found here; its click listener is set in DynamicFragment, not in this
    // binding.
    target.mImgRelease = Utils.findRequiredViewAsType(source, R.id.img_release, "field 'mImgRelease'", ImageView.class);
  }

  @Override
  public void unbind() {
    DynamicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes any later unbind fail fast.
    this.target = null;

    target.mMyRc = null;
    target.mSlLayout = null;
    target.mNotData = null;
    target.mImgRelease = null;
  }
}
