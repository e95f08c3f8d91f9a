/*
 * Binds the single label TextView of an AlbumLableAdapter.MyViewHolder and nulls it on unbind.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class AlbumLableAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private AlbumLableAdapter.MyViewHolder target;

    public AlbumLableAdapter$MyViewHolder_ViewBinding(AlbumLableAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.mTvLable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'mTvLable'", TextView.class);
    }

    @Override
    public void unbind() {
        AlbumLableAdapter.MyViewHolder target = this.target;
        // Throws on a second unbind, since the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvLable = null;
    }
}
