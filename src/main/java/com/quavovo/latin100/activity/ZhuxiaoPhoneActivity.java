/*
 * Deletes the signed-in account after the user proves the phone number by SMS code and confirms a
 * warning. onCreate binds the layout, then initView fills in and locks the stored number, and
 * initListener wires the submit button; phone_et, check_pw_et, pushLoginProof and progress come
 * from SMSBaseActivity. Submit checks the inputs, shows the confirm dialog and calls
 * checkVerificationCode from the dialog's callback, which leads back into checkVerificationSuccess
 * to send the delete request.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.SMSBaseActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.AnimationYoYo;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.HashMap;

import onez.latin100.R;

/**
 * 功能：注销账号
 * <p>
 * The account's number is proven by SMS (SMSBaseActivity) and the user confirms once more; then
 * user/del_user deletes the account with the proof, the user is logged out on this device and the
 * main screen is shown.
 */
public class ZhuxiaoPhoneActivity extends SMSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initListener, because both look views up by
        // id.
        setContentView(R.layout.activity_zhuxiao_phone);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index));
        BackButtonListener();
        // The code goes to the account's own number; it can only be typed when none is stored.
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        // With no stored user the number is empty, so the field stays editable.
        String mobile = userBean == null ? "" : userBean.getMobile();
        if (!StringUtil.isEmpty(mobile)) {
            phone_et.setText(mobile);
            phone_et.setEnabled(false);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked: an 11-character entry such as "13800138000"
                // passes, while a 10-character entry shakes the field and shows a toast; the
                // digits themselves are not checked.
                if (phone_et.getText().toString().trim().length() != 11) {
                    AnimationYoYo.shakeView(phone_et);
                    showErrorToast("请输入手机号");
                } else if (check_pw_et.getText().toString().trim().equals("")) {
                    AnimationYoYo.shakeView(check_pw_et);
                    showErrorToast("请输入验证码");
                } else {
                    hideKeyboard();
                    new GeneralTipDialog(new GeneralTipDialog.Builder()
                            .contentText("注销后账号的所有信息将被删除且无法恢复，确定要注销吗?").sureText("确定注销")
                            .context(ZhuxiaoPhoneActivity.this).callBackListener(new OnCallBackListener<Object>() {
                        @Override
                        public void callBack(Object object) {
                            checkVerificationCode();
                        }
                    })).show();
                }
            }
        });
    }

    /**
     * The code was right: the progress dialog shown by checkVerificationCode stays up until the
     * delete request finishes.
     */
    @Override
    protected void checkVerificationSuccess() {
        // mobile is the same trimmed text that passed the length check, and login_proof is the
        // proof the base class holds from the SMS step.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", getUserID());
        params.put("mobile", phone_et.getText().toString().trim());
        params.put("login_proof", pushLoginProof);
        ApiClient.requestNetPost(this, HttpUtil.del_user, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                progress.dismiss();
                // The local user is cleared before the main screen starts, so that screen opens as
                // logged out.
                getITopicApplication().getMyUserBeanManager().clean();
                showSuccessTips("账号已注销");
                Intent intent = new Intent(ZhuxiaoPhoneActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP closes every screen above an existing MainActivity,
                // this one included, and reuses that instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String error) {
                progress.dismiss();
                // The server's error text is shown when there is one; otherwise a generic retry
                // message appears.
                showErrorToast(StringUtil.isEmpty(error) ? "注销失败，请重试" : error);
            }

            @Override
            public void onFinsh() {
                progress.dismiss();
            }
        });
    }
}
