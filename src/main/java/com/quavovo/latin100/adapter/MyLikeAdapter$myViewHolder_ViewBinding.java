/*
 * Resolves the nine view fields of the video/download row holder from its view tree and releases
 * them on unbind. Every lookup is checked against the field's declared class except mViewLength,
 * which is a plain View.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class MyLikeAdapter$myViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which makes a second unbind throw.
   */
  private MyLikeAdapter.myViewHolder target;

  public MyLikeAdapter$myViewHolder_ViewBinding(MyLikeAdapter.myViewHolder target, View source) {
    this.target = target;

    // A missing id or a mismatched view class throws at bind time, naming the field. So the item
    // layout must contain all nine views.
    target.mImgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'mImgTitle'", ImageView.class);
    target.mRllayoutPlay = Utils.findRequiredViewAsType(source, R.id.rllayout_play, "field 'mRllayoutPlay'", RelativeLayout.class);
    target.mTvSearchName = Utils.findRequiredViewAsType(source, R.id.tv_search_name, "field 'mTvSearchName'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvMyDownLoadSize = Utils.findRequiredViewAsType(source, R.id.tv_my_downLoad_size, "field 'mTvMyDownLoadSize'", TextView.class);
    target.mLlayoutPb = Utils.findRequiredViewAsType(source, R.id.llayout_pb, "field 'mLlayoutPb'", LinearLayout.class);
    target.mImgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'mImgSelect'", ImageView.class);
    target.mViewLength = Utils.findRequiredView(source, R.id.view_length, "field 'mViewLength'");
  }

  @Override
  public void unbind() {
    MyLikeAdapter.myViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the holder no longer keeps the views reachable through these
    // references.
    target.mImgTitle = null;
    target.mRllayoutPlay = null;
    target.mTvSearchName = null;
    target.mTvLabel = null;
    target.mProgressBar = null;
    target.mTvMyDownLoadSize = null;
    target.mLlayoutPb = null;
    target.mImgSelect = null;
    target.mViewLength = null;
  }
}
