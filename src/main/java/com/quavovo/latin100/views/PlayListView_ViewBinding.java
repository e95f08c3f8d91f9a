/*
 * Connects PlayListView's annotated fields to the children found by id and routes clicks on the
 * row and on the edit icon to its onViewClicked. ButterKnife.bind(this) in the view's constructors
 * creates this binder with the view as both target and search source. unbind reverses every step,
 * nulling the fields and detaching the listeners.
 */
package com.quavovo.latin100.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

public class PlayListView_ViewBinding implements Unbinder {
    private PlayListView target;

    /**
     * Kept so unbind can detach the click listeners installed here.
     */
    private View llayItemView;
    private View imgModifyView;

    public PlayListView_ViewBinding(PlayListView target) {
        this(target, target);
    }

    public PlayListView_ViewBinding(final PlayListView target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType throws if the id is absent from the layout or the found view has
        // another type, so a layout change surfaces at bind time rather than at first use.
        target.mImgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'mImgContent'", ImageView.class);
        target.mTvPlaylistName = Utils.findRequiredViewAsType(source, R.id.tv_playlist_name, "field 'mTvPlaylistName'", TextView.class);
        target.mTvPlaylistNum = Utils.findRequiredViewAsType(source, R.id.tv_playlist_num, "field 'mTvPlaylistNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llay_item, "field 'mLlayItem' and method 'onViewClicked'");
        target.mLlayItem = Utils.castView(view, R.id.llay_item, "field 'mLlayItem'", RelativeLayout.class);
        llayItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_modify_playlist, "field 'mImgModifyPlaylist' and method 'onViewClicked'");
        target.mImgModifyPlaylist = Utils.castView(view, R.id.img_modify_playlist, "field 'mImgModifyPlaylist'", ImageView.class);
        imgModifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PlayListView target = this.target;
        // A second unbind call fails here, since the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgContent = null;
        target.mTvPlaylistName = null;
        target.mTvPlaylistNum = null;
        target.mLlayItem = null;
        target.mImgModifyPlaylist = null;

        // Removing the listeners stops later clicks from calling into the released view.
        llayItemView.setOnClickListener(null);
        llayItemView = null;
        imgModifyView.setOnClickListener(null);
        imgModifyView = null;
    }
}
