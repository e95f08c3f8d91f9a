/*
 * Connects the four view fields of LiveBroadcastAdapter.myViewHolder to views in the row by id,
 * and clears them again on unbind. The constructor looks up each id under source and casts it to
 * the field's type. findRequiredViewAsType throws if a view is missing or of the wrong type.
 * unbind works once, because target is nulled on the first call.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class LiveBroadcastAdapter$myViewHolder_ViewBinding implements Unbinder {
  private LiveBroadcastAdapter.myViewHolder target;

  @UiThread
  public LiveBroadcastAdapter$myViewHolder_ViewBinding(LiveBroadcastAdapter.myViewHolder target,
      View source) {
    this.target = target;

    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", ImageView.class);
    target.mTvLiveStatus = Utils.findRequiredViewAsType(source, R.id.tv_live_status, "field 'mTvLiveStatus'", TextView.class);
    target.mTvLiveIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_live_introduction, "field 'mTvLiveIntroduction'", TextView.class);
    target.mLlayItem = Utils.findRequiredViewAsType(source, R.id.llay_live_item, "field 'mLlayItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveBroadcastAdapter.myViewHolder target = this.target;
    // A second unbind finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBg = null;
    target.mTvLiveStatus = null;
    target.mTvLiveIntroduction = null;
    target.mLlayItem = null;
  }
}
