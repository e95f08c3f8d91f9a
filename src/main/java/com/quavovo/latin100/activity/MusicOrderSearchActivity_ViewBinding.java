/*
 * Assigns the four views that MusicOrderSearchActivity reads, found under a root view, and clears
 * them on unbind; a missing id or wrong type fails at binding time. mViewIndex is bound as a plain
 * View, so only its presence is checked.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class MusicOrderSearchActivity_ViewBinding implements Unbinder {
  private MusicOrderSearchActivity target;

  @UiThread
  public MusicOrderSearchActivity_ViewBinding(MusicOrderSearchActivity target) {
    // Uses the decor view, so the activity's content view must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicOrderSearchActivity_ViewBinding(MusicOrderSearchActivity target, View source) {
    this.target = target;

    target.mViewIndex = Utils.findRequiredView(source, R.id.view_index, "field 'mViewIndex'");
    target.searchbar_et = Utils.findRequiredViewAsType(source, R.id.searchbar_et, "field 'searchbar_et'", EditText.class);
    target.send_btn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'send_btn'", Button.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicOrderSearchActivity target = this.target;
    // Only the first unbind succeeds; any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewIndex = null;
    target.searchbar_et = null;
    target.send_btn = null;
    target.back = null;
  }
}
