/*
 * Connects HomeFragment's annotated view fields to the inflated layout and sends clicks on four
 * views to onViewClicked through debouncing listeners. The constructor looks up each required id,
 * casts it to the field's type and keeps the four clickable views so unbind can detach their
 * listeners. unbind clears the fragment's fields and those listeners and can run only once.
 */
package com.quavovo.latin100.activity.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private HomeFragment target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View titleRightView;
  private View imgMassageView;
  private View imgMallView;
  private View tvShopMoreTopView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.title_right_iv, "field 'mTitleRightIv' and method 'onViewClicked'");
    target.mTitleRightIv = Utils.castView(view, R.id.title_right_iv, "field 'mTitleRightIv'", ImageButton.class);
    titleRightView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_massage, "field 'mImgMassage' and method 'onViewClicked'");
    target.mImgMassage = Utils.castView(view, R.id.img_massage, "field 'mImgMassage'", ImageView.class);
    imgMassageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mall, "field 'mImgMall' and method 'onViewClicked'");
    target.mImgMall = Utils.castView(view, R.id.img_mall, "field 'mImgMall'", ImageView.class);
    imgMallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.mLlayTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlayTop'", RelativeLayout.class);
    target.mMyRcOne = Utils.findRequiredViewAsType(source, R.id.my_rc_one, "field 'mMyRcOne'", RecyclerView.class);
    target.mTvTitleShow = Utils.findRequiredViewAsType(source, R.id.tv_title_show, "field 'mTvTitleShow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_shop_more_top, "field 'mTvShopMoreTop' and method 'onViewClicked'");
    target.mTvShopMoreTop = Utils.castView(view, R.id.tv_shop_more_top, "field 'mTvShopMoreTop'", TextView.class);
    tvShopMoreTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlayoutTopTitle = Utils.findRequiredViewAsType(source, R.id.llayout_top_title, "field 'mLlayoutTopTitle'", RelativeLayout.class);
    target.mFgLayout = Utils.findRequiredViewAsType(source, R.id.fg_layout, "field 'mFgLayout'", FrameLayout.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleRightIv = null;
    target.mImgMassage = null;
    target.mImgMall = null;
    target.mLlayTop = null;
    target.mMyRcOne = null;
    target.mTvTitleShow = null;
    target.mTvShopMoreTop = null;
    target.mLlayoutTopTitle = null;
    target.mFgLayout = null;
    target.mSlLayout = null;

    // Removing the listeners ends the views' hold on the fragment through the anonymous click
    // handlers.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    imgMassageView.setOnClickListener(null);
    imgMassageView = null;
    imgMallView.setOnClickListener(null);
    imgMallView = null;
    tvShopMoreTopView.setOnClickListener(null);
    tvShopMoreTopView = null;
  }
}
