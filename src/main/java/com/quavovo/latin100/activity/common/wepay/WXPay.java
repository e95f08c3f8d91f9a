/*
 * Plain bean for the WeChat Pay fields of an order answer, filled by fastjson and read field by
 * field when the payment request is built. One sentence covers it; the fields keep the server's
 * names and string types.
 */
package com.quavovo.latin100.activity.common.wepay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * WeChat Pay parameters as the order endpoints return them (CourseidOrder/make_order, vip/pay,
 * the live recharge orders); they are handed to the WeChat app unchanged in a PayReq. The JSON key
 * "package" is a Java keyword, so it is held as packageX.
 */
public class WXPay {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Mapped to the JSON key "package" through the annotations on its getter and setter.
     */
    private String packageX;
    private String noncestr;
    /**
     * Kept as text, exactly as received, because it is passed on without conversion.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**
     * Annotated on both accessors so that reading and writing the JSON use the key "package".
     */
    @JSONField(name = "package")
    public String getPackageX() {
        return packageX;
    }

    @JSONField(name = "package")
    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
