/*
 * Phone-number login and registration screen built on SMSBaseActivity. The user enters a phone
 * number and SMS code. checkVerificationSuccess then posts login_reg: a success stores the user
 * and hands off to LoginNavigation, and an unregistered reply opens UserRegInfoPersonalActivity.
 * WeChat login goes through ThirdPartyLoginUtil and then wxLogin, falling back to
 * BindPhoneActivity when no user comes back. Child screens all start with REQUEST_LOGIN_CHILD, and
 * onActivityResult may close this screen when one reports success. The progress dialog, inherited
 * like phone_et, check_pw_et and pushLoginProof, is closed through dismissProgressSafely so any
 * thread can end a request.
 */
package com.quavovo.latin100.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.quavovo.latin100.activity.BindPhoneActivity;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.bean.UserResponse;
import com.quavovo.latin100.layout.LoadingDialog;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.WechatProfile;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.LoginNavigation;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ThirdPartyLoginUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.AnimationYoYo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class UserRegMobileActivity extends SMSBaseActivity implements PlatformActionListener {

    /**
     * Request code used by every child screen started for a result here, including personal info
     * and phone binding; onActivityResult reacts to this code only.
     */
    private static final int REQUEST_LOGIN_CHILD = 4201;

    /**
     * Top spacer view that HeightBarViewUtil sizes in initView.
     */
    private View mViewIndex;

    private CheckBox cb_box;
    private TextView yhxy, ysxy;
    private ImageView mImgWechetLogin;
    private Button btnLogin;
    /**
     * Third-party profile fields, assigned only by the platform onComplete callback below and null
     * until it runs; they are forwarded as extras whenever UserRegInfoPersonalActivity is started.
     */
    private String name, avatar, openid;


    /**
     * Works from any thread: off the main thread it re-posts itself and returns, so the dialog is
     * only touched on the UI thread. It does nothing once the activity is finishing or destroyed.
     * If dismiss throws IllegalArgumentException, progress is replaced with a new LoadingDialog so
     * later show() calls use a fresh instance.
     */
    private void dismissProgressSafely() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::dismissProgressSafely);
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (IllegalArgumentException ignored) {
                progress = new LoadingDialog(this, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reg_mobile);
        initView();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls read its extras instead of the ones
        // this activity was created with.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when all three hold: a child login screen returned RESULT_OK,
        // LoginNavigation says to return to the caller, and Constant reports online. Otherwise the
        // user stays here.
        if (requestCode == REQUEST_LOGIN_CHILD && resultCode == RESULT_OK
                && LoginNavigation.returnsToCaller(this) && Constant.isOnLine()) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mViewIndex = findViewById(R.id.dis_id);
        mImgWechetLogin = findViewById(R.id.img_wechat_login);
        btnLogin = findViewById(R.id.next_btn);
        yhxy = findViewById(R.id.yhxy);
        ysxy = findViewById(R.id.ysxy);
        cb_box = findViewById(R.id.cb_box);
        HeightBarViewUtil.barHeight(this, mViewIndex);
        BackButtonListener();
        // Both agreement links open DisayActivity, passing only a url and a title extra.
        yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.service.example/web/xieyi.html");
                bundle.putString("title", "用户协议");
                startActivity(new Intent(UserRegMobileActivity.this, DisayActivity.class).putExtras(bundle));
            }
        });
        ysxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.service.example/web/yinsi.html");
                bundle.putString("title", "隐私政策");
                startActivity(new Intent(UserRegMobileActivity.this, DisayActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check runs first, so no field-validation toast appears until the
                // checkbox is ticked.
                if (!hasAcceptedAgreement()) {
                    return;
                }
                // The trimmed text must be exactly 11 characters; for example 10 digits, or 12
                // characters, shake the field and show the prompt.
                if (phone_et.getText().toString().trim().length() != 11) {
                    AnimationYoYo.shakeView(findViewById(R.id.phone_et));
                    showErrorToast("请输入手机号");
                } else if (check_pw_et.getText().toString().trim().equals("")) {
                    AnimationYoYo.shakeView(findViewById(R.id.check_pw_et));
                    showErrorToast("请输入验证码");
                } else {
                    hideKeyboard();
                    checkVerificationCode();
                }
            }
        });

        // Skips the SMS step and starts personal-info registration directly, with a generated
        // mobile number and the "auto" flag set.
        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegMobileActivity.this, UserRegInfoPersonalActivity.class);
                // 用时间戳末10位生成以1开头的临时手机号
                String sjh = System.currentTimeMillis() + "";
                // If the millisecond string ends in 9876543210, sjh becomes "19876543210": 11
                // characters, matching the length the login button demands.
                sjh = "1" + sjh.substring(sjh.length() - 10);
                intent.putExtra("mobile", sjh);
                intent.putExtra("auto", true);
                // Copies the return target so the child screen follows the same post-login
                // navigation as this one.
                LoginNavigation.copyReturnTarget(UserRegMobileActivity.this, intent);
                intent.putExtra("name", name);
                intent.putExtra("avatar", avatar);
                intent.putExtra("openid", openid);
                startActivityForResult(intent, REQUEST_LOGIN_CHILD);
            }
        });


//微信授权登录
        mImgWechetLogin.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!hasAcceptedAgreement()) {
                            return;
                        }
                        // Stops early with a toast when the WeChat package is not installed, and
                        // clears any progress left showing.
                        if (!isWeixinAvilible(UserRegMobileActivity.this)) {
                            ToastUtil.showToast("请先安装微信");
                            dismissProgressSafely();
                            return;
                        }
                        // The listener has two success paths, a fresh authorization map in
                        // onComplete and cached credentials in authValidLogin. Both pass every raw
                        // value through WechatProfile.text and then call wechatLogin with the same
                        // six fields.
                        ThirdPartyLoginUtil.Companion.thirdPartyLogin(Wechat.NAME, new ThirdPartyLoginUtil.ThirdPartyLoginListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // A null map means there is no profile to read, so the flow ends
                                // with a re-authorize prompt instead of calling wechatLogin.
                                if (hashMap == null) {
                                    dismissProgressSafely();
                                    ToastUtil.showToast("微信授权信息不完整，请重新授权");
                                    return;
                                }
                                String wechatOpenid = WechatProfile.text(hashMap.get("openid"));
                                String wechatUnionid = WechatProfile.text(hashMap.get("unionid"));
                                String wechatAvatar = WechatProfile.text(hashMap.get("headimgurl"));
                                String nickname = WechatProfile.text(hashMap.get("nickname"));
                                String province = WechatProfile.text(hashMap.get("province"));
                                String city = WechatProfile.text(hashMap.get("city"));
                                wechatLogin(wechatOpenid, wechatUnionid, wechatAvatar, nickname, province, city);
                            }

                            @Override
                            public void authValidLogin(String user, String accessToken, PlatformDb db) {
                                String wechatOpenid = WechatProfile.text(db.get("openid"));
                                String wechatUnionid = WechatProfile.text(db.get("unionid"));
                                // The cached PlatformDb stores the avatar under "icon", not under
                                // the "headimgurl" key that the authorization map uses.
                                String wechatAvatar = WechatProfile.text(db.get("icon"));
                                String nickname = WechatProfile.text(db.get("nickname"));
                                String province = WechatProfile.text(db.get("province"));
                                String city = WechatProfile.text(db.get("city"));
                                wechatLogin(wechatOpenid, wechatUnionid, wechatAvatar, nickname, province, city);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                // The toast is posted to the UI thread together with the dismiss,
                                // since the callback thread is not known here.
                                runOnUiThread(() -> {
                                    dismissProgressSafely();
                                    ToastUtil.showToast("微信授权失败，请重试");
                                });
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                super.onCancel(platform, i);
                                dismissProgressSafely();
                            }
                        });
                    }
                });


        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a visual cue: the button is marked selected at 11 or more characters, while
                // the click handler still does its own exact-length check.
                btnLogin.setSelected(!StringUtil.isEmpty(s.toString()) && s.length() >= 11);
            }
        });
    }

    /**
     * Lets the base class gate the code request on the agreement; a false result also triggers the
     * toast and the shake.
     */
    @Override
    protected boolean canRequestVerificationCode() {
        return hasAcceptedAgreement();
    }

    private boolean isUnregisteredResponse(UserResponse response) {
        // A reply counts as unregistered only when it is non-null and its message reads "-1".
        // String.valueOf turns a null message into "null", so that case is simply false.
        return response != null && "-1".equals(String.valueOf(response.getMessage()));
    }

    private boolean hasAcceptedAgreement() {
        // Returns true silently when ticked; each false return shows the agreement toast and
        // shakes the checkbox.
        if (cb_box.isChecked()) {
            return true;
        }
        ToastUtil.showToast("请阅读并同意《用户协议》和《隐私政策》");
        AnimationYoYo.shakeView(cb_box);
        return false;
    }

    /*检测微信是否安装*/
    public static boolean isWeixinAvilible(Context context) {
        // Asks PackageManager for the WeChat package name; NameNotFoundException means it is not
        // installed, so the method returns false.
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /*微信登录接口*/
    private void wechatLogin(String openid, String unionid, String headimgurl, String nickname, String province, String city) {
        // Its callers are SDK callbacks, so off the main thread it re-posts itself with the same
        // arguments; the activity checks and the dialog then run on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> wechatLogin(openid, unionid, headimgurl, nickname, province, city));
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Both openid and unionid must be non-empty. In this method openid is the parameter, which
        // shadows the field.
        if (openid.isEmpty() || unionid.isEmpty()) {
            dismissProgressSafely();
            ToastUtil.showToast("微信授权信息不完整，请重新授权");
            return;
        }
        // ConcurrentHashMap throws NullPointerException on null values, so all six arguments must
        // be non-null by this point.
        Map<String, String> p = new ConcurrentHashMap<>();
        p.put("openid", openid);
        p.put("unionid", unionid);
        p.put("headimgurl", headimgurl);
        p.put("nickname", nickname);
        p.put("province", province);
        p.put("city", city);
        // The dialog opened here is dismissed on every branch of the callback below.
        progress.show();
        OkHttpHelper.getInstance().postX("https://www.service.example/api/user/wxLogin", p, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String content) {
                UserBean bean = FastJsonUtil.getObject(content, UserBean.class);
                // Counts as logged in only when content parses into a UserBean whose userid is
                // non-empty; any other reply, including an empty body, leads to phone binding.
                if (!StringUtil.isEmpty(content) && bean != null && !StringUtil.isEmpty(bean.getUserid())) {
                    getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(bean);
                    dismissProgressSafely();
                    LoginNavigation.complete(UserRegMobileActivity.this);
                } else {
                    dismissProgressSafely();
                    Bundle b = new Bundle();
                    b.putString("openid", openid);
                    b.putString("unionid", unionid);
                    // Passes the current return-to-caller decision along as an extra, so the
                    // binding screen gets the same decision; its result comes back through
                    // REQUEST_LOGIN_CHILD.
                    b.putBoolean("login_return_to_caller",
                            LoginNavigation.returnsToCaller(UserRegMobileActivity.this));
                    startActivityForResult(new Intent(UserRegMobileActivity.this, BindPhoneActivity.class)
                                    .putExtras(b),
                            REQUEST_LOGIN_CHILD);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                dismissProgressSafely();
                // Shows the exception message, or a generic text when no exception is supplied.
                ToastUtil.showToast(e == null ? "请求失败" : e.getMessage());
            }
        });
    }

//授权

    private void authorize(Platform plat) {
        // Registers this activity as the PlatformActionListener and then requests the user profile
        // with showUser, so results arrive at the onComplete, onError and onCancel overrides
        // below.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    protected void checkVerificationSuccess() {
        // Opens the dialog and sends login_reg with the phone number, pushLoginProof, the JPush
        // registration ID and the device ID, plus fixed field values.
        progress.show();
        final String mobile = phone_et.getText().toString().trim();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("account_session", "1");
        map.put("login_proof", pushLoginProof);
        map.put("push_sn", JPushInterface.getRegistrationID(this));
        map.put("mobile", mobile);

        map.put("os", "2");
        map.put("platform_code", "2");
        map.put("platform_id", "2");
        map.put("device", getITopicApplication().getOtherManage().getDeviceId());
        map.put("type", "1");
        OkHttpHelper.getInstance().post("https://www.service.example/api/user/login_reg", map, new CompleteCallback<UserResponse>(UserResponse.class) {
            @Override
            public void onComplete(Response response, UserResponse apiResponse) {
                if (apiResponse.isSuccess()) {
                    getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(apiResponse.getData());
                    dismissProgressSafely();
                    LoginNavigation.complete(UserRegMobileActivity.this);
                } else if (isUnregisteredResponse(apiResponse)) {
                    dismissProgressSafely();
                    Intent intent = new Intent(UserRegMobileActivity.this, UserRegInfoPersonalActivity.class);
                    LoginNavigation.copyReturnTarget(UserRegMobileActivity.this, intent);
                    intent.putExtra("login_proof", pushLoginProof);
                    intent.putExtra("mobile", phone_et.getText().toString().trim());
                    intent.putExtra("name", name);
                    intent.putExtra("avatar", avatar);
                    intent.putExtra("openid", openid);
                    startActivityForResult(intent, REQUEST_LOGIN_CHILD);
                } else {
                    dismissProgressSafely();
                    // Uses the server message when there is one, and otherwise a generic retry
                    // text.
                    String message = apiResponse == null ? "" : apiResponse.getMessage();
                    showErrorToast(StringUtil.isEmpty(message) ? "登录失败，请重试" : message);
                }
            }
        });
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }


    /**
     * 第三方平台获取用户信息回调
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> authresult) {
        dismissProgress();
        if (action == 8) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (QQ.NAME.equals(platform.getName())) {
                        name = authresult.get(("nickname")).toString();
                        avatar = authresult.get("figureurl_qq_2").toString();
                        openid = platform.getDb().getUserId();
                    } else if (Wechat.NAME.equals(platform.getName())) {
                        name = authresult.get(("nickname")).toString();
                        avatar = authresult.get("headimgurl").toString();
                        openid = platform.getDb().getUserId();
                    }
                    showErrorToast("获取头像昵称成功，请认证手机号");
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        dismissProgress();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissProgress();
    }

    private void dismissProgress() {
        // Posts the dismissal to the UI thread for the platform callbacks, whose thread is not
        // known here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressSafely();
            }
        });
    }

    /**
     * Checks VIP status in a chain: a call with "1" is followed by a call with "0", whether the
     * first succeeds or fails. After "0" succeeds the screen finishes; after "0" fails,
     * LoginNavigation.complete runs instead.
     */
    private void getVipStatus(final String vip) {
        final String requestUserId = Constant.getUserID();
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("userid", requestUserId);
        map.put("type", vip);
        OkHttpHelper.getInstance().getX("https://www.service.example/api/vip/checkvip", map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {
                // The user ID captured before the request is compared with the current one, and if
                // the user changed meanwhile, the result is dropped and the chain stops.
                if (!requestUserId.equals(Constant.getUserID())) {
                    dismissProgressSafely();
                    return;
                }
                // Rank slot 1 is filled from the "1" query and slot 0 from every other value,
                // which here means "0".
                VipManager.getInstance().applyRankResponse("1".equals(vip) ? 1 : 0,
                        result);
                if ("1".equals(vip)) {
                    getVipStatus("0");
                } else {
                    dismissProgressSafely();
                    finish();
                }
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                if ("1".equals(vip)) {
                    getVipStatus("0");
                } else {
                    dismissProgressSafely();
                    LoginNavigation.complete(UserRegMobileActivity.this);
                }
            }
        });
    }
}
