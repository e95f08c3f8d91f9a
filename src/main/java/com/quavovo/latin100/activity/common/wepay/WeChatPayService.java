/*
 * Copies every field of a WXPay into the WeChat Pay builder and hands the result to WeChat for the
 * activity. Nothing is reported back here.
 */
package com.quavovo.latin100.activity.common.wepay;

import android.app.Activity;

import com.quavovo.latin100.util.alipay.WXPayUtils;

/**
 * Starts WeChat Pay for an order the server has already signed (WXPay). It only opens WeChat;
 * whether the payment went through arrives later in onez.latin100.wxapi.WXPayEntryActivity,
 * which posts PAY_MASSAGE or PAY_MASSAGE_ERROR.
 */
public class WeChatPayService {
    private final Activity activity;
    private final WXPay wxPay;

    public WeChatPayService(Activity activity, WXPay wxPay) {
        this.activity = activity;
        this.wxPay = wxPay;
    }

    public void pay() {
        // Each value goes through as it arrived, so a missing field reaches WeChat as null; the
        // app id is passed again as the second argument of toWXPayNotSign.
        new WXPayUtils.WXPayBuilder()
                .setAppId(wxPay.getAppid())
                .setPartnerId(wxPay.getPartnerid())
                .setPrepayId(wxPay.getPrepayid())
                .setPackageValue(wxPay.getPackageX())
                .setNonceStr(wxPay.getNoncestr())
                .setTimeStamp(wxPay.getTimestamp())
                .setSign(wxPay.getSign())
                .build()
                .toWXPayNotSign(activity, wxPay.getAppid());
    }
}
