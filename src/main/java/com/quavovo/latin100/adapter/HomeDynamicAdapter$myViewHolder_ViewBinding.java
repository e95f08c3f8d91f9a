/*
 * Looks up the six views of a HomeDynamicAdapter.myViewHolder in its item view, stores them in the
 * holder's fields, and clears them all again on unbind.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class HomeDynamicAdapter$myViewHolder_ViewBinding implements Unbinder {
  private HomeDynamicAdapter.myViewHolder target;

  public HomeDynamicAdapter$myViewHolder_ViewBinding(HomeDynamicAdapter.myViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view is not an
    // ImageView, naming the field in the message.
    target.mImgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'mImgVideo'", ImageView.class);
    target.mImgPlayTag = Utils.findRequiredViewAsType(source, R.id.img_play_tag, "field 'mImgPlayTag'", ImageView.class);
    target.mTvReadNumberPeople = Utils.findRequiredViewAsType(source, R.id.tv_read_number_people, "field 'mTvReadNumberPeople'", TextView.class);
    target.mLlayoutVideo = Utils.findRequiredViewAsType(source, R.id.llayout_video, "field 'mLlayoutVideo'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'mTvVideoTime'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeDynamicAdapter.myViewHolder target = this.target;
    // target is nulled on the first unbind, so calling unbind twice throws an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgVideo = null;
    target.mImgPlayTag = null;
    target.mTvReadNumberPeople = null;
    target.mLlayoutVideo = null;
    target.mTvName = null;
    target.mTvVideoTime = null;
  }
}
