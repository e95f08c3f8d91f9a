/*
 * Fills the order-confirmation activity's view fields by looking each id up under a source view,
 * which defaults to the window's decor view, and casting it to the declared type. It attaches
 * debounced click listeners to the address row and the buy button, both calling onViewClicked.
 * unbind nulls every field and detaches both listeners, and it can run only once.
 */
package com.quavovo.latin100.activity.mall.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovo.latin100.views.MyRecyclerview;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

public class MallSureOrderActivity_ViewBinding implements Unbinder {
  private MallSureOrderActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View view2131362660;

  private View view2131363461;

  public MallSureOrderActivity_ViewBinding(MallSureOrderActivity target) {
    // Uses the window's decor view as the root under which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  public MallSureOrderActivity_ViewBinding(final MallSureOrderActivity target, View source) {
    this.target = target;

    View view;
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tleView, "field 'mTleView'", TitleView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    // The view is fetched once and then both cast into the field and given a listener, so the
    // field and the click source are the same object.
    view = Utils.findRequiredView(source, R.id.llay_add_address, "field 'mLlayAddAddress' and method 'onViewClicked'");
    target.mLlayAddAddress = Utils.castView(view, R.id.llay_add_address, "field 'mLlayAddAddress'", RelativeLayout.class);
    view2131362660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A missing view or a view of the wrong type makes this throw; the quoted text names the field
    // in that error.
    target.mMyRc = Utils.findRequiredViewAsType(source, R.id.myRc, "field 'mMyRc'", MyRecyclerview.class);
    target.mTvAllGoodsCount = Utils.findRequiredViewAsType(source, R.id.tv_all_goods_count, "field 'mTvAllGoodsCount'", TextView.class);
    target.mTvAllGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_all_goods_price, "field 'mTvAllGoodsPrice'", TextView.class);
    target.mEtLeaveMessage = Utils.findRequiredViewAsType(source, R.id.et_leave_message, "field 'mEtLeaveMessage'", EditText.class);
    target.mTvLeaveMassageCount = Utils.findRequiredViewAsType(source, R.id.tv_leave_massage_count, "field 'mTvLeaveMassageCount'", TextView.class);
    target.mTvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_all_price, "field 'mTvAllPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'mTvBuy' and method 'onViewClicked'");
    target.mTvBuy = Utils.castView(view, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
    view2131363461 = view;
    // ButterKnife's debouncing listener collapses a rapid burst of taps before the call reaches
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MallSureOrderActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTleView = null;
    target.mTvAddress = null;
    target.mLlayAddAddress = null;
    target.mMyRc = null;
    target.mTvAllGoodsCount = null;
    target.mTvAllGoodsPrice = null;
    target.mEtLeaveMessage = null;
    target.mTvLeaveMassageCount = null;
    target.mTvAllPrice = null;
    target.mTvBuy = null;

    // Detaching the listeners drops their references to the activity held in the anonymous
    // classes.
    view2131362660.setOnClickListener(null);
    view2131362660 = null;
    view2131363461.setOnClickListener(null);
    view2131363461 = null;
  }
}
