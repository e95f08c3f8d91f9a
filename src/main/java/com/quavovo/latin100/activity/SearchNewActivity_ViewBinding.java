/*
 * Binds SearchNewActivity's seven view fields by id and sends clicks on the tv_new_search text to
 * its argument-free onViewClicked(). That is the only view given a listener, so it is the only one
 * kept in a field. unbind() nulls the activity's fields and removes that listener, and it throws
 * if called a second time.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.quavovo.latin100.views.XViewPage;

import onez.latin100.R;

public class SearchNewActivity_ViewBinding implements Unbinder {
  private SearchNewActivity target;

  private View viewSearch;

  public SearchNewActivity_ViewBinding(SearchNewActivity target) {
    // The decor view is the root, so the lookups cover the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public SearchNewActivity_ViewBinding(final SearchNewActivity target, View source) {
    this.target = target;

    View view;
    // mViewLine is a plain View, so it needs only findRequiredView with no cast.
    target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mImgHeard = Utils.findRequiredViewAsType(source, R.id.img_heard, "field 'mImgHeard'", ImageView.class);
    // The description names both the field and the method, so a missing tv_new_search view
    // produces an error message that mentions both.
    view = Utils.findRequiredView(source, R.id.tv_new_search, "field 'mTvNewSearch' and method 'onViewClicked'");
    target.mTvNewSearch = Utils.castView(view, R.id.tv_new_search, "field 'mTvNewSearch'", TextView.class);
    viewSearch = view;
    // Debouncing drops rapid repeat taps. This keeps one double tap from calling onViewClicked
    // twice, which would either submit twice or finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mLlayoutTitle = Utils.findRequiredViewAsType(source, R.id.llayout_title, "field 'mLlayoutTitle'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", XTabLayout.class);
    target.mMyVp = Utils.findRequiredViewAsType(source, R.id.my_vp, "field 'mMyVp'", XViewPage.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    SearchNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLine = null;
    target.mImgHeard = null;
    target.mTvNewSearch = null;
    target.mLlayoutTitle = null;
    target.mTabLayout = null;
    target.mMyVp = null;
    target.mEtSearch = null;

    // Removing the listener releases the anonymous class that captures target, so the view no
    // longer refers to the activity.
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
