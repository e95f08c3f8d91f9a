/*
 * Looks up the six views that MusicCommentListActivity's fields need under a root view and assigns
 * them, failing if any id is missing or has the wrong type. No click listeners are set, so unbind
 * only has fields to clear.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

public class MusicCommentListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which relies on this to reject a second call.
   */
  private MusicCommentListActivity target;

  @UiThread
  public MusicCommentListActivity_ViewBinding(MusicCommentListActivity target) {
    // Searches from the decor view, so this only works after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicCommentListActivity_ViewBinding(MusicCommentListActivity target, View source) {
    this.target = target;

    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc_, "field 'mMyRc'", RecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mImgTag = Utils.findRequiredViewAsType(source, R.id.img_tag, "field 'mImgTag'", ImageView.class);
    target.mEtSlefSay = Utils.findRequiredViewAsType(source, R.id.et_slef_say, "field 'mEtSlefSay'", EditText.class);
    target.mTvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'mTvCommentNum'", TextView.class);
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tle_view, "field 'mTleView'", TitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicCommentListActivity target = this.target;
    // Throwing here makes a repeated unbind visible rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyRc = null;
    target.mSlLayout = null;
    target.mImgTag = null;
    target.mEtSlefSay = null;
    target.mTvCommentNum = null;
    target.mTleView = null;
  }
}
