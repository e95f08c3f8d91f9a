/*
 * Order confirmation screen. initView sets the title, creates an empty string list and a
 * SureOrderAdapter over it, and then passes the activity to the SureOrderHttp instance supplied by
 * initHttp. The recycler view, count and price labels, list and adapter are public, so code
 * outside the class can reach and fill them. Tapping the address row opens AddNewAddressActivity.
 */
package com.quavovo.latin100.activity.mall.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavovo.latin100.activity.mall.adapter.SureOrderAdapter;
import com.quavovo.latin100.activity.mall.httprequest.SureOrderHttp;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.views.MyRecyclerview;
import com.quavovo.latin100.views.TitleView;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class MallSureOrderActivity extends BaseActivity<SureOrderHttp> {
    @BindView(R.id.tleView)
    TitleView mTleView;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.llay_add_address)
    RelativeLayout mLlayAddAddress;
    @BindView(R.id.myRc)
    public MyRecyclerview mMyRc;
    @BindView(R.id.tv_all_goods_count)
    public TextView mTvAllGoodsCount;
    @BindView(R.id.tv_all_goods_price)
    public TextView mTvAllGoodsPrice;
    @BindView(R.id.et_leave_message)
    EditText mEtLeaveMessage;
    @BindView(R.id.tv_leave_massage_count)
    TextView mTvLeaveMassageCount;
    @BindView(R.id.tv_all_price)
    public TextView mTvAllPrice;
    @BindView(R.id.tv_buy)
    TextView mTvBuy;
    /**
     * Starts empty in initView; the adapter is built over this same list.
     */
    public List<String> mListData;
    public SureOrderAdapter mAdapter;

    @Override
    protected int initContentView() {
        return R.layout.activity_mall_sure_order;
    }


    @Override
    protected void initView() {
        setTitle(mTleView, "确认订单", R.color.white_color, false);
        mListData = new ArrayList<>();
        mAdapter = new SureOrderAdapter(this, mListData);
        // Runs only after the list and adapter exist, so whatever SureOrderHttp does with this
        // activity finds them set.
        getHttp().getHttp(this);
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }



    @Override
    protected SureOrderHttp initHttp() {
        // Supplies the object that getHttp() returns in initView.
        return new SureOrderHttp();
    }

    @OnClick({R.id.llay_add_address, R.id.tv_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The buy button is also routed to this method, but only the address row has a case in
            // the switch.
            case R.id.llay_add_address:
                startActivity(AddNewAddressActivity.class);
                break;
        }
    }

}
