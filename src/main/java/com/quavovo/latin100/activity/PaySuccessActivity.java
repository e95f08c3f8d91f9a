/*
 * Shows the payment-success screen: initData reads the price and payType extras from the launching
 * Intent, prints the price after a yuan sign and picks one of two payment labels. The back icon
 * and the second button close the screen, while the first button opens PurchaseListActivity and
 * then closes this one. Under gesture navigation the top placeholder view is sized to the bar
 * height.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.HeightBarViewUtil;

import onez.latin100.R;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_pay_type)
    TextView mTvPayType;
    @BindView(R.id.view_index)
    View mViewIndex;
    @BindView(com.alsabex.base.R.id.tv_btn1)
    TextView mTvBtn1;
    @BindView(com.alsabex.base.R.id.tv_btn2)
    TextView mTvBtn2;

    int payType =0;
    String price ="";

    @Override
    protected boolean usesTransparentGestureNavigation() { return true; }

    @Override
    protected boolean isBarColor(){ return GestureNavigation.isSupported(); }

    @Override
    protected void initView() {
        super.initView();
        // 手势导航模式下调整顶部占位视图的高度
        if (GestureNavigation.isSupported()) {
            HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index));
        }
    }

    @Override
    protected void initData() {


        // A missing price extra gives null, which the concatenation below prints as "¥null".
        price = getIntent().getStringExtra("price");
        // Defaults to 0 when the extra is absent, which selects the first label below; any nonzero
        // value shows the second.
        payType = getIntent().getIntExtra("payType",0);
        tv_price.setText("¥"+price);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(payType==0){
            mTvPayType.setText("微信支付");

        }else{
            mTvPayType.setText("支付宝支付");
        }

        mTvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaySuccessActivity.this,PurchaseListActivity.class));
                finish();
            }
        });
        mTvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int initContentView() {
        return R.layout.activity_pay_success2;
    }


}
