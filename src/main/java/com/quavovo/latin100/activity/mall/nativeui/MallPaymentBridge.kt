/*
 * Records the order number and account owner of a pending mall payment in the
 * "mall_payment_return" preferences, and recognises the matching WeChat payment response. mark
 * stores the order before payment. isMallResponse accepts only a PayResp whose extData is
 * "latin100.mall:" followed by that order. The stored order counts only while the current owner
 * matches, and clear erases it only for the same order.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlin.jvm.JvmStatic

/**
 * 记录并识别商城原生支付的待返回订单。
 */
object MallPaymentBridge {

    /** 当前账号是否有已记录的商城支付订单。 */
    @JvmStatic
    fun isMallPayment(context: Context): Boolean {
        val prefs = context.getSharedPreferences("mall_payment_return", Context.MODE_PRIVATE)
        // Both the stored owner must equal the current account and an order number must be
        // present.
        return prefs.getString("owner", "") == MallApi.owner() &&
            !prefs.getString("orderNo", "").isNullOrEmpty()
    }

    /** 判定微信是不是回传的本次支付回调。 */
    @JvmStatic
    fun isMallResponse(context: Context, response: BaseResp): Boolean {
        val orderNo = order(context)
        // For example, a stored order "A1" matches only a PayResp whose extData is
        // "latin100.mall:A1".
        return orderNo.isNotEmpty() &&
            response is PayResp &&
            response.extData == "latin100.mall:$orderNo"
    }

    internal fun order(context: Context): String {
        return if (isMallPayment(context)) context.getSharedPreferences(
            "mall_payment_return",
            Context.MODE_PRIVATE
        ).getString("orderNo", "").orEmpty() else ""
    }

    /**
     * commit writes synchronously, so the record exists before the caller proceeds.
     */
    internal fun mark(context: Context, orderNo: String) = context.getSharedPreferences(
        "mall_payment_return",
        Context.MODE_PRIVATE
    ).edit().putString("owner", MallApi.owner()).putString("orderNo", orderNo).commit()

    internal fun clear(context: Context, orderNo: String) {
        // A different stored order is left alone; a match wipes the whole preferences file
        // asynchronously.
        if (order(context) == orderNo) context.getSharedPreferences("mall_payment_return", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
