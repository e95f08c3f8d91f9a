/*
 * Fills a play-list row holder's PlayListView field from the row view and nulls it on unbind. The
 * row must contain pv_play_list as a PlayListView, and calling unbind twice throws
 * IllegalStateException.
 */
package com.quavovo.latin100.activity.music;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.latin100.views.PlayListView;

import onez.latin100.R;

public class PlayListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PlayListAdapter.MyViewHolder target;

  public PlayListAdapter$MyViewHolder_ViewBinding(PlayListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mPvPlayList = Utils.findRequiredViewAsType(source, R.id.pv_play_list, "field 'mPvPlayList'", PlayListView.class);
  }

  @Override
  public void unbind() {
    PlayListAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPvPlayList = null;
  }
}
