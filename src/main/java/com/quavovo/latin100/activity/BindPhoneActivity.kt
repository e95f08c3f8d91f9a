/*
 * Binds a phone number to an account after WeChat authorization, reading unionid and openid from
 * the launching extras. The user requests an SMS code; on success a countdown locks the code
 * button. The user then submits phone, code and unionid to the bind endpoint. A parsed UserBean is
 * stored through the application's user manager and the screen hands off to
 * LoginNavigation.complete; otherwise the server message is shown.
 */
package com.quavovo.latin100.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.bean.StringResponse
import com.quavovo.latin100.bean.UserBean
import com.quavovo.latin100.tools.CompleteCallback
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.tools.WechatProfile
import com.quavovo.latin100.util.CountDownTimerUtil
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.HeightBarViewUtil
import com.quavovo.latin100.util.LoginNavigation
import com.quavovo.latin100.util.StringUtil
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener
import okhttp3.Response
import onez.latin100.R

class BindPhoneActivity : BaseActivity<Any>(), View.OnClickListener {
    private var openid = ""
    private var unionid = ""

    override fun initContentView(): Int {
        return R.layout.activity_bind_phone
    }

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun isBarColor(): Boolean {
        return true
    }

    override fun usesTransparentGestureNavigation(): Boolean {
        return true
    }

    override fun initBundle(extras: Bundle?) {
        // Both ids go through WechatProfile.text before use; only unionid is sent with the bind
        // request.
        openid = WechatProfile.text(extras?.getString("openid"))
        unionid = WechatProfile.text(extras?.getString("unionid"))
    }

    override fun initView() {
        HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index))
        toast("授权完成,请绑定手机号")
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login_bind).setOnClickListener(this)
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The bind button is marked selected only when the text is exactly 11 characters, so
            // 10 characters leave it unselected; onClick does not check this state, so binding
            // still proceeds with any non-empty number.
            override fun afterTextChanged(s: Editable?) {
                findViewById<Button>(R.id.btn_login_bind).isSelected =
                    !StringUtil.isEmpty(s.toString()) && s != null && s.length == 11

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_get_code -> {
                // Only emptiness is checked here, not length, before the trimmed number is sent.
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim())) {
                    toast("请输入手机号")
                    return
                }
                getSmsCode()
            }
            R.id.btn_login_bind -> {
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim())) {
                    toast("请输入手机号")
                    return
                }
                if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_code).text.toString().trim())) {
                    toast("请输入验证码")
                    return
                }
                // Loading is dismissed on failure, on a parsed user, and when the success JSON
                // parses to null.
                showLoading()
                checkCode()
            }
            R.id.iv_back -> {
                finish()
            }
        }
    }

    /**
     * There is no separate verification call: the captcha travels with the bind request itself.
     */
    private fun checkCode() {
        bindPhone()
    }

    private fun bindPhone() {
        // Phone and code are sent untrimmed, unlike the number in getSmsCode.
        val map = mapOf(
            Pair("unionid", unionid),
            Pair("mobile", findViewById<EditText>(R.id.et_phone).text.toString()),
            Pair("captcha", findViewById<EditText>(R.id.et_code).text.toString())
        )
        ApiClient.requestNetPost(
            this,
            "https://www.backend.example/api/user/bindingPhone", "", map, object : ResultListener() {
                override fun onFailure(msg: String) {
                    toast(msg)
                    dismissLoading()
                }
                override fun onSuccess(json: String, msg: String) {
                    // A null result from the JSON parse is treated as a failed bind, and the
                    // server message is shown instead.
                    val user: UserBean? = FastJsonUtil.getObject(json, UserBean::class.java)
                    if (user != null) {
                        // The user is stored before the loading is dismissed and navigation runs,
                        // so it is already saved when LoginNavigation.complete is called.
                        getITopicApplication().myUserBeanManager.storeUserInfoAndNotity(user)
                        dismissLoading()
                        hideKeyboard()
                        LoginNavigation.complete(this@BindPhoneActivity)
                    } else {
                        dismissLoading()
                        toast(msg)
                    }
                }
            })
    }

    private fun getSmsCode() {
        val map = HashMap<String, String>()
        map["mobile"] = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        map["type"] = "1"
        OkHttpHelper.getInstance()
            .post("https://www.backend.example/api/user/getcaptcha", map,
                object : CompleteCallback<StringResponse>(StringResponse::class.java) {
                    override fun onComplete(okhttpResponse: Response?, t: StringResponse?) {
                        // Only a successful response starts the countdown, so a failed request
                        // leaves the code button as it was for another try.
                        if (t?.isSuccess()!!) {
                            startTime()
                        } else {
                            toast(t?.message)
                        }
                    }
                })
    }

    private fun startTime() {
        CountDownTimerUtil.getInstance()
            .setTimer(60500, 1000)
            .startTime()
            .setOnTimingClickListener(object : CountDownTimerUtil.onTimingClickListener {
                override fun onTiming(time: Long) {
                    findViewById<Button>(R.id.btn_get_code).isEnabled = false
                    findViewById<Button>(R.id.btn_get_code).text = "${time}秒后重获"
                }

                override fun onFinish() {
                    findViewById<Button>(R.id.btn_get_code).isEnabled = true
                    findViewById<Button>(R.id.btn_get_code).text = "获取验证码"
                }
            })
    }
}
