/*
 * Binds the fragment's my_rc view as a RecyclerView into mMyRc when constructed and clears that
 * field on unbind.
 */
package com.quavovo.latin100.activity.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class LiveMassageFragment_ViewBinding implements Unbinder {
  private LiveMassageFragment target;

  public LiveMassageFragment_ViewBinding(LiveMassageFragment target, View source) {
    this.target = target;

    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LiveMassageFragment target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRc = null;
  }
}
