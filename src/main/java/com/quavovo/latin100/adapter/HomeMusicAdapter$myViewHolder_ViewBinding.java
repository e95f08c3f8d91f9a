/*
 * Finds the four views of a HomeMusicAdapter.myViewHolder in its item view, assigns them to the
 * holder's fields, and nulls those fields on unbind.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class HomeMusicAdapter$myViewHolder_ViewBinding implements Unbinder {
  private HomeMusicAdapter.myViewHolder target;

  public HomeMusicAdapter$myViewHolder_ViewBinding(HomeMusicAdapter.myViewHolder target,
      View source) {
    this.target = target;

    target.mTvRanking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'mTvRanking'", TextView.class);
    target.mTvRankingName = Utils.findRequiredViewAsType(source, R.id.tv_ranking_name, "field 'mTvRankingName'", TextView.class);
    target.mLlayoutBg = Utils.findRequiredViewAsType(source, R.id.llayout_bg, "field 'mLlayoutBg'", RelativeLayout.class);
    // mViewIndex is a plain View, so findRequiredView only checks that the id exists and makes no
    // type cast.
    target.mViewIndex = Utils.findRequiredView(source, R.id.view_index, "field 'mViewIndex'");
  }

  @Override
  public void unbind() {
    HomeMusicAdapter.myViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw.
    this.target = null;

    target.mTvRanking = null;
    target.mTvRankingName = null;
    target.mLlayoutBg = null;
    target.mViewIndex = null;
  }
}
