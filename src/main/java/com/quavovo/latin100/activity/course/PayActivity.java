/*
 * VIP checkout screen. initView reads the title, the price and the caller's order parameters from
 * the intent. On submit, pay adds the user, the payment type and the formatted price, posts them
 * to vip/pay and starts Alipay with the answer's "info" text, or WeChat Pay with the answer parsed
 * as WXPay. The screen stays registered on EventBus from onCreate to onDestroy, so a PAY_MASSAGE
 * posted after the payment app returns ends it with RESULT_PAID.
 */
package com.quavovo.latin100.activity.course;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.common.wepay.WXPay;
import com.quavovo.latin100.activity.common.wepay.WeChatPayService;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.alipay.MyALipayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * VIP payment screen of VipBuyActivity and MyVipActivity: shows what is bought ("paytitle") and
 * the price ("totalPrice", float), lets the user pick WeChat or Alipay and orders through vip/pay
 * with the caller's "payParams" (type, rank). WeChat and Alipay only start the payment; the
 * outcome arrives as the EventBus message PAY_MASSAGE (paid), on which this screen ends with
 * RESULT_PAID. A failed or cancelled payment leaves it open.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /** Result code the callers read as "paid". */
    public static final int RESULT_PAID = 120;

    private RadioButton mRbWechat;
    private RadioButton mRbAlipay;

    /**
     * Shown on screen and sent as "price" with the same formatting, so both always agree.
     */
    private float totalPrice;
    /**
     * Base parameters of every order; pay copies them and never writes to this map.
     */
    private HashMap<String, String> payParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Registered before any payment can start, so no PAY_MASSAGE is missed while this screen
        // exists.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index));
        mRbWechat = findViewById(R.id.rb_wechat_select);
        mRbAlipay = findViewById(R.id.rb_alipay_select);
        // WeChat is selected when the screen opens.
        mRbWechat.setChecked(true);

        // A missing extra gives 0, which then shows and is sent as "0".
        totalPrice = getIntent().getFloatExtra("totalPrice", 0);
        Serializable params = getIntent().getSerializableExtra("payParams");
        // Any other type, or no extra at all, leaves an empty map, so only the fields added in pay
        // are sent.
        payParams = params instanceof HashMap ? (HashMap<String, String>) params : new HashMap<String, String>();

        TextView title = findViewById(R.id.tv_pay_title);
        title.setText(getIntent().getStringExtra("paytitle"));
        TextView price = findViewById(R.id.tv_pay_price);
        // Up to two decimals, without trailing zeros: 88.0 shows as ¥88, 88.5 as ¥88.5, 88.456 as
        // ¥88.46.
        price.setText("¥" + new DecimalFormat("0.##").format(totalPrice));
    }

    private void initListener() {
        BackButtonListener();
        mRbWechat.setOnClickListener(this);
        mRbAlipay.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_wechat_select:
                // Each click checks one button and unchecks the other, so exactly one method stays
                // selected.
                mRbWechat.setChecked(true);
                mRbAlipay.setChecked(false);
                break;
            case R.id.rb_alipay_select:
                mRbWechat.setChecked(false);
                mRbAlipay.setChecked(true);
                break;
            case R.id.submit:
                pay();
                break;
        }
    }

    /**
     * Asks vip/pay for the signed order and hands it to the chosen payment app.
     */
    private void pay() {
        // Nothing is requested when the user is not logged in.
        if (!checkLogined()) {
            return;
        }
        // The method is fixed when the order is requested, so the answer is read the same way.
        final boolean alipay = mRbAlipay.isChecked();
        // Copied so that the added userid, paytype and price never enter payParams on repeated
        // taps.
        Map<String, String> params = new HashMap<>(payParams);
        params.put("userid", getUserID());
        params.put("paytype", alipay ? "1" : "0");
        params.put("price", new DecimalFormat("0.##").format(totalPrice));
        OkHttpHelper.getInstance().postX(HttpUtil.VIP_PAY, params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String data) {
                // The answer can arrive after the screen closed; it is then ignored.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (StringUtil.isEmpty(data)) {
                    showErrorToast("获取支付信息失败");
                    return;
                }
                if (alipay) {
                    // For Alipay only the "info" text of the answer is handed on, as the order
                    // string.
                    new MyALipayUtils.ALiPayBuilder().build().toALiPay(PayActivity.this, FastJsonUtil.getString(data, "info"));
                } else {
                    // For WeChat the whole answer is parsed as WXPay; a result that does not parse
                    // shows the error toast.
                    WXPay wxPay = FastJsonUtil.getObject(data, WXPay.class);
                    if (wxPay != null) {
                        new WeChatPayService(PayActivity.this, wxPay).pay();
                    } else {
                        showErrorToast("获取支付信息失败");
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (!isFinishing() && !isDestroyed()) {
                    // Shows the exception's own message when there is one, else the fixed text.
                    showErrorToast(e == null || StringUtil.isEmpty(e.getMessage()) ? "获取支付信息失败" : e.getMessage());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMassage massage) {
        if (EventMassage.PAY_MASSAGE.equals(massage.getMassage())) {
            // Any PAY_MASSAGE ends the screen as paid.
            setResult(RESULT_PAID);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
