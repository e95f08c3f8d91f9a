/*
 * Looks up the three views of MusicSearchFragment by id when constructed, and clears those fields
 * again on unbind.
 */
package com.quavovo.latin100.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class MusicSearchFragment_ViewBinding implements Unbinder {
  private MusicSearchFragment target;

  public MusicSearchFragment_ViewBinding(MusicSearchFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or of another type, so the layout
    // must contain all three views.
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", XRecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mNotData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNotData'", NoDataView.class);
  }

  @Override
  public void unbind() {
    MusicSearchFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment holds no view references after unbinding.
    target.mMyRc = null;
    target.mSlLayout = null;
    target.mNotData = null;
  }
}
