/*
 * Order fields are gathered on WXPayBuilder and built into a WXPayUtils that keeps the builder
 * itself. toWXPayNotSign registers an app with the WeChat SDK, copies the builder's fields into a
 * PayReq and sends it. Success is left to the later callback; only a refused send is answered
 * here.
 */
package com.quavovo.latin100.util.alipay;

import android.content.Context;

import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands a server-signed WeChat Pay order to the WeChat app. The outcome arrives later in
 * onez.latin100.wxapi.WXPayEntryActivity, which posts PAY_MASSAGE or PAY_MASSAGE_ERROR; this class
 * only reports the case where WeChat could not be opened at all.
 */
public class WXPayUtils {

    /**
     * A reference, not a copy: setters called on the builder after build still change what the
     * next toWXPayNotSign sends.
     */
    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * "NotSign": the sign comes from the server with the other fields, nothing is signed here.
     */
    public void toWXPayNotSign(Context context, String appId) {
        // The API is created without an app id, and the appId argument is what gets registered on
        // it; the request itself carries builder.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
        PayReq req = new PayReq();
        // Fields are read from the builder at call time; any setter that was never called leaves
        // its field null in the request.
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.packageValue = builder.packageValue;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.sign = builder.sign;
        // sendReq is false when WeChat is missing or refuses the request; no result will come back
        // through WXPayEntryActivity then, so the failure is reported here.
        if (!api.sendReq(req)) {
            ToastUtil.showToast("无法打开微信支付");
            EventMassage<String> eventMassage = new EventMassage<>();
            eventMassage.setMassage(EventMassage.PAY_MASSAGE_ERROR);
            EventBus.getDefault().post(eventMassage);
        }
    }

    /**
     * Setters return the builder for chaining and may be called in any order; none of them checks
     * its value.
     */
    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * The new WXPayUtils shares this builder, so one builder can back several instances.
         */
        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
