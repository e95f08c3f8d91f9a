/*
 * Connects SearchTopicActivity's view fields to their layout views and routes send button clicks
 * to onViewClicked, undoing both in unbind. The constructor looks each id up in the given source
 * view, which is the window's decor view by default. Each lookup fails with an exception when a
 * view is missing or of the wrong type. unbind may run only once.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

public class SearchTopicActivity_ViewBinding implements Unbinder {
  private SearchTopicActivity target;

  private View sendBtnView;

  public SearchTopicActivity_ViewBinding(SearchTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchTopicActivity_ViewBinding(final SearchTopicActivity target, View source) {
    this.target = target;

    target.mTlvTitle = Utils.findRequiredViewAsType(source, R.id.tlv_title, "field 'mTlvTitle'", TitleView.class);
    target.mSearchbarEt = Utils.findRequiredViewAsType(source, R.id.searchbar_et, "field 'mSearchbarEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'mSendBtn' and method 'onViewClicked'");
    target.mSendBtn = Utils.castView(view, R.id.send_btn, "field 'mSendBtn'", Button.class);
    // Kept so unbind can remove the click listener after the target's own field has been cleared.
    sendBtnView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so quick taps start one search
    // instead of several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mLlaySearch = Utils.findRequiredViewAsType(source, R.id.llay_search, "field 'mLlaySearch'", LinearLayout.class);
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", RecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_Layout, "field 'mSlLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SearchTopicActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlvTitle = null;
    target.mSearchbarEt = null;
    target.mSendBtn = null;
    target.mLlaySearch = null;
    target.mMyRc = null;
    target.mSlLayout = null;

    // Detaching the listener keeps a click on the retained button view from reaching the unbound
    // activity.
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}
