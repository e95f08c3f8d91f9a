/*
 * Looks up the five views of a HomeAlbumAdapter.myViewHolder in its item view, stores them in the
 * holder's fields, and sets those fields back to null on unbind.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class HomeAlbumAdapter$myViewHolder_ViewBinding implements Unbinder {
  private HomeAlbumAdapter.myViewHolder target;

  public HomeAlbumAdapter$myViewHolder_ViewBinding(HomeAlbumAdapter.myViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name goes into that error message.
    target.mImgAlbum = Utils.findRequiredViewAsType(source, R.id.img_album, "field 'mImgAlbum'", ImageView.class);
    target.mTvReadAlbumNumberPeople = Utils.findRequiredViewAsType(source, R.id.tv_read_album_number_people, "field 'mTvReadAlbumNumberPeople'", TextView.class);
    target.mLlayoutAlbum = Utils.findRequiredViewAsType(source, R.id.llayout_album, "field 'mLlayoutAlbum'", LinearLayout.class);
    target.llayoutPd = Utils.findRequiredViewAsType(source, R.id.llayout_pd, "field 'llayoutPd'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeAlbumAdapter.myViewHolder target = this.target;
    // The first unbind call nulls target, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgAlbum = null;
    target.mTvReadAlbumNumberPeople = null;
    target.mLlayoutAlbum = null;
    target.llayoutPd = null;
    target.mTvName = null;
  }
}
