/*
 * Binds the three views of LiveBroadcastActivity to its fields by resource id, and fails with a
 * message naming the field if a view is missing or has the wrong type; unbind clears those fields
 * and may be called only once.
 */
package com.quavovo.latin100.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class LiveBroadcastActivity_ViewBinding implements Unbinder {
  private LiveBroadcastActivity target;

  public LiveBroadcastActivity_ViewBinding(LiveBroadcastActivity target) {
    // Searches for the views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LiveBroadcastActivity_ViewBinding(LiveBroadcastActivity target, View source) {
    this.target = target;

    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.mMyRc, "field 'mMyRc'", XRecyclerView.class);
    target.mSrLayout = Utils.findRequiredViewAsType(source, R.id.sr_layout, "field 'mSrLayout'", SmartRefreshLayout.class);
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.mTleView, "field 'mTleView'", TitleView.class);
  }

  @Override
  public void unbind() {
    LiveBroadcastActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRc = null;
    target.mSrLayout = null;
    target.mTleView = null;
  }
}
