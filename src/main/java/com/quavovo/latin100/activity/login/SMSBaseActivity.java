/*
 * Sends and checks SMS codes for a phone screen and leaves the login itself to the subclass.
 * requestVerificationCode runs when the send button is tapped, and CaptchaButtonController gates
 * the button and times its countdown. The subclass calls checkVerificationCode, which stores the
 * server's proof on success and then hands over to checkVerificationSuccess. The subclass must
 * call initView before initListener, since the send path uses the fields that initView fills.
 */
package com.quavovo.latin100.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.CaptchaButtonController;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.AnimationYoYo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import onez.latin100.R;

/**
 * Base of the phone screens that prove a number by SMS. It sends the code (user/getcaptcha, with
 * the countdown of CaptchaButtonController on the send button) and checks the code the user typed
 * (user/checkcaptcha); a correct code yields a one-time login proof in pushLoginProof, after which
 * checkVerificationSuccess lets the subclass log in with it.
 * <p>
 * The subclass sets its layout (ids phone_et, check_pw_et, btn_get_code) and then calls initView
 * and initListener itself.
 */
public abstract class SMSBaseActivity extends BaseActivity {

    private static final String SEND_CODE_URL = "https://www.backend.example/api/user/getcaptcha";
    private static final String CHECK_CODE_URL = "https://www.backend.example/api/user/checkcaptcha";
    /** Login / register, the same type user/login_reg is called with. */
    private static final String CODE_TYPE = "1";

    /**
     * Filled by initView and null until then.
     */
    protected EditText phone_et;
    protected EditText check_pw_et;
    /** Issued by the server for a correct code; sent with user/login_reg. */
    protected String pushLoginProof;

    /**
     * Created in initView and disposed in onDestroy. A send before initView would throw on it.
     */
    private CaptchaButtonController captchaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares progress, which checkVerificationCode shows.
        initProgressDialog(false, null);
    }

    protected void initView() {
        phone_et = findViewById(R.id.phone_et);
        check_pw_et = findViewById(R.id.check_pw_et);
        TextView sendButton = findViewById(R.id.btn_get_code);
        captchaController = new CaptchaButtonController(sendButton);
    }

    protected void initListener() {
        // Looked up again instead of reusing the view from initView; either way the id must exist
        // in the subclass layout.
        findViewById(R.id.btn_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode();
            }
        });
    }

    /**
     * Lets the subclass veto sending a code (for example until an agreement is accepted).
     */
    protected boolean canRequestVerificationCode() {
        return true;
    }

    /**
     * Called once the code was accepted; pushLoginProof then holds the proof for the number.
     */
    protected abstract void checkVerificationSuccess();

    private void requestVerificationCode() {
        if (!canRequestVerificationCode()) {
            return;
        }
        // Only the length is checked, after trimming. Any 11 characters pass, while a 10-digit
        // entry shakes the field and stops the send.
        String mobile = phone_et.getText().toString().trim();
        if (mobile.length() != 11) {
            AnimationYoYo.shakeView(phone_et);
            showErrorToast("请输入手机号");
            return;
        }
        // begin() refuses while a send is in flight or the countdown runs.
        if (!captchaController.begin()) {
            return;
        }
        // Reached only after begin() succeeded, so every reply below reports back through
        // complete.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", CODE_TYPE);
        OkHttpHelper.getInstance().post(SEND_CODE_URL, params, new CompleteCallback<StringResponse>(StringResponse.class) {
            @Override
            public void onComplete(Response response, StringResponse result) {
                // Counts as sent only for a non-null successful reply; a null result is a failure.
                boolean sent = result != null && result.isSuccess();
                // Called on every reply, success or not, so the controller learns how the send
                // ended.
                captchaController.complete(sent);
                // No toast is shown once the screen is destroyed. When the server gives a message,
                // it replaces the fixed text.
                if (!sent && !isDestroyed()) {
                    String message = result == null ? null : result.getMessage();
                    showErrorToast(StringUtil.isEmpty(message) ? "验证码发送失败，请重试" : message);
                }
            }
        });
    }

    /**
     * Checks the typed code for the typed number with the server.
     */
    protected void checkVerificationCode() {
        // Neither the code nor the number is checked locally; the server decides.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone_et.getText().toString().trim());
        params.put("captcha", check_pw_et.getText().toString().trim());
        params.put("type", CODE_TYPE);
        // The dialog stays up through a success; only the failure branch here dismisses it.
        progress.show();
        OkHttpHelper.getInstance().post(CHECK_CODE_URL, params, new CompleteCallback<StringResponse>(StringResponse.class) {
            @Override
            public void onComplete(Response response, StringResponse result) {
                // A reply for a closing screen is ignored, proof included.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A success without data counts as a failure, so pushLoginProof is never set to an
                // empty value here.
                if (result != null && result.isSuccess() && !StringUtil.isEmpty(result.getData())) {
                    pushLoginProof = result.getData();
                    checkVerificationSuccess();
                } else {
                    progress.dismiss();
                    String message = result == null ? null : result.getMessage();
                    showErrorToast(StringUtil.isEmpty(message) ? "验证码错误，请重新输入" : message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null if initView never ran.
        if (captchaController != null) {
            captchaController.dispose();
        }
        super.onDestroy();
    }
}
