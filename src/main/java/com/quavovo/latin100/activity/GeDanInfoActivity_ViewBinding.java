/*
 * Finds each view of the playlist screen by id in a given root view, casts it to the field's type
 * and stores it in the matching field of the activity; unbind sets those fields back to null. The
 * one-argument constructor uses the activity window's decor view as the root, so the layout must
 * already be set when it runs. A missing view or a view of the wrong type makes the lookup fail,
 * and the field name appears in the message.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class GeDanInfoActivity_ViewBinding implements Unbinder {
  private GeDanInfoActivity target;

  public GeDanInfoActivity_ViewBinding(GeDanInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GeDanInfoActivity_ViewBinding(GeDanInfoActivity target, View source) {
    this.target = target;

    // Uses the same id as the @BindView on mTleView. The two must stay equal.
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tle_view, "field 'mTleView'", TitleView.class);
    target.mIvFm = Utils.findRequiredViewAsType(source, R.id.iv_fm, "field 'mIvFm'", ImageView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_playlist_title, "field 'mTvTitle'", TextView.class);
    target.mIvAvater = Utils.findRequiredViewAsType(source, R.id.iv_avater, "field 'mIvAvater'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvnum = Utils.findRequiredViewAsType(source, R.id.tvnum, "field 'mTvnum'", TextView.class);
    target.mTvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'mTvBtn'", TextView.class);
    target.mXrvList = Utils.findRequiredViewAsType(source, R.id.xrv_list, "field 'mXrvList'", XRecyclerView.class);
    target.ll_shanchu = Utils.findRequiredViewAsType(source, R.id.ll_shanchu, "field 'll_shanchu'", LinearLayout.class);
    target.iv_xuanzhong = Utils.findRequiredViewAsType(source, R.id.iv_xuanzhong, "field 'iv_xuanzhong'", ImageView.class);
    target.tv_delect = Utils.findRequiredViewAsType(source, R.id.tv_delect, "field 'tv_delect'", TextView.class);
  }

  @Override
  public void unbind() {
    GeDanInfoActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected once the activity is gone.
    target.mTleView = null;
    target.mIvFm = null;
    target.mIvBg = null;
    target.mTvTitle = null;
    target.mIvAvater = null;
    target.mTvName = null;
    target.mTvnum = null;
    target.mTvBtn = null;
    target.mXrvList = null;
    target.ll_shanchu = null;
    target.iv_xuanzhong = null;
    target.tv_delect = null;
  }
}
