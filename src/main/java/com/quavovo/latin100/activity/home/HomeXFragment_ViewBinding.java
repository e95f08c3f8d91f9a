/*
 * Connects HomeXFragment's view fields to views in its inflated layout and sends clicks on four of
 * them to onViewClicked. The constructor looks up each required view by id and assigns it to the
 * fragment, keeping the four clickable views in its own fields so that unbind can detach their
 * listeners later. unbind runs once: it clears the fragment's fields and those listeners, then
 * throws if called again.
 */
package com.quavovo.latin100.activity.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.quavovo.latin100.views.MyRecyclerview;
import com.quavovo.latin100.views.ObservableScrollView;

import onez.latin100.R;

public class HomeXFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private HomeXFragment target;

  /**
   * Each child field keeps one clickable view so that unbind can remove its listener; this one
   * holds title_right_iv.
   */
  private View child2131363386;

  private View child2131362472;

  private View child2131363634;

  private View child2131363635;

  /**
   * Required lookups fail when an id is missing from the layout, naming the field in the message.
   */
  public HomeXFragment_ViewBinding(final HomeXFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_right_iv, "field 'mTitleRightIv' and method 'onViewClicked'");
    target.mTitleRightIv = Utils.castView(view, R.id.title_right_iv, "field 'mTitleRightIv'", ImageButton.class);
    child2131363386 = view;
    // A debouncing listener is used, so a rapid double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_massage, "field 'mImgMassage' and method 'onViewClicked'");
    target.mImgMassage = Utils.castView(view, R.id.img_massage, "field 'mImgMassage'", ImageView.class);
    child2131362472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are only looked up and cast to their field type.
    target.mLlayTop = Utils.findRequiredViewAsType(source, R.id.llay_top, "field 'mLlayTop'", RelativeLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mMyRcOne = Utils.findRequiredViewAsType(source, R.id.my_rc_one, "field 'mMyRcOne'", MyRecyclerview.class);
    target.mLlayOne = Utils.findRequiredViewAsType(source, R.id.llay_one, "field 'mLlayOne'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_shop_more, "field 'mTvShopMore' and method 'onViewClicked'");
    target.mTvShopMore = Utils.castView(view, R.id.tv_shop_more, "field 'mTvShopMore'", TextView.class);
    child2131363634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMyRcTwo = Utils.findRequiredViewAsType(source, R.id.my_rc_two, "field 'mMyRcTwo'", MyRecyclerview.class);
    target.mObbScroll = Utils.findRequiredViewAsType(source, R.id.obb_scroll, "field 'mObbScroll'", ObservableScrollView.class);
    target.mTvTitleShow = Utils.findRequiredViewAsType(source, R.id.tv_title_show, "field 'mTvTitleShow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_shop_more_top, "field 'mTvShopMoreTop' and method 'onViewClicked'");
    target.mTvShopMoreTop = Utils.castView(view, R.id.tv_shop_more_top, "field 'mTvShopMoreTop'", TextView.class);
    child2131363635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlayoutTopTitle = Utils.findRequiredViewAsType(source, R.id.llayout_top_title, "field 'mLlayoutTopTitle'", RelativeLayout.class);
    target.mFgLayout = Utils.findRequiredViewAsType(source, R.id.fg_layout, "field 'mFgLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeXFragment target = this.target;
    // A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after they are gone.
    target.mTitleRightIv = null;
    target.mImgMassage = null;
    target.mLlayTop = null;
    target.mBanner = null;
    target.mHeaderLayout = null;
    target.mMyRcOne = null;
    target.mLlayOne = null;
    target.mTvShopMore = null;
    target.mMyRcTwo = null;
    target.mObbScroll = null;
    target.mTvTitleShow = null;
    target.mTvShopMoreTop = null;
    target.mLlayoutTopTitle = null;
    target.mFgLayout = null;

    // Listeners are removed because each one captures the fragment as target.
    child2131363386.setOnClickListener(null);
    child2131363386 = null;
    child2131362472.setOnClickListener(null);
    child2131362472 = null;
    child2131363634.setOnClickListener(null);
    child2131363634 = null;
    child2131363635.setOnClickListener(null);
    child2131363635 = null;
  }
}
