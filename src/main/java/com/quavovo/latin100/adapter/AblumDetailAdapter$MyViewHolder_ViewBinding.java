/*
 * Binds the cover image and spacer view of an AblumDetailAdapter.MyViewHolder from its item view
 * by id, and clears both fields again on unbind.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class AblumDetailAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private AblumDetailAdapter.MyViewHolder target;

    public AblumDetailAdapter$MyViewHolder_ViewBinding(AblumDetailAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImgCover'", ImageView.class);
        target.mViewIndex = Utils.findRequiredView(source, R.id.view_index, "field 'mViewIndex'");
    }

    @Override
    public void unbind() {
        AblumDetailAdapter.MyViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound at
        // most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgCover = null;
        target.mViewIndex = null;
    }
}
