/*
 * Wires ShopCarFragment's fields to views in the inflated layout and routes clicks on the settle
 * button and the select-all row to onViewClicked. The constructor does all lookups at once; unbind
 * reverses it by nulling each field and removing the two click listeners, and it may run only
 * once.
 */
package com.quavovo.latin100.activity.mall.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.MyCheckBox;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class ShopCarFragment_ViewBinding implements Unbinder {
  private ShopCarFragment target;

  /**
   * Kept so unbind can detach the listener set on the select-all row; the next field does the same
   * for the settle button.
   */
  private View view2131363104;

  private View view2131363630;

  public ShopCarFragment_ViewBinding(final ShopCarFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the view is missing or of the
    // wrong type, so layout and fields must stay in step.
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tle_view, "field 'mTleView'", TitleView.class);
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.my_rc, "field 'mMyRc'", XRecyclerView.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_settlement, "field 'mTvSettlement' and method 'onViewClicked'");
    target.mTvSettlement = Utils.castView(view, R.id.tv_settlement, "field 'mTvSettlement'", TextView.class);
    view2131363630 = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_all_price, "field 'mTvAllPrice'", TextView.class);
    // This id comes from com.alsabex.base.R, not the app's own R, matching the field's @BindView.
    target.checkbox = Utils.findRequiredViewAsType(source, com.alsabex.base.R.id.checkbox, "field 'checkbox'", MyCheckBox.class);
    view = Utils.findRequiredView(source, R.id.rel_selectAll, "field 'relSelectAll' and method 'onViewClicked'");
    target.relSelectAll = Utils.castView(view, R.id.rel_selectAll, "field 'relSelectAll'", RelativeLayout.class);
    view2131363104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMoneyAll = Utils.findRequiredViewAsType(source, R.id.ll_money_all, "field 'llMoneyAll'", LinearLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShopCarFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTleView = null;
    target.mMyRc = null;
    target.mSlLayout = null;
    target.mTvSettlement = null;
    target.mTvAllPrice = null;
    target.checkbox = null;
    target.relSelectAll = null;
    target.llMoneyAll = null;
    target.llNoData = null;

    // Removing the listeners stops these views from holding a reference back to the fragment.
    view2131363630.setOnClickListener(null);
    view2131363630 = null;
    view2131363104.setOnClickListener(null);
    view2131363104 = null;
  }
}
