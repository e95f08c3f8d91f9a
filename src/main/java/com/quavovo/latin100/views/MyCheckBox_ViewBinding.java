/*
 * ButterKnife binding for MyCheckBox: the constructor looks up the required img_select view in the
 * source and assigns it to the target's field, and unbind clears that field.
 */
package com.quavovo.latin100.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class MyCheckBox_ViewBinding implements Unbinder {
  private MyCheckBox target;

  public MyCheckBox_ViewBinding(MyCheckBox target) {
    this(target, target);
  }

  public MyCheckBox_ViewBinding(MyCheckBox target, View source) {
    this.target = target;

    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'imgSelect'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyCheckBox target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSelect = null;
  }
}
