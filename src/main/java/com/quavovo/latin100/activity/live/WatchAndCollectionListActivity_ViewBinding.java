/*
 * Generated ButterKnife binder that looks up the activity's recycle, title and smart views by id
 * and assigns them to its fields, then clears those fields again on unbind.
 */
package com.quavovo.latin100.activity.live;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import onez.latin100.R;

public class WatchAndCollectionListActivity_ViewBinding implements Unbinder {
  private WatchAndCollectionListActivity target;

  public WatchAndCollectionListActivity_ViewBinding(WatchAndCollectionListActivity target) {
    // Uses the window's decor view as the search root, so the ids are found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public WatchAndCollectionListActivity_ViewBinding(WatchAndCollectionListActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in the message.
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    WatchAndCollectionListActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycle = null;
    target.title = null;
    target.smart = null;
  }
}
