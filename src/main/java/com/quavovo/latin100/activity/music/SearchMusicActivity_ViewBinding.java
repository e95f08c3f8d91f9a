/*
 * Binds the search screen's search-bar container to mLlaySearch from a given root. The
 * one-argument constructor uses the window's decor view as that root. A missing or mistyped view
 * throws, unbind clears the field, and a second unbind throws.
 */
package com.quavovo.latin100.activity.music;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class SearchMusicActivity_ViewBinding implements Unbinder {
  private SearchMusicActivity target;

  public SearchMusicActivity_ViewBinding(SearchMusicActivity target) {
    // Needs setContentView to have run already, or llay_search will not be found.
    this(target, target.getWindow().getDecorView());
  }

  public SearchMusicActivity_ViewBinding(SearchMusicActivity target, View source) {
    this.target = target;

    target.mLlaySearch = Utils.findRequiredViewAsType(source, R.id.llay_search, "field 'mLlaySearch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchMusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlaySearch = null;
  }
}
