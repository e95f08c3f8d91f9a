/*
 * Binds the play-list screen's RecyclerView, SmartRefreshLayout and TitleView fields by looking up
 * their ids in a root view. The lookup throws if a view is missing or has the wrong type. unbind
 * nulls the same three fields.
 */
package com.quavovo.latin100.activity.music;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

public class MyMusicPlayListActivity_ViewBinding implements Unbinder {
  private MyMusicPlayListActivity target;

  public MyMusicPlayListActivity_ViewBinding(MyMusicPlayListActivity target) {
    // The decor view holds the content, so this constructor works only after the activity has
    // called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public MyMusicPlayListActivity_ViewBinding(MyMusicPlayListActivity target, View source) {
    this.target = target;

    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", RecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mTlvTitle = Utils.findRequiredViewAsType(source, R.id.tlv_title, "field 'mTlvTitle'", TitleView.class);
  }

  @Override
  public void unbind() {
    MyMusicPlayListActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRc = null;
    target.mSlLayout = null;
    target.mTlvTitle = null;
  }
}
