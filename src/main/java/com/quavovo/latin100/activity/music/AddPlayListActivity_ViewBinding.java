/*
 * Wires AddPlayListActivity's annotated fields and click handler to views found under a root view,
 * by default the window's decor view. The constructor looks up each required view by id and
 * assigns it to the matching target field. It also attaches a debouncing click listener to the
 * cover-upload and done views, and both listeners forward to onViewClicked. unbind clears the
 * fields and listeners, and calling it a second time throws.
 */
package com.quavovo.latin100.activity.music;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

public class AddPlayListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as already cleared.
     */
    private AddPlayListActivity target;

    /**
     * Kept so unbind can remove the click listener on the cover-upload view.
     */
    private View view7f0a0497;

    /**
     * Kept so unbind can remove the click listener on the done view.
     */
    private View view7f0a0659;

    public AddPlayListActivity_ViewBinding(AddPlayListActivity target) {
        // Uses the decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public AddPlayListActivity_ViewBinding(final AddPlayListActivity target, View source) {
        this.target = target;

        View view;
        target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImgCover'", ImageView.class);
        // The description string names the field and method in the error raised when the view is
        // absent.
        view = Utils.findRequiredView(source, R.id.rllayout_upload_cover, "field 'mRllayoutUploadCover' and method 'onViewClicked'");
        target.mRllayoutUploadCover = Utils.castView(view, R.id.rllayout_upload_cover, "field 'mRllayoutUploadCover'", RelativeLayout.class);
        view7f0a0497 = view;
        // A click that comes right after another is ignored before it reaches onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mEtSongListName = Utils.findRequiredViewAsType(source, R.id.et_song_list_name, "field 'mEtSongListName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_success, "field 'mTvSuccess' and method 'onViewClicked'");
        target.mTvSuccess = Utils.castView(view, R.id.tv_success, "field 'mTvSuccess'", TextView.class);
        view7f0a0659 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTlvTitle = Utils.findRequiredViewAsType(source, R.id.tlv_title, "field 'mTlvTitle'", TitleView.class);
    }

    @Override
    public void unbind() {
        AddPlayListActivity target = this.target;
        // A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgCover = null;
        target.mRllayoutUploadCover = null;
        target.mEtSongListName = null;
        target.mTvSuccess = null;
        target.mTlvTitle = null;

        // The listeners are detached so these views stop holding the activity through their click
        // handlers.
        view7f0a0497.setOnClickListener(null);
        view7f0a0497 = null;
        view7f0a0659.setOnClickListener(null);
        view7f0a0659 = null;
    }
}
