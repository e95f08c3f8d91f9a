/*
 * Looks up six views of a recently-played row inside the given item view and stores them in the
 * holder's fields, then clears them again on unbind. The constructor fills the holder right away,
 * so the item view must already contain every listed id. Unbind may run only once per instance.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class RecentlyPlayedAdapter$myViewHolder_ViewBinding implements Unbinder {
  private RecentlyPlayedAdapter.myViewHolder target;

  @UiThread
  public RecentlyPlayedAdapter$myViewHolder_ViewBinding(RecentlyPlayedAdapter.myViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type. A layout change that drops or retypes one of these ids therefore breaks row
    // creation.
    target.mViewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'mViewLine'", LinearLayout.class);
    target.mLlayoutTimer = Utils.findRequiredViewAsType(source, R.id.llayout_timer, "field 'mLlayoutTimer'", LinearLayout.class);
    target.mImgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'mImgTitle'", ImageView.class);
    target.mRllayoutPlay = Utils.findRequiredViewAsType(source, R.id.rllayout_play, "field 'mRllayoutPlay'", RelativeLayout.class);
    target.mTvSearchName = Utils.findRequiredViewAsType(source, R.id.tv_search_name, "field 'mTvSearchName'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlyPlayedAdapter.myViewHolder target = this.target;
    // A second unbind call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLine = null;
    target.mLlayoutTimer = null;
    target.mImgTitle = null;
    target.mRllayoutPlay = null;
    target.mTvSearchName = null;
    target.mTvLabel = null;
  }
}
