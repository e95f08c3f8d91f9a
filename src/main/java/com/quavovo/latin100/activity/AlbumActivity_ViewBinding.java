/*
 * Binds the album screen's tab layout, pager and title view into the activity's fields, and nulls
 * them on unbind. Each lookup throws if its id is missing from the layout.
 */
package com.quavovo.latin100.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XViewPage;

import onez.latin100.R;

public class AlbumActivity_ViewBinding implements Unbinder {
  private AlbumActivity target;

  public AlbumActivity_ViewBinding(AlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
    this.target = target;

    // The tab layout and pager are bound here before initView uses them to link tabs to pages.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", XTabLayout.class);
    target.mMyVp = Utils.findRequiredViewAsType(source, R.id.my_vp, "field 'mMyVp'", XViewPage.class);
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tleView, "field 'mTleView'", TitleView.class);
  }

  @Override
  public void unbind() {
    AlbumActivity target = this.target;
    // A repeated unbind throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mMyVp = null;
    target.mTleView = null;
  }
}
