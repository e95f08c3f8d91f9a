/*
 * Lets the user move the account to a new phone number. initView shows the stored number and
 * initListener checks the form, then starts checkVerificationCode from SMSBaseActivity. The
 * checkVerificationSuccess override posts the user id, the new number and pushLoginProof to the
 * change request. On success it updates the stored user and closes the screen.
 */
package com.quavovo.latin100.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavovo.latin100.activity.login.SMSBaseActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.AnimationYoYo;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.HashMap;

import onez.latin100.R;

/**
 * 功能：更换手机号
 * <p>
 * Shows the current number; the new one is proven by SMS (SMSBaseActivity), then user/cheng_mobile
 * moves the account to it with the proof, and the stored user takes the new number.
 */
public class UpdatePhoneActivity extends SMSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index));
        BackButtonListener();
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        // With no stored user, or one without a number, the 未绑定 text is shown.
        String mobile = userBean == null ? "" : userBean.getMobile();
        TextView currentPhone = findViewById(R.id.tv_phone);
        currentPhone.setText("当前手机号：" + (StringUtil.isEmpty(mobile) ? "未绑定" : mobile));
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: exactly 11 characters after trimming. A 10-character
                // entry shakes the field and shows the message.
                if (phone_et.getText().toString().trim().length() != 11) {
                    AnimationYoYo.shakeView(phone_et);
                    showErrorToast("请输入新手机号");
                } else if (check_pw_et.getText().toString().trim().equals("")) {
                    AnimationYoYo.shakeView(check_pw_et);
                    showErrorToast("请输入验证码");
                } else {
                    // The keyboard is hidden only once both checks pass, just before verification
                    // starts.
                    hideKeyboard();
                    checkVerificationCode();
                }
            }
        });
    }

    /**
     * The code was right: the progress dialog shown by checkVerificationCode stays up until the
     * change request finishes.
     */
    @Override
    protected void checkVerificationSuccess() {
        // The number is read from the field again here, not taken from the value checked at
        // submit.
        final String mobile = phone_et.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", getUserID());
        params.put("mobile", mobile);
        // pushLoginProof is a field of SMSBaseActivity and is sent alongside the new number.
        params.put("login_proof", pushLoginProof);
        ApiClient.requestNetPost(this, HttpUtil.cheng_mobile, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                // The dialog is dismissed on success, on failure and again in onFinsh, so it
                // closes whichever path runs.
                progress.dismiss();
                UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
                // The stored copy changes only if a user object is held. It is saved and announced
                // through storeUserInfoAndNotity.
                if (userBean != null) {
                    userBean.setMobile(mobile);
                    getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(userBean);
                }
                showSuccessTips("手机号更换成功");
                finish();
            }

            @Override
            public void onFailure(String error) {
                progress.dismiss();
                // An empty server error is replaced by the generic retry message.
                showErrorToast(StringUtil.isEmpty(error) ? "更换失败，请重试" : error);
            }

            @Override
            public void onFinsh() {
                progress.dismiss();
            }
        });
    }
}
