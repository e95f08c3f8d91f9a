/*
 * Fills the song-row holder's seven view fields from the row's view tree and nulls them again on
 * unbind. The lookups run in the constructor, so the holder is usable as soon as binding returns.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class MusicNewAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared to null in unbind. A null value marks these bindings as already released.
   */
  private MusicNewAdapter.MyViewHolder target;

  public MusicNewAdapter$MyViewHolder_ViewBinding(MusicNewAdapter.MyViewHolder target, View source
  ) {
    this.target = target;

    // mViewIndex and mLlayMusicItem are plain View fields, so they use findRequiredView with no
    // cast. The other fields are checked against their declared class.
    target.mViewIndex = Utils.findRequiredView(source, R.id.view_index, "field 'mViewIndex'");
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", ImageView.class);
    target.mIndexTv = Utils.findRequiredViewAsType(source, R.id.indexTv, "field 'mIndexTv'", TextView.class);
    target.mSongName = Utils.findRequiredViewAsType(source, R.id.songName, "field 'mSongName'", TextView.class);
    target.mItemMore = Utils.findRequiredViewAsType(source, R.id.item_more, "field 'mItemMore'", ImageView.class);
    target.mDanceTag = Utils.findRequiredViewAsType(source, R.id.dance_tag, "field 'mDanceTag'", ImageView.class);
    target.mLlayMusicItem = Utils.findRequiredView(source, R.id.llay_music_item, "field 'mLlayMusicItem'");
  }

  @Override
  public void unbind() {
    MusicNewAdapter.MyViewHolder target = this.target;
    // A second unbind call throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewIndex = null;
    target.mStatus = null;
    target.mIndexTv = null;
    target.mSongName = null;
    target.mItemMore = null;
    target.mDanceTag = null;
    target.mLlayMusicItem = null;
  }
}
