/*
 * Looks up the account screen's views by id, stores them in the activity's fields, and sends
 * clicks on five of them to the activity's single onViewClicked handler. The two-argument
 * constructor does all the binding. It keeps each clickable view in its own field so that unbind
 * can detach the listener later. unbind must run exactly once: it nulls every bound field and
 * clears the five listeners, and a second call throws.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

public class AccountManagementActivity_ViewBinding implements Unbinder {
  private AccountManagementActivity target;

  private View backView;

  private View ghzhView;

  private View zhzxView;

  private View bdaView;

  private View jbaView;

  /**
   * Searches the window's decor view, so the activity's content view must already be set, or the
   * required-view lookups will throw.
   */
  public AccountManagementActivity_ViewBinding(AccountManagementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountManagementActivity_ViewBinding(AccountManagementActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this field and method when the
    // layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the first one has
    // finished dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same handler, so onViewClicked must tell them apart by the
        // id of p0.
        target.onViewClicked(p0);
      }
    });
    // Bound as a field only, with no listener, so unbind needs no stored reference for it.
    target.mTvZh = Utils.findRequiredViewAsType(source, R.id.tv_zh, "field 'mTvZh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ghzh, "field 'mTvGhzh' and method 'onViewClicked'");
    target.mTvGhzh = Utils.castView(view, R.id.tv_ghzh, "field 'mTvGhzh'", TextView.class);
    ghzhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zhzx, "field 'mTvZhzx' and method 'onViewClicked'");
    target.mTvZhzx = Utils.castView(view, R.id.tv_zhzx, "field 'mTvZhzx'", TextView.class);
    zhzxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.wxm = Utils.findRequiredViewAsType(source, R.id.wxm, "field 'wxm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bda, "field 'tv_bda' and method 'onViewClicked'");
    target.tv_bda = Utils.castView(view, R.id.tv_bda, "field 'tv_bda'", TextView.class);
    bdaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jba, "field 'tv_jba' and method 'onViewClicked'");
    target.tv_jba = Utils.castView(view, R.id.tv_jba, "field 'tv_jba'", TextView.class);
    jbaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two LinearLayouts are bound without click handling; clicks on them are not routed
    // through this binding.
    target.mTvWxjb = Utils.findRequiredViewAsType(source, R.id.tv_wxjb, "field 'mTvWxjb'", LinearLayout.class);
    target.mTvWxbd = Utils.findRequiredViewAsType(source, R.id.tv_wxbd, "field 'mTvWxbd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountManagementActivity target = this.target;
    // A second unbind finds target already null and fails here, before it touches any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTvZh = null;
    target.mTvGhzh = null;
    target.mTvZhzx = null;
    target.wxm = null;
    target.tv_bda = null;
    target.tv_jba = null;
    target.mTvWxjb = null;
    target.mTvWxbd = null;

    // Clearing each listener removes the anonymous listener, which captures target, so the views
    // stop holding the activity.
    backView.setOnClickListener(null);
    backView = null;
    ghzhView.setOnClickListener(null);
    ghzhView = null;
    zhzxView.setOnClickListener(null);
    zhzxView = null;
    bdaView.setOnClickListener(null);
    bdaView = null;
    jbaView.setOnClickListener(null);
    jbaView = null;
  }
}
