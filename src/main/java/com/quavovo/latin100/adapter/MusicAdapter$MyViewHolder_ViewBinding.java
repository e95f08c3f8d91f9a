/*
 * Connects the five view fields of MusicAdapter.MyViewHolder to views in the row by id, and clears
 * them again on unbind. The constructor looks up each id under source and casts it to the field's
 * type. findRequiredViewAsType throws if a view is missing or of the wrong type. unbind works
 * once, because target is nulled on the first call.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class MusicAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MusicAdapter.MyViewHolder target;

  @UiThread
  public MusicAdapter$MyViewHolder_ViewBinding(MusicAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", ImageView.class);
    target.mIndexTv = Utils.findRequiredViewAsType(source, R.id.indexTv, "field 'mIndexTv'", TextView.class);
    target.mSongName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'mSongName'", TextView.class);
    target.mItemMore = Utils.findRequiredViewAsType(source, R.id.item_more, "field 'mItemMore'", ImageView.class);
    target.mDanceTag = Utils.findRequiredViewAsType(source, R.id.iv_real_live_tag, "field 'mDanceTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicAdapter.MyViewHolder target = this.target;
    // A second unbind finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatus = null;
    target.mIndexTv = null;
    target.mSongName = null;
    target.mItemMore = null;
    target.mDanceTag = null;
  }
}
