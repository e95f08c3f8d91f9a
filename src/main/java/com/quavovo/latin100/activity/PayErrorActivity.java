/*
 * Shows the payment-failure screen built from activity_pay_error, where the back icon and the text
 * button both just finish the activity. When gesture navigation is supported, the bar color is
 * applied and the top placeholder view is resized to the bar height after the base view setup.
 * initData relies on mBack and mTvFanhui already being bound, or setting their listeners throws
 * NullPointerException.
 */
package com.quavovo.latin100.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.HeightBarViewUtil;

import onez.latin100.R;

public class PayErrorActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tv_fanhui)
    TextView mTvFanhui;
    @BindView(R.id.view_index)
    View mViewIndex;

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
        mTvFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; no result is set for the caller.
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_pay_error;
    }

}
