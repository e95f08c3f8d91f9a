/*
 * Finds the tab layout, pager, right-hand label and title view of MyLikeAndDownLoadActivity under
 * a root view and stores them in the activity's fields, failing on a missing id or wrong type.
 * unbind clears those four fields, and only the first call succeeds.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XViewPage;

import onez.latin100.R;

public class MyLikeAndDownLoadActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding has already been released.
   */
  private MyLikeAndDownLoadActivity target;

  @UiThread
  public MyLikeAndDownLoadActivity_ViewBinding(MyLikeAndDownLoadActivity target) {
    // Using the decor view as the root requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyLikeAndDownLoadActivity_ViewBinding(MyLikeAndDownLoadActivity target, View source) {
    this.target = target;

    target.mTbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'mTbLayout'", XTabLayout.class);
    target.mMyVp = Utils.findRequiredViewAsType(source, R.id.my_vp, "field 'mMyVp'", XViewPage.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tle_view, "field 'mTleView'", TitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLikeAndDownLoadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference before clearing the activity's fields, so any later unbind
    // fails at the check above.
    this.target = null;

    target.mTbLayout = null;
    target.mMyVp = null;
    target.mTvRight = null;
    target.mTleView = null;
  }
}
