/*
 * Binds the image, delete icon and background layout of a DancerDetailImgAdapter.myViewHolder, and
 * nulls all three on unbind.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class DancerDetailImgAdapter$myViewHolder_ViewBinding implements Unbinder {
    private DancerDetailImgAdapter.myViewHolder target;

    public DancerDetailImgAdapter$myViewHolder_ViewBinding(DancerDetailImgAdapter.myViewHolder target, View source) {
        this.target = target;

        target.mImgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'mImgContent'", ImageView.class);
        target.mImgDeleted = Utils.findRequiredViewAsType(source, R.id.img_deleted, "field 'mImgDeleted'", ImageView.class);
        target.mLlayoutBg = Utils.findRequiredViewAsType(source, R.id.llayout_bg, "field 'mLlayoutBg'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DancerDetailImgAdapter.myViewHolder target = this.target;
        // A second unbind throws because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgContent = null;
        target.mImgDeleted = null;
        target.mLlayoutBg = null;
    }
}
