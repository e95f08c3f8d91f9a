/*
 * Binds LiveDetailFragment's nine views to its fields and routes clicks on the attention text and
 * the share icon to onViewClicked. Those two views are found with findRequiredView and then cast,
 * so one lookup fills the field and receives the listener. Each listener is a
 * DebouncingOnClickListener, which collapses rapid repeat clicks into one call. The two views are
 * also kept in this object, so unbind can remove their listeners after clearing the fragment's
 * fields. Unbind may run once; a second call throws IllegalStateException.
 */
package com.quavovo.latin100.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

public class LiveDetailFragment_ViewBinding implements Unbinder {
  private LiveDetailFragment target;

  /**
   * Kept here, not read from the target, because unbind sets the target's fields to null before it
   * removes the listeners.
   */
  private View mTvAttentionView;

  private View mImgShareView;

  public LiveDetailFragment_ViewBinding(final LiveDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mImgUserHeard = Utils.findRequiredViewAsType(source, R.id.img_user_heard, "field 'mImgUserHeard'", ImageView.class);
    target.mLlayHead = Utils.findRequiredViewAsType(source, R.id.llay_head, "field 'mLlayHead'", RelativeLayout.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    // The error text names both the field and the method, because this view serves as both.
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'mTvAttention' and method 'onViewClicked'");
    target.mTvAttention = Utils.castView(view, R.id.tv_attention, "field 'mTvAttention'", TextView.class);
    mTvAttentionView = view;
    // Every click is forwarded with the clicked view, and onViewClicked chooses the action by its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'mTvContent'", TextView.class);
    target.mTvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'mTvPlayTime'", TextView.class);
    target.mTvLiveContent = Utils.findRequiredViewAsType(source, R.id.tv_live_content, "field 'mTvLiveContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_share, "field 'mImgShare' and method 'onViewClicked'");
    target.mImgShare = Utils.castView(view, R.id.img_share, "field 'mImgShare'", ImageView.class);
    mImgShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImgLiveContent = Utils.findRequiredViewAsType(source, R.id.img_live_content, "field 'mImgLiveContent'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw before any field is touched.
    this.target = null;

    target.mImgUserHeard = null;
    target.mLlayHead = null;
    target.mTvUserName = null;
    target.mTvAttention = null;
    target.mTvContent = null;
    target.mTvPlayTime = null;
    target.mTvLiveContent = null;
    target.mImgShare = null;
    target.mImgLiveContent = null;

    // These views come from this binding's own fields, so the listeners can still be removed after
    // the target's fields are null.
    mTvAttentionView.setOnClickListener(null);
    mTvAttentionView = null;
    mImgShareView.setOnClickListener(null);
    mImgShareView = null;
  }
}
