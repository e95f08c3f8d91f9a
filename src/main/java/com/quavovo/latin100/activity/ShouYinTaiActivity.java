/*
 * Checkout screen for one course. It shows the title and price passed in the intent, lets the user
 * pick one of two payment types, and places an order once the agreement box is ticked. type is set
 * by the two option rows and read by go(), which sends it as pay_type and then picks the WXPay
 * path or the MyALipayUtils path for the result. initEvent reads it again for PaySuccessActivity.
 * Login is prompted once on the first offline resume and checked again before every order, and the
 * payment outcome arrives as an event rather than from the order call.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovo.latin100.activity.common.wepay.WXPay;
import com.quavovo.latin100.activity.common.wepay.WeChatPayService;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.alipay.MyALipayUtils;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.HashMap;

import onez.latin100.R;

public class ShouYinTaiActivity extends BaseActivity{
    @BindView(R.id.rlayout_title)
    View mViewIndex;
    @BindView(butterknife.R.id.title)
    TextView mTitle;
    @BindView(R.id.iv_wx)
    ImageView mIvWx;
    @BindView(R.id.wx)
    LinearLayout mWx;
    @BindView(R.id.iv_zfb)
    ImageView mIvZfb;
    @BindView(R.id.zfb)
    LinearLayout mZfb;
    @BindView(R.id.submit)
    TextView mSubmit;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_context)
    TextView tv_context;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.ll_ty)
    LinearLayout ll_ty;
    @BindView(R.id.tv_ty)
    CheckBox tv_ty;
    @BindView(R.id.tv_course_agreement)
    TextView tvCourseAgreement;
    /**
     * Intent extras are read in initData. userid is refreshed on resume and before each order
     * because login can happen after the screen opens.
     */
    String courseid, userid, title, price;
    /**
     * Limits the automatic login prompt in onResume to once per activity instance.
     */
    private boolean initialLoginRequested;
    /**
     * Selected payment type: 0 for the wx row, which is the default, and 1 for the zfb row.
     */
    int type = 0;
    @Override
    protected boolean isBarColor() {
        return GestureNavigation.isSupported();
    }

    @Override
    protected void initView() {
        super.initView();
        if (GestureNavigation.isSupported()) {
            //增加状态栏的高度，避免title跑到状态栏中间
            HeightBarViewUtil.barHeight(this, findViewById(R.id.rlayout_title));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ll_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row toggles the checkbox.
                tv_ty.setChecked(!tv_ty.isChecked());
            }
        });
        tvCourseAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShouYinTaiActivity.this, DisayActivity.class);
                intent.putExtra("url", "https://www.course-site.example/web/paycourse.html");
                intent.putExtra("title", "拉丁一百网课服务协议");
                startActivity(intent);
            }
        });
        courseid = getIntent().getStringExtra("courseid");
        userid = Constant.getUserID();
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");

        // Whole-unit prices drop the decimals: "199.00" shows as 199元, while "199.50" and "199"
        // are shown as given. The dot is escaped because split takes a regular expression.
        String a[] = price.split("\\.");
        if (a.length > 1 && a[1].equals("00")) {
            tv_money.setText(a[0] + "元");
        } else {
            tv_money.setText(price + "元");
        }
        tv_context.setText(title);
        initClick();
    }

    private void initClick() {
        mWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row sets type and swaps the two indicator images so only the chosen one
                // looks selected.
                type = 0;
                mIvWx.setImageResource(R.drawable.xz);
                mIvZfb.setImageResource(R.drawable.weuxuanz);
            }
        });
        mZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                mIvWx.setImageResource(R.drawable.weuxuanz);
                mIvZfb.setImageResource(R.drawable.xz);
            }
        });
        //提交支付
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No order is placed until the agreement checkbox is ticked.
                if(!tv_ty.isChecked()){
                    toast("请阅读并同意购买须知！");
                    return;
                }
                go();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        userid = Constant.getUserID();
        // Only the first resume while offline triggers the login prompt; later resumes don't
        // prompt again, even if the user is still offline.
        if (!initialLoginRequested && !Constant.isOnLine()) {
            initialLoginRequested = true;
            Constant.checkLogined(this);
        }
    }

    private void go() {
        // Ordering stops when Constant.checkLogined reports no login.
        if (!Constant.checkLogined(this)) {
            return;
        }
        userid = Constant.getUserID();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userid", userid);
        hashMap.put("courseid", courseid);
        hashMap.put("pay_type", type);
        // On success, type 0 reads result as a WXPay object and starts WeChatPayService with it,
        // toasting on a parse failure. Type 1 hands the result's info field to the MyALipayUtils
        // builder.
        ApiClient.requestNetPost(this, "https://www.course-site.example/api/CourseidOrder/make_order", "", hashMap, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
               if (type==0){
                   WXPay wxPay = FastJsonUtil.getObject(result, WXPay.class);
                   if (wxPay!=null){
                       new WeChatPayService(ShouYinTaiActivity.this, wxPay).pay();
                   }else {
                       ToastUtil.showToast("支付失败");
                   }
               }else {
                   String info =FastJsonUtil.getString(result,"info");
                   new MyALipayUtils.ALiPayBuilder().build().toALiPay(ShouYinTaiActivity.this, info);
               }
            }

            @Override
            public void onFailure(String message) {
               ToastUtil.showToast(message);
            }
        });
    }

    //支付成功
    @Override
    protected void initEvent(EventMassage event) {
        // Success finishes this screen and opens the success screen with the payment type and the
        // original price string. An error opens the error screen and leaves this one on the back
        // stack.
        if (event.getMassage().equals("PAY_MASSAGE")) {
            finish();
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("payType", type);
            intent.putExtra("price", price);
            startActivity(intent);
        }
        if (event.getMassage().equals("PAY_MASSAGE_ERROR")) {
            startActivity(new Intent(this, PayErrorActivity.class));
        }
    }
    @Override
    protected int initContentView() {
        return R.layout.activity_shou_yin_tai;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
