/*
 * Shows a membership purchase screen for one of two membership kinds, selected by the "viewType"
 * bundle extra (0 or any other value), and lets a logged-in user pick a plan and pay. initView
 * builds the header and the plan grid and starts loading the plans. Each onResume refreshes the
 * user header, membership status and promotional marquee. The plan list, the selected plan id
 * (vipType) and its price (vipPrice) are shared by the plan loader, the grid click handler, the
 * status refresh and getPay, which sends them to the pay endpoint. A "PAY_MASSAGE" event reloads
 * both plans and status.
 */
package com.quavovo.latin100.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.quavovo.latin100.activity.common.wepay.WXPay
import com.quavovo.latin100.adapter.VipTimerLimitAdapter
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.bean.UserBean
import com.quavovo.latin100.bean.VipLimitBean
import com.quavovo.latin100.manager.ITopicApplication
import com.quavovo.latin100.manager.VipManager
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.EventMassage
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.GestureNavigation
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.util.Utils1
import com.quavovo.latin100.util.alipay.MyALipayUtils
import com.quavovo.latin100.util.alipay.WXPayUtils
import com.quavovo.latin100.util.log.XLog
import com.quavovo.latin100.views.MyRecyclerview
import com.quavovo.latin100.views.ObservableScrollView
import com.quavovo.latin100.views.TitleView
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener
import okhttp3.Request
import okhttp3.Response
import onez.latin100.R

/**
 * Implements View.OnClickListener itself, so the two payment radio buttons and the pay button all
 * route through onClick.
 */
open class OpenVipActivity : BaseActivity<Any>(), View.OnClickListener {
    private val gestureNavigation = GestureNavigation()
    //（0-音乐会员 1-课程会员）
    private var viewType = 0
    /**
     * Read from the application's user manager in initView and read again on each online onResume,
     * so it can change while the screen is open.
     */
    private var userBean: UserBean? = null
    private var mVipLimitAdapter: VipTimerLimitAdapter? = null
    /**
     * Backing list handed to VipTimerLimitAdapter; it is cleared and refilled in place by
     * getVipTimeLimit, so the adapter keeps the same list instance.
     */
    private var mVipList: MutableList<VipLimitBean>? = null
    /**
     * Height of the top background minus the title bar height, used as the scroll distance over
     * which the title bar fades in.
     */
    private var topHeight = 0
    /**
     * Kept as Long because the literal does not fit a signed Int; changeAlpha narrows it with
     * toInt(), which keeps the low 32 bits as an ARGB colour int.
     */
    private val musicColor: Long = 0xffFDB233
    private val videoColor: Long = 0xffFF8632
    private var vipType: String? = "" //选中的会员规格id
    private var vipPrice: String? = "" //付费价格
    /**
     * Makes onResume call Constant.checkLogined only on the first offline resume of this instance,
     * so later resumes do not prompt for login again.
     */
    private var initialLoginRequested = false
    /**
     * Incremented by each getVipStatus call; a callback whose captured value no longer matches
     * belongs to an older request and is dropped.
     */
    private var vipStatusRequestGeneration = 0

    override fun initContentView(): Int {
        return R.layout.activity_vip
    }

    override fun initBundle(bundle: Bundle?) {
        // A missing bundle or a missing key both give 0.
        viewType = bundle?.getInt("viewType", 0) ?: 0
    }

    override fun initView() {
        userBean = ITopicApplication.getInstance().myUserBeanManager.instance
        setTpTitle(
            findViewById(R.id.tle_view),
            if (viewType == 0) "音乐会员中心" else "课程会员中心",
            com.alsabex.base.R.color.transparent,
            R.color.white_color, false, true, R.drawable.back_chevron_white
        )
        findViewById<RelativeLayout>(R.id.llay_top_bg).setBackgroundResource(if (viewType == 0) R.mipmap.yinyue_vip_bg else R.mipmap.kechengbg)
        findViewById<ImageView>(R.id.img_vip_function).setImageResource(if (viewType == 0) R.mipmap.quanyi else R.drawable.kechenghuiyuan1)
        findViewById<TextView>(R.id.tv_user_name).setTextColor(resources.getColor(R.color.white_color))
        findViewById<TextView>(R.id.tv_vip_type).setTextColor(resources.getColor(R.color.white_color))
        findViewById<TextView>(R.id.tv_vip_type).text = if (viewType == 0) "未开通音乐会员" else "未开通课程会员"
        GlideLoadImageUtils.glideLoadCircleErrorImageUtils(
            this,
            ValueUtil.getQiniuUrlByFileName(userBean?.avatar, true),
            findViewById<ImageView>(
                R.id.img_user_heard
            ), R.drawable.user_photo
        )

        findViewById<TextView>(R.id.tv_user_name).text = if (userBean?.name != null) userBean?.name else "请先登录"
        topHeight = (DensityUtils.getViewSize(findViewById<RelativeLayout>(R.id.llay_top_bg))[1]
                - DensityUtils.getViewSize(findViewById<TitleView>(R.id.tle_view))[1])
        mVipList = ArrayList()
        // The adapter receives mVipList itself, so later clear/addAll calls on the list followed
        // by notifyDataSetChanged are enough to redraw the grid.
        mVipLimitAdapter = VipTimerLimitAdapter().init(this, mVipList!!) as VipTimerLimitAdapter
        RclViewHelp.initRcLmGrid(
            this,
            findViewById<MyRecyclerview>(R.id.rc_vip_timer_limit),
            3,
            mVipLimitAdapter as RecyclerView.Adapter<*>?
        )
        // Plans are loaded once here; they are loaded again only from onEvent, not on every
        // resume.
        getVipTimeLimit()
        if (GestureNavigation.isSupported()) {
            immersionBar.fullScreen(true)
        }
        // The original bottom padding is captured once, so each inset callback sets padding to
        // original plus inset instead of adding insets on top of each other.
        val initialScrollBottomPadding = findViewById<ObservableScrollView>(R.id.sl_view).paddingBottom
        // With clipToPadding off, content can scroll into the padded area above the gesture bar
        // instead of being cut off.
        findViewById<ObservableScrollView>(R.id.sl_view).clipToPadding = false
        gestureNavigation.install(this) { inset ->
            findViewById<ObservableScrollView>(R.id.sl_view).setPadding(
                findViewById<ObservableScrollView>(R.id.sl_view).paddingLeft,
                findViewById<ObservableScrollView>(R.id.sl_view).paddingTop,
                findViewById<ObservableScrollView>(R.id.sl_view).paddingRight,
                initialScrollBottomPadding + inset
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // When offline, the header, status and marquee refreshes below are all skipped for this
        // resume.
        if(!Constant.isOnLine()) {
            if (!initialLoginRequested) {
                initialLoginRequested = true
                Constant.checkLogined(this)
            }
            return
        }
        userBean = ITopicApplication.getInstance().myUserBeanManager.instance
        findViewById<TextView>(R.id.tv_user_name).text = if (userBean?.name != null) userBean?.name else "请先登录"

        GlideLoadImageUtils.glideLoadCircleErrorImageUtils(
            this,
            ValueUtil.getQiniuUrlByFileName(userBean?.avatar, true),
            findViewById<ImageView>(
                R.id.img_user_heard
            ), R.drawable.user_photo
        )
        // Status is requested on every online resume, so returning from login or payment refreshes
        // the header.
        getVipStatus()
        getMarqueeData() // 获取推广位数据
    }

    override fun onPostResume() {
        super.onPostResume()
        gestureNavigation.applyWindow(this)
    }

    /**
     * 获取推广位数据
     */
    private fun getMarqueeData() {
        // Unlike the VIP endpoints, this request sends viewType as-is ("0" or "1") rather than the
        // inverted type value.
        val params = mapOf(
            "type" to viewType.toString(),
            "userid" to Constant.getUserID()
        )
        ApiClient.requestNetGet(
            this,
            HttpUtil.OPEN_VIP_MARQUEE,
            params,
            object : ResultListener() {
                override fun onSuccess(data: String, successInfo: String) {
                    // 推广位内容在 'value' 字段
                    val value = FastJsonUtil.getString(data, "value")
                    updateMarquee(value)
                }

                override fun onFailure(failureInfo: String) {
                    // On failure any pending scroll start is cancelled and the marquee is hidden,
                    // so a stale promotion is not shown.
                    findViewById<TextView>(R.id.tv_marquee).removeCallbacks(marqueeStartRunnable)
                    findViewById<TextView>(R.id.tv_marquee).isSelected = false
                    findViewById<TextView>(R.id.tv_marquee).visibility = View.GONE
                }
            })
    }

    private fun updateMarquee(value: String?) {
        // Cancelling the pending runnable and clearing selection first stops any marquee started
        // for previous text before the new text is set.
        findViewById<TextView>(R.id.tv_marquee).removeCallbacks(marqueeStartRunnable)
        findViewById<TextView>(R.id.tv_marquee).isSelected = false
        findViewById<TextView>(R.id.tv_marquee).text = value
        if (value.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_marquee).visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.tv_marquee).visibility = View.VISIBLE
        // Measuring is posted so it runs after the view has been laid out with its new visibility
        // and has a real width.
        findViewById<TextView>(R.id.tv_marquee).post {
            val iconWidth = findViewById<TextView>(R.id.tv_marquee).compoundDrawablesRelative[0]?.intrinsicWidth
                ?: 0
            // Available width is the view width minus start/end padding, the start compound
            // drawable and its padding; e.g. width 600, paddings 20 and 20, icon 40, drawable
            // padding 10 gives 510.
            val textViewWidth = findViewById<TextView>(R.id.tv_marquee).width - findViewById<TextView>(R.id.tv_marquee).paddingStart - findViewById<TextView>(R.id.tv_marquee).paddingEnd - iconWidth - findViewById<TextView>(R.id.tv_marquee).compoundDrawablePadding
            // Scrolling is scheduled only when the text is wider than that space, e.g. text
            // measuring 700 against 510; shorter text stays static. A non-positive width skips
            // scrolling.
            if (textViewWidth > 0 && findViewById<TextView>(R.id.tv_marquee).paint.measureText(value) > textViewWidth) {
                // 文本过长，需要滚动。延迟3秒启动，确保用户能看到完整文本
                findViewById<TextView>(R.id.tv_marquee).postDelayed(marqueeStartRunnable, 3000)
            }
        }
    }

    /**
     * Selecting the TextView is what starts the marquee; the runnable does nothing if the activity
     * is finishing or the marquee has been hidden in the meantime.
     */
    private val marqueeStartRunnable = Runnable {
        if (!isFinishing && findViewById<TextView>(R.id.tv_marquee).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.tv_marquee).isSelected = true
        }
    }
    override fun initListener() {
        findViewById<RadioButton>(R.id.rb_wechat_select).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_alipay_select).setOnClickListener(this)
        findViewById<Button>(R.id.btn_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.xieyi).setOnClickListener { v ->
            val bundle = Bundle().apply {
                putString("url", "https://www.vipcenter.example/web/payProtocol.html")
                putString("title", "拉丁一百会员服务协议")
            }
            startActivity(
                Intent(
                    this,
                    DisayActivity::class.java
                ).putExtras(bundle)
            )
        }
        // Only the vertical offset t is used to pick the title bar background as the page scrolls.
        findViewById<ObservableScrollView>(R.id.sl_view).setScrollViewListener { _: ObservableScrollView?, _: Int, t: Int, _: Int, _: Int ->
            val bgColor: Int
            var isDarkTitle: Boolean
            // Offsets 0 through 10 inclusive take this branch, so the gradient branch effectively
            // covers 11 up to topHeight.
            if (t in 0..10) {
                //透明色
                bgColor = com.alsabex.base.R.color.transparent
                isDarkTitle = true
            } else if (10 <= t && t <= topHeight) {
                //颜色渐变
                val ratio = t.toFloat() / topHeight
                bgColor = changeAlpha(ratio)
                isDarkTitle = false
            } else {
                //全不透明色
                bgColor = if (viewType == 0) R.color.light_orange_FDB233 else R.color.light_orange_2
                isDarkTitle = true
            }
            setTpTitle(
                findViewById(R.id.tle_view),
                if (viewType == 0) "音乐会员中心" else "课程会员中心",
                bgColor,
                R.color.white_color,
                false,
                isDarkTitle,
                R.drawable.back_chevron_white
            )
        }
        // A click marks only the tapped position as checked and unchecks every other plan, then
        // stores that plan's id and price for getPay.
        mVipLimitAdapter?.setAllItemViewClickListener { position, _ ->
            mVipList!!.forEachIndexed { index, vipLimitBean ->
                vipLimitBean.isCheck = index == position
                if (vipLimitBean.isCheck) {
                    vipType = vipLimitBean.id
                    vipPrice =
                        if (findViewById<TextView>(R.id.tv_vip_renewal).isVisible) vipLimitBean.renewalDiscount else vipLimitBean.discountedPrice
                }
            }
            mVipLimitAdapter?.notifyDataSetChanged()
        }
    }

    //渐变
    private fun changeAlpha(ratio: Float): Int {
        // Keeps the base colour's RGB and scales only its alpha by ratio.
        val color = (if (viewType == 0) musicColor else videoColor).toInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Color.alpha of a colour whose top byte is ff is 255, so ratio 0.25 gives alpha 63 after
        // truncation.
        val alpha = (Color.alpha(color) * ratio).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * 获取会员状态
     */
    private fun getVipStatus() {
        // The server type is the inverse of viewType: viewType 0 sends "1", and any other viewType
        // sends "0". The same value is reused for applyRankResponse.
        val type = if (viewType == 0) 1 else 0
        // The user id and request generation are captured now so the callbacks can detect a user
        // switch or a newer request.
        val requestUserId = getUserID()
        val requestGeneration = ++vipStatusRequestGeneration
        val params = mapOf("userid" to requestUserId, "type" to if (viewType == 0) "1" else "0")
        OkHttpHelper.getInstance().getX("https://www.vipcenter.example/api/vip/checkvip", params, object :
            CompleteNewNetCallback<String>(String::class.java) {
            override fun onSuccess(call: Response?, response: String) {
                // The response is ignored if the activity is closing, a newer status request has
                // started, or the logged-in user has changed since the request was sent.
                if (isFinishing || isDestroyed ||
                        requestGeneration != vipStatusRequestGeneration ||
                        requestUserId != Constant.getUserID()) {
                    return
                }
                val rank = VipManager.parseRankResponse(response)
                // A negative parsed rank leaves both the stored membership rank and the header
                // unchanged.
                if (rank < 0) return
                val expiredAt = FastJsonUtil.getString(response, "expiredAt")
                // The parsed response is stored in VipManager before the header is redrawn.
                VipManager.getInstance().applyRankResponse(type, response)
                refreshHeadUI(rank, expiredAt)
            }

            override fun onFailure(request: Request?, e: Exception?) {
                if (isFinishing || isDestroyed ||
                        requestGeneration != vipStatusRequestGeneration ||
                        requestUserId != Constant.getUserID()) {
                    return
                }
                toast(e?.message)
            }
        })
    }

    /**
     * 获取vip 时间段选择
     */
    private fun getVipTimeLimit() {
        val params = mapOf("type" to if (viewType == 0) "1" else "0")
        OkHttpHelper.getInstance().getX("https://www.vipcenter.example/api/vip/getvipspec", params, object :
            CompleteNewNetCallback<String>(String::class.java) {
            override fun onSuccess(call: Response?, response: String) {
                XLog.e("vip规格=====", response)
                // The list is cleared before the empty-response check, so an empty response drops
                // the previously loaded plans.
                mVipList?.clear()
                if (StringUtil.isEmpty(response)) return
                val list = FastJsonUtil.getList(response, VipLimitBean::class.java)
                if (list != null) {
                    mVipList?.addAll(list)
                }
                var isZheKou = false
                // The first plan whose recommend field is "1" becomes the default selection; the
                // break stops any later recommended plans from being selected.
                for (i in mVipList!!.indices) {
                    if (mVipList!![i].recommend == "1") {
                        vipType = mVipList!![i].id
                        vipPrice =
                            if (findViewById<TextView>(R.id.tv_vip_renewal).isVisible) mVipList!![i].renewalDiscount else mVipList!![i].discountedPrice
                        mVipList!![i].isCheck = true
                        isZheKou = true
                        break
                    }
                }
                // If no plan is recommended, the first plan is selected. An empty list leaves
                // vipType and vipPrice unchanged.
                if (!isZheKou && mVipList!!.isNotEmpty()) {
                    mVipList!![0].isCheck = true
                    vipType = mVipList!![0].id
                    vipPrice =
                        if (findViewById<TextView>(R.id.tv_vip_renewal).isVisible) mVipList!![0].renewalDiscount else mVipList!![0].discountedPrice
                }
                mVipLimitAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(request: Request?, e: Exception?) {
                toast(e?.message)
            }
        })
    }

    /**
     * 刷新会员信息显示
     * @param type 会员状态
     * 0 - 未开通
     * 1 - 会员有效，显示到期时间
     * 3 - 会员已到期
     * 10 - 永久会员
     * @param expiredAt 到期时间
     */
    private fun refreshHeadUI(type: Int, expiredAt: String?) {
        // The adapter renewal flag is true for every status other than 0, including values without
        // a when branch.
        mVipLimitAdapter?.isrRenewal = type != 0
        mVipLimitAdapter?.notifyDataSetChanged()
        // Any status other than 0, 1, 3 or 10 leaves all header texts unchanged.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_vip_type).text =
                    if (viewType != 0) "未开通课程会员" else "未开通音乐会员"
                findViewById<TextView>(R.id.tv_vip_renewal).visibility = View.GONE
            }

            1 -> {
                // Status 1 with an empty expiry date shows the same not-subscribed text as status
                // 0.
                findViewById<TextView>(R.id.tv_vip_type).text =
                    if (StringUtil.isEmpty(expiredAt)) (if (viewType != 0) "未开通课程会员" else "未开通音乐会员") else "$expiredAt 到期"
                findViewById<TextView>(R.id.tv_vip_renewal).visibility = View.GONE
                findViewById<Button>(R.id.btn_pay).text = "立即续费"
            }

            3 -> {
                findViewById<TextView>(R.id.tv_vip_type).text = "$expiredAt 已到期 请续费！"
                findViewById<TextView>(R.id.tv_vip_renewal).visibility = View.GONE
                findViewById<Button>(R.id.btn_pay).text = "立即续费"
            }

            10 -> {
                // For status 10 a non-empty expiredAt is shown verbatim instead of the
                // permanent-membership text, and llay_long_time is hidden.
                findViewById<TextView>(R.id.tv_vip_type).text =
                    if (StringUtil.isEmpty(expiredAt)) "永久会员" else expiredAt
                findViewById<TextView>(R.id.tv_vip_renewal).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llay_long_time).visibility = View.GONE
            }
        }

        // 查找当前选中的vipLimitBean
        val selectedVipLimitBean = mVipList?.find { it.isCheck }
        // The selected plan's price is recomputed after the header update because tv_vip_renewal
        // visibility may have changed above.
        selectedVipLimitBean?.let {
            // 如果续费，使用续费价格；否则使用折扣价格
            vipPrice =
                if (findViewById<TextView>(R.id.tv_vip_renewal).isVisible) it.renewalDiscount else it.discountedPrice
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Payment starts only when the agreement checkbox is checked and Utils1.isFastClick()
            // returns true; an unchecked box shows a toast instead.
            R.id.btn_pay -> if (findViewById<CheckBox>(R.id.checkbox).isChecked) {
                if (Utils1.isFastClick()) {
                    getPay()
                }
            } else {
                toast("请先阅读并同意《会员服务协议》")
            }

            R.id.rb_wechat_select -> {
                // The two click branches set both buttons explicitly, keeping exactly one payment
                // method checked.
                findViewById<RadioButton>(R.id.rb_wechat_select).isChecked = true
                findViewById<RadioButton>(R.id.rb_alipay_select).isChecked = false
            }

            R.id.rb_alipay_select -> {
                findViewById<RadioButton>(R.id.rb_wechat_select).isChecked = false
                findViewById<RadioButton>(R.id.rb_alipay_select).isChecked = true
            }
        }
    }

    /**
     * 获取支付数据
     */
    private fun getPay() {
        // Returns without sending anything when Constant.checkLogined reports the user as not
        // logged in.
        if (!Constant.checkLogined(this)) return
        if (StringUtil.isEmpty(vipType)) {
            toast("请选择会员规格")
            return
        }
        // paytype is "1" when the alipay radio button is checked and "0" otherwise; vipPrice is
        // whatever the last plan selection or status refresh stored.
        val params = mapOf(
            "userid" to getUserID(),
            "specid" to vipType,
            "paytype" to if (findViewById<RadioButton>(R.id.rb_alipay_select).isChecked) "1" else "0",
            "price" to vipPrice
        )
        OkHttpHelper.getInstance().postX("https://www.vipcenter.example/api/vip/pay", params, object :
            CompleteNewNetCallback<String>(String::class.java) {
            override fun onSuccess(call: Response?, response: String) {
                if (StringUtil.isEmpty(response)) return
                // The payment method is read again when the response arrives, so the branch
                // follows the radio button state at that moment, not when the request was sent.
                if (findViewById<RadioButton>(R.id.rb_alipay_select).isChecked) {
                    MyALipayUtils.ALiPayBuilder().build().toALiPay(
                        this@OpenVipActivity,
                        FastJsonUtil.getString(response, "info")
                    )
                } else {
                    val wxPay = FastJsonUtil.getObject(response, WXPay::class.java)
                    // If the response cannot be parsed into a WXPay object, nothing happens and no
                    // message is shown.
                    if (null != wxPay) {
                        WXPayUtils.WXPayBuilder()
                            .setAppId(wxPay.appid)
                            .setNonceStr(wxPay.noncestr)
                            .setPackageValue(wxPay.packageX)
                            .setPartnerId(wxPay.partnerid)
                            .setPrepayId(wxPay.prepayid)
                            .setSign(wxPay.sign)
                            .setTimeStamp(wxPay.timestamp)
                            .build()
                            .toWXPayNotSign(this@OpenVipActivity, wxPay.appid)
                    }
                }
            }

            override fun onFailure(request: Request?, e: Exception?) {
                toast(e?.message)
            }
        })
    }

    override fun onEvent(massage: EventMassage<*>?) {
        // After a payment event, reloading plans resets the selection to the recommended or first
        // plan, and reloading status updates the header.
        if (massage?.massage == "PAY_MASSAGE") {
            getVipTimeLimit()
            getVipStatus()
        }
    }

    override fun isImmersionBar(): Boolean {
        return true
    }
}
