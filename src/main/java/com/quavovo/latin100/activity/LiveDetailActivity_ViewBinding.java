/*
 * Binds the views of a LiveDetailActivity layout to the activity's fields and routes clicks on
 * three of them to the activity's onViewClicked. The constructor looks up every view under a root
 * view and fails when a required id is missing or has the wrong type. It keeps the three clickable
 * views in its own fields so that unbind can detach their listeners later. unbind clears the
 * activity's fields and those listeners, and it succeeds only once per binding.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.quavovo.latin100.views.LivePlayerView;
import com.quavovo.latin100.views.XViewPage;

import mg.hon.king.com.myshowhonorsimple.view.HeartHonorLayout;

import onez.latin100.R;

public class LiveDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private LiveDetailActivity target;

  /**
   * Holds the like view so unbind can remove its click listener after the activity's own field has
   * been cleared.
   */
  private View view7f0a05dc;

  /**
   * Holds the send view for the same reason, so unbind can detach its listener.
   */
  private View view7f0a0643;

  /**
   * Holds the share view for the same reason, so unbind can detach its listener.
   */
  private View view7f0a0258;

  @UiThread
  public LiveDetailActivity_ViewBinding(LiveDetailActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveDetailActivity_ViewBinding(final LiveDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mSpPlayer = Utils.findRequiredViewAsType(source, R.id.sp_player, "field 'mSpPlayer'", LivePlayerView.class);
    target.mMyTab = Utils.findRequiredViewAsType(source, R.id.my_tab, "field 'mMyTab'", SlidingTabLayout.class);
    target.mMyVp = Utils.findRequiredViewAsType(source, R.id.my_vp, "field 'mMyVp'", XViewPage.class);
    target.mHeartLayout = Utils.findRequiredViewAsType(source, R.id.heart_layout, "field 'mHeartLayout'", HeartHonorLayout.class);
    // The description names both the field and the handler, so a failed lookup reports everything
    // that depended on this id.
    view = Utils.findRequiredView(source, R.id.tv_give_like, "field 'mTvGiveLike' and method 'onViewClicked'");
    target.mTvGiveLike = Utils.castView(view, R.id.tv_give_like, "field 'mTvGiveLike'", TextView.class);
    view7f0a05dc = view;
    // DebouncingOnClickListener forwards clicks to doClick. All three clickable views call the
    // same onViewClicked, which must tell them apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvUserNameJoinRoom = Utils.findRequiredViewAsType(source, R.id.tv_user_name_join_room, "field 'mTvUserNameJoinRoom'", TextView.class);
    target.mEtMassage = Utils.findRequiredViewAsType(source, R.id.et_massage, "field 'mEtMassage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onViewClicked'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
    view7f0a0643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "field 'mImgShare' and method 'onViewClicked'");
    target.mImgShare = Utils.castView(view, R.id.img_share, "field 'mImgShare'", ImageView.class);
    view7f0a0258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlayUserJoinRoom = Utils.findRequiredViewAsType(source, R.id.llay_user_join_room, "field 'mLlayUserJoinRoom'", LinearLayout.class);
    target.mLlaySend = Utils.findRequiredViewAsType(source, R.id.llay_send, "field 'mLlaySend'", RelativeLayout.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.tv_pager, "field 'mViewPage'", ViewPager.class);
    // Bound as a plain View, so only the view's presence is checked, not its type.
    target.mViewTopLine = Utils.findRequiredView(source, R.id.view_top_line, "field 'mViewTopLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDetailActivity target = this.target;
    // Calling unbind again after bindings are released throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpPlayer = null;
    target.mMyTab = null;
    target.mMyVp = null;
    target.mHeartLayout = null;
    target.mTvGiveLike = null;
    target.mTvUserNameJoinRoom = null;
    target.mEtMassage = null;
    target.mTvSend = null;
    target.mImgShare = null;
    target.mLlayUserJoinRoom = null;
    target.mLlaySend = null;
    target.mViewPage = null;
    target.mViewTopLine = null;

    // Listeners are removed through the held views because the activity's fields were already
    // nulled above.
    view7f0a05dc.setOnClickListener(null);
    view7f0a05dc = null;
    view7f0a0643.setOnClickListener(null);
    view7f0a0643 = null;
    view7f0a0258.setOnClickListener(null);
    view7f0a0258 = null;
  }
}
