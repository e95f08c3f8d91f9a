/*
 * Binds ReadBigThumeActivity's four text views by id and sends clicks on the download and share
 * views to the activity's single onViewClicked(View) handler. The two clickable views are kept in
 * fields so that unbind() can remove their listeners. unbind() also nulls the activity's view
 * fields. Calling unbind() a second time throws.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

public class ReadBigThumeActivity_ViewBinding implements Unbinder {
  private ReadBigThumeActivity target;

  private View viewDownload;

  private View viewShare;

  public ReadBigThumeActivity_ViewBinding(ReadBigThumeActivity target) {
    // The window's decor view is the root, so ids are looked up across the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ReadBigThumeActivity_ViewBinding(final ReadBigThumeActivity target, View source) {
    this.target = target;

    View view;
    target.mTvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'mTvReadCount'", TextView.class);
    // One lookup serves both the field and the listener. findRequiredView throws if the id is
    // absent, and the description string is used in that error message.
    view = Utils.findRequiredView(source, R.id.tv_read_download, "field 'mTvReadDownload' and method 'onViewClicked'");
    target.mTvReadDownload = Utils.castView(view, R.id.tv_read_download, "field 'mTvReadDownload'", TextView.class);
    viewDownload = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession. The clicked
    // view is passed on, so the shared handler can tell download from share by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_share, "field 'mTvReadShare' and method 'onViewClicked'");
    target.mTvReadShare = Utils.castView(view, R.id.tv_read_share, "field 'mTvReadShare'", TextView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadBigThumeActivity target = this.target;
    // target is nulled before anything else, so any later unbind() call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvReadCount = null;
    target.mTvReadDownload = null;
    target.mTvReadShare = null;
    target.tvPosition = null;

    // The listeners are anonymous inner classes that capture target, so removing them stops the
    // views from referring to the activity.
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
