/*
 * Binds the views of a SearchActivity layout into the activity's fields and routes clicks on
 * tv_more_music to onViewClicked, then undoes all of it in unbind. The constructor has to run
 * after the activity's content view is set, because every lookup is required and fails if an id is
 * absent. unbind clears the target reference first, so a second call throws instead of touching a
 * released activity.
 */
package com.quavovo.latin100.activity.chat.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovo.latin100.activity.topic.layout.LinearLayoutForListView;
import com.quavovo.latin100.views.MyRecyclerview;

import onez.latin100.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept only so unbind can detach the click listener. The activity's own field for this view is
   * cleared separately.
   */
  private View view2131362131;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the lookup root, so ids anywhere in the activity's hierarchy
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_more_music, "field 'mTvMoreMusic' and method 'onViewClicked'");
    target.mTvMoreMusic = Utils.castView(view, R.id.tv_more_music, "field 'mTvMoreMusic'", TextView.class);
    view2131362131 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mLlayoutMusic = Utils.findRequiredViewAsType(source, R.id.llayout_music, "field 'mLlayoutMusic'", LinearLayout.class);
    target.mMrcMusic = Utils.findRequiredViewAsType(source, R.id.mrc_music, "field 'mMrcMusic'", MyRecyclerview.class);
    target.mPeriodLinearLayout = Utils.findRequiredViewAsType(source, R.id.period_linearLayout, "field 'mPeriodLinearLayout'", LinearLayoutForListView.class);
    target.mPeriodMoreTv = Utils.findRequiredViewAsType(source, R.id.period_more_tv, "field 'mPeriodMoreTv'", TextView.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mLlayUsers = Utils.findRequiredViewAsType(source, R.id.llay_users, "field 'mLlayUsers'", LinearLayout.class);
    target.mLlayClass = Utils.findRequiredViewAsType(source, R.id.llay_class, "field 'mLlayClass'", LinearLayout.class);
    target.mViewIndex = Utils.findRequiredView(source, R.id.viewIndex, "field 'mViewIndex'");
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // target is nulled below on the first call, so any later unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMoreMusic = null;
    target.mLlayoutMusic = null;
    target.mMrcMusic = null;
    target.mPeriodLinearLayout = null;
    target.mPeriodMoreTv = null;
    target.mScrollview = null;
    target.mProgressBar = null;
    target.mLlayUsers = null;
    target.mLlayClass = null;
    target.mViewIndex = null;

    // The anonymous listener captures target, so removing it drops the view's last hold on the
    // activity.
    view2131362131.setOnClickListener(null);
    view2131362131 = null;
  }
}
