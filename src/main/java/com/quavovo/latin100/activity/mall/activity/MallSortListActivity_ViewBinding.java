/*
 * Fills the activity's view fields by looking each id up under a source view, which defaults to
 * the window's decor view, and casting it to the declared type. It attaches debounced click
 * listeners to the three sort tabs, each forwarding to onViewClicked. unbind nulls those fields
 * and detaches the listeners, and it can run only once per binding.
 */
package com.quavovo.latin100.activity.mall.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import onez.latin100.R;

public class MallSortListActivity_ViewBinding implements Unbinder {
  private MallSortListActivity target;

  /**
   * The clickable tab views are kept so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View view2131363722;

  private View view2131363716;

  private View view2131362644;

  public MallSortListActivity_ViewBinding(MallSortListActivity target) {
    // Uses the window's decor view as the root under which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  public MallSortListActivity_ViewBinding(final MallSortListActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type makes this throw; the quoted text names the field
    // in that error.
    target.tleView = Utils.findRequiredViewAsType(source, R.id.tleView, "field 'tleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_zonghe, "field 'tvZonghe' and method 'onViewClicked'");
    target.tvZonghe = Utils.castView(view, R.id.tv_zonghe, "field 'tvZonghe'", TextView.class);
    view2131363722 = view;
    // ButterKnife's debouncing listener collapses a rapid burst of taps before the call reaches
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xiaoliang, "field 'tvXiaoliang' and method 'onViewClicked'");
    target.tvXiaoliang = Utils.castView(view, R.id.tv_xiaoliang, "field 'tvXiaoliang'", TextView.class);
    view2131363716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The price label and arrow get no listener of their own; taps on the price tab are handled
    // through llPrice.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.imgXia = Utils.findRequiredViewAsType(source, R.id.img_xia, "field 'imgXia'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_price, "field 'llPrice' and method 'onViewClicked'");
    target.llPrice = Utils.castView(view, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
    view2131362644 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.myRc = Utils.findRequiredViewAsType(source, R.id.myRc, "field 'myRc'", XRecyclerView.class);
    target.slLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'slLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MallSortListActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tleView = null;
    target.tvZonghe = null;
    target.tvXiaoliang = null;
    target.tvPrice = null;
    target.imgXia = null;
    target.llPrice = null;
    target.myRc = null;
    target.slLayout = null;

    // Detaching the listeners drops their references to the activity held in the anonymous
    // classes.
    view2131363722.setOnClickListener(null);
    view2131363722 = null;
    view2131363716.setOnClickListener(null);
    view2131363716 = null;
    view2131362644.setOnClickListener(null);
    view2131362644 = null;
  }
}
