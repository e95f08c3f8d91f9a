/*
 * Looks up the six required views of a HomeVideo2Adapter row by id and assigns them to the holder.
 * unbind nulls every one of them, so the holder stops pointing at views of a detached row.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class HomeVideo2Adapter$myViewHolder_ViewBinding implements Unbinder {
  private HomeVideo2Adapter.myViewHolder target;

  public HomeVideo2Adapter$myViewHolder_ViewBinding(HomeVideo2Adapter.myViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, makes this lookup throw with the field's
    // description. The same check applies to each of the following lookups.
    target.mImgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'mImgVideo'", ImageView.class);
    target.mImgPlayTag = Utils.findRequiredViewAsType(source, R.id.img_play_tag, "field 'mImgPlayTag'", ImageView.class);
    target.mTvReadNumberPeople = Utils.findRequiredViewAsType(source, R.id.tv_read_number_people, "field 'mTvReadNumberPeople'", TextView.class);
    target.mLlayoutVideo = Utils.findRequiredViewAsType(source, R.id.llayout_video, "field 'mLlayoutVideo'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'mTvVideoTime'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeVideo2Adapter.myViewHolder target = this.target;
    // A null target shows the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before the fields, and this binding cannot be used again
    // after that.
    this.target = null;

    target.mImgVideo = null;
    target.mImgPlayTag = null;
    target.mTvReadNumberPeople = null;
    target.mLlayoutVideo = null;
    target.mTvName = null;
    target.mTvVideoTime = null;
  }
}
