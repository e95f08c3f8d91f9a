/*
 * Connects a TitleView to its inflated children: it looks up each required view by id, stores it
 * into the matching annotated field, and routes clicks on four of them into
 * TitleView.onViewClicked. The clickable views are also kept here, so unbind() can detach their
 * listeners and clear every field. unbind() may run once; a second call throws.
 */
package com.quavovo.latin100.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

public class TitleView_ViewBinding implements Unbinder {
    private TitleView target;

    private View ibReturnClickable;
    private View titleClickable;
    private View rightTextClickable;
    private View rightImageClickable;

    /**
     * A TitleView inflates its layout into itself, so the view is both the target and the root
     * searched for children.
     */
    public TitleView_ViewBinding(TitleView target) {
        this(target, target);
    }

    /**
     * Lookups throw if an id is absent from the layout. Each click listener is a debouncing one,
     * so a burst of taps reaches onViewClicked once rather than several times.
     */
    public TitleView_ViewBinding(TitleView target, View source) {
        this.target = target;

        target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
        View view = Utils.findRequiredView(source, R.id.ib_return, "field 'mIbReturn' and method 'onViewClicked'");
        target.mIbReturn = Utils.castView(view, R.id.ib_return, "field 'mIbReturn'", ImageButton.class);
        // Kept so unbind() can remove the click listener later.
        ibReturnClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onViewClicked'");
        target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        titleClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        rightTextClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right, "field 'mImgRight' and method 'onViewClicked'");
        target.mImgRight = Utils.castView(view, R.id.img_right, "field 'mImgRight'", ImageView.class);
        rightImageClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mViewIndex = Utils.findRequiredView(source, R.id.view_index, "field 'mViewIndex'");
        target.mLlayoutTitle = Utils.findRequiredViewAsType(source, R.id.llayout_title,
                "field 'mLlayoutTitle'", LinearLayout.class);
        target.mLlayTitleContent = Utils.findRequiredViewAsType(source, R.id.llay_title_content,
                "field 'mLlayTitleContent'", RelativeLayout.class);
    }

    /**
     * Clearing target first makes a repeated call fail fast with the exception above. It then
     * nulls every bound field and detaches all four click listeners, so the view no longer holds
     * references back into TitleView.
     */
    @Override
    public void unbind() {
        TitleView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewLine = null;
        target.mIbReturn = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mImgRight = null;
        target.mViewIndex = null;
        target.mLlayoutTitle = null;
        target.mLlayTitleContent = null;

        ibReturnClickable.setOnClickListener(null);
        ibReturnClickable = null;
        titleClickable.setOnClickListener(null);
        titleClickable = null;
        rightTextClickable.setOnClickListener(null);
        rightTextClickable = null;
        rightImageClickable.setOnClickListener(null);
        rightImageClickable = null;
    }
}
