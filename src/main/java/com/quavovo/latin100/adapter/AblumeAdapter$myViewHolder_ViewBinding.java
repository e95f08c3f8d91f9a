/*
 * Binds the six views of an AblumeAdapter.myViewHolder: the cover image, three count texts, the
 * title text and the card container. Unbind nulls all six fields and works only once.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class AblumeAdapter$myViewHolder_ViewBinding implements Unbinder {
    private AblumeAdapter.myViewHolder target;

    public AblumeAdapter$myViewHolder_ViewBinding(AblumeAdapter.myViewHolder target, View source) {
        this.target = target;

        target.mImgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'mImgContent'", ImageView.class);
        target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
        target.mTvRNum = Utils.findRequiredViewAsType(source, R.id.tv_r_num, "field 'mTvRNum'", TextView.class);
        target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
        // This id comes from com.alsabex.base.R rather than the app's R, matching the @BindView on
        // the holder field. Changing one without the other breaks the lookup.
        target.mTvContent = Utils.findRequiredViewAsType(source, com.alsabex.base.R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.rlllayout = Utils.findRequiredViewAsType(source, R.id.rlllayout, "field 'rlllayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AblumeAdapter.myViewHolder target = this.target;
        // A repeated unbind throws here because target was already cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgContent = null;
        target.mTvNum = null;
        target.mTvRNum = null;
        target.mTvShare = null;
        target.mTvContent = null;
        target.rlllayout=null;
    }
}
