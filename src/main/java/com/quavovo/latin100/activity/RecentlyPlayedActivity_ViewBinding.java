/*
 * Looks up RecentlyPlayedActivity's recycler, refresh layout and title view by id and stores them
 * in the activity's fields. unbind() nulls those fields again. No click listeners are attached, so
 * nothing else needs to be released. A missing or wrongly typed view throws while binding.
 */
package com.quavovo.latin100.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class RecentlyPlayedActivity_ViewBinding implements Unbinder {
  private RecentlyPlayedActivity target;

  public RecentlyPlayedActivity_ViewBinding(RecentlyPlayedActivity target) {
    // With only the activity given, the decor view is used as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public RecentlyPlayedActivity_ViewBinding(RecentlyPlayedActivity target, View source) {
    this.target = target;

    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rv, "field 'mMyRc'", XRecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tle_view, "field 'mTleView'", TitleView.class);
  }

  @Override
  public void unbind() {
    RecentlyPlayedActivity target = this.target;
    // A second unbind() throws here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRc = null;
    target.mSlLayout = null;
    target.mTleView = null;
  }
}
