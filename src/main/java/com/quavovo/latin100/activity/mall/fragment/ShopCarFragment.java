/*
 * Shows the shopping cart: a list, a total price, a select-all box and a bottom button that either
 * settles or deletes. ShopCatHttp, built in initHttp and reached through getHttp, makes every
 * server call, and row taps, the select-all row and the button each become one of its calls
 * carrying item ids. shopCarInfo holds the latest cart data, and setTotlePrice redraws price,
 * empty state and select-all from it. The edit flag, toggled from the title, decides what the
 * bottom button does, and each resume starts a refresh.
 */
package com.quavovo.latin100.activity.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.mall.adapter.ShopCarAdapter;
import com.quavovo.latin100.activity.mall.httprequest.ShopCatHttp;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.ShopCarInfo;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.NumberFormatUtil;
import com.quavovo.latin100.views.MyCheckBox;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;
import com.alsabex.base.R;

import java.util.ArrayList;
import java.util.List;

public class ShopCarFragment extends BaseFragment<ShopCatHttp> {


    Unbinder unbinder;
    @BindView(onez.latin100.R.id.tle_view)
    TitleView mTleView;
    @BindView(onez.latin100.R.id.my_rc)
    public XRecyclerView mMyRc;
    @BindView(onez.latin100.R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    @BindView(onez.latin100.R.id.tv_settlement)
    TextView mTvSettlement;
    @BindView(onez.latin100.R.id.tv_all_price)
    TextView mTvAllPrice;
    @BindView(R.id.checkbox)
    MyCheckBox checkbox;
    @BindView(onez.latin100.R.id.rel_selectAll)
    RelativeLayout relSelectAll;
    @BindView(onez.latin100.R.id.ll_money_all)
    LinearLayout llMoneyAll;
    @BindView(onez.latin100.R.id.ll_no_data)
    LinearLayout llNoData;


    public ShopCarAdapter mAdapter;
    public List<ShopCarInfo.ListBean> mListData;
    public ShopCarInfo shopCarInfo;

    /**
     * True while in edit mode; the title's right button flips it, and tv_settlement then deletes
     * selected items instead of opening the confirm page.
     */
    private boolean isEdit;

    /**
     * Read from the "isSimplePage" argument in initBundle, so a missing key leaves it false.
     */
    private boolean isSimplePage;


    @Override
    protected int setContentView() {
        return onez.latin100.R.layout.fragment_mall_shop_car;
    }

    @Override
    protected ShopCatHttp initHttp() {
        return new ShopCatHttp();
    }

    @Override
    protected void initView() {

        // The fourth argument is the negation of isSimplePage, so a host that passes true, such as
        // ShopCarActivity, changes how the title is drawn.
        setTitle(mTleView, "购物车", onez.latin100.R.color.white_color, !isSimplePage, "编辑", false, onez.latin100.R.color.text_black_color, 14);

        mTleView.setOnRightTitleClickListener(new TitleView.OnRightTitleClickListener() {
            @Override
            public void onRightTitle() {
                // Each tap swaps mode: leaving edit restores the price block and the settle label,
                // while entering edit hides the price and relabels the button for deletion.
                if (isEdit) {
                    isEdit = false;
                    setTitle(mTleView, "购物车", onez.latin100.R.color.white_color, !isSimplePage, "编辑", false, onez.latin100.R.color.text_black_color, 14);
                    llMoneyAll.setVisibility(View.VISIBLE);
                    mTvSettlement.setText("结算");
                } else {
                    isEdit = true;
                    setTitle(mTleView, "购物车", onez.latin100.R.color.white_color, !isSimplePage, "完成", false, onez.latin100.R.color.text_black_color, 14);
                    llMoneyAll.setVisibility(View.GONE);
                    mTvSettlement.setText("删除");
                }
            }
        });

        mListData = new ArrayList<>();
        mAdapter = new ShopCarAdapter(getContext(), mListData);
        // Starts the first cart request once the adapter exists, passing this fragment to the http
        // helper.
        getHttp().getHttp(this);

        mAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object data) {
                // The callback's data is the id of the clicked row view, which picks the action,
                // and position indexes mListData.
                int id = (int) data;
                switch (id) {
                    case onez.latin100.R.id.img_add:
                        // Sends the quantity the item itself computes for one more or one fewer;
                        // nothing is changed locally here.
                        getHttp().setGoodNum(mListData.get(position).getId(), mListData.get(position).getTotleAdd());
                        break;
                    case onez.latin100.R.id.img_reduce:

                        getHttp().setGoodNum(mListData.get(position).getId(), mListData.get(position).getTotleReduce());
                        break;
                    case onez.latin100.R.id.mycheck:
                        // A null or any value other than "1" counts as unselected, so tapping
                        // selects it, and a selected item is deselected.
                        if (mListData.get(position).getSelected() != null && mListData.get(position).getSelected().equals("1")) {
                            getHttp().setCancelSelected(mListData.get(position).getId());
                        } else {
                            getHttp().setSelected(mListData.get(position).getId());
                        }
                        break;
                }
            }

        });
    }


    @Override
    public void onResume() {
        // Asks the refresh layout to start a refresh after 100 ms each time the fragment resumes,
        // the first time included.
        mSlLayout.autoRefresh(100);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds to the view returned by the base class and keeps the Unbinder so onDestroyView can
        // release it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void initBundle(Bundle mBundle) {
        isSimplePage=mBundle.getBoolean("isSimplePage");
    }

    /**
     * Redraws from shopCarInfo: the formatted money total, the no-data panel when the list is null
     * or empty, and the select-all box. With items selected "1", "1", "0" the box ends unchecked,
     * while an empty list leaves flag true, so the box is checked as the no-data panel shows.
     */
    public void setTotlePrice() {
        if (shopCarInfo != null) {
            mTvAllPrice.setText(NumberFormatUtil.getFormatValue2(shopCarInfo.getMoney()));
            if (shopCarInfo.getList() != null && shopCarInfo.getList().size() != 0) {
                llNoData.setVisibility(View.GONE);
            } else {
                llNoData.setVisibility(View.VISIBLE);
            }
            // the select-all box is checked only when every item is selected
            boolean flag = true;
            if (shopCarInfo.getList() != null) {
                for (ShopCarInfo.ListBean item : shopCarInfo.getList()) {
                    if (item.getSelected() != null && item.getSelected().equals("1")) {
                    } else {
                        flag = false;
                    }
                }
            } else {
                // A null list counts as not all selected.
                flag = false;
            }
            checkbox.setSelect(flag);
        } else {
            // Without cart data only the empty panel is shown; price and checkbox keep their
            // previous state.
            llNoData.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({onez.latin100.R.id.rel_selectAll, onez.latin100.R.id.tv_settlement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case onez.latin100.R.id.rel_selectAll:
                setSelectAll();
                break;
            case onez.latin100.R.id.tv_settlement:
                // In edit mode the button deletes; otherwise it opens the confirm web page with
                // the comma-joined ids of selected items as a query parameter.
                if (isEdit) {
                    delectShopCarGoods();
                } else {
                    ITopicApplication.getInstance().startWebView(getActivity(), "http://shop.example/dcshop/Latin/web/confirm.html?ids=" + getGoodsSelect());
                }
                break;
        }
    }

    /**
     * Builds every item id followed by a comma, so ids 5 and 9 give "5,9,", and an absent list
     * gives an empty string. The box's current state picks the call: checked deselects all,
     * unchecked selects all.
     */
    public void setSelectAll() {
        String ids = "";
        if (shopCarInfo != null && shopCarInfo.getList() != null) {
            for (ShopCarInfo.ListBean item : shopCarInfo.getList()) {
                ids = ids + item.getId() + ",";
            }
        }
        if (checkbox.getSelectStatus()) {
            getHttp().setCancelSelected(ids);
        } else {
            getHttp().setSelected(ids);
        }

    }

    /**
     * Collects only items whose selected flag is "1", in the same trailing-comma form, and asks
     * the server to delete them; with nothing selected the empty string is still sent.
     */
    public void delectShopCarGoods() {
        String ids = "";
        if (shopCarInfo != null && shopCarInfo.getList() != null) {
            for (ShopCarInfo.ListBean item : shopCarInfo.getList()) {
                if (item.getSelected() != null && item.getSelected().equals("1")) {
                    ids = ids + item.getId() + ",";
                }
            }
        }
        getHttp().delectShopCar(ids);
    }

    /**
     * Same selection as for delete, but the final comma is stripped, so ids 5 and 9 yield "5,9"
     * and no selection yields "".
     */
    public String getGoodsSelect() {
        String ids = "";
        if (shopCarInfo != null && shopCarInfo.getList() != null) {
            for (ShopCarInfo.ListBean item : shopCarInfo.getList()) {
                if (item.getSelected() != null && item.getSelected().equals("1")) {
                    ids = ids + item.getId() + ",";
                }
            }
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.lastIndexOf(","));
        }
        return ids;

    }
}
