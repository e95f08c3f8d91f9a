/*
 * An instance comes only from ALiPayBuilder. toALiPay makes the SDK call on a new thread, then
 * hops back to the main thread to show a toast and post the EventBus message. Subscribers see
 * exactly one message per call.
 */
package com.quavovo.latin100.util.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Runs an Alipay order string, signed by the server, through the Alipay SDK and reports the outcome
 * the same way the WeChat callback does: EventBus PAY_MASSAGE when Alipay answers "9000" (paid),
 * PAY_MASSAGE_ERROR for anything else (cancelled, failed, still processing).
 */
public class MyALipayUtils {

    private static final String RESULT_PAID = "9000";

    private MyALipayUtils() {
    }

    public void toALiPay(final Activity activity, final String orderInfo) {
        // payV2 blocks until the Alipay UI returns, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // A null map or a missing status counts as not paid, just like any status other
                // than 9000.
                final boolean paid = result != null && RESULT_PAID.equals(result.get("resultStatus"));
                // Toasts and posts go to the UI thread; with EventBus, subscribers in the default
                // posting mode then run there too.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventMassage<String> eventMassage = new EventMassage<>();
                        if (paid) {
                            ToastUtil.showToast("支付成功!");
                            eventMassage.setMassage(EventMassage.PAY_MASSAGE);
                        } else {
                            ToastUtil.showToast("支付失败!");
                            eventMassage.setMassage(EventMassage.PAY_MASSAGE_ERROR);
                        }
                        EventBus.getDefault().post(eventMassage);
                    }
                });
            }
        }).start();
    }

    /**
     * Takes no settings; it only reaches the private constructor.
     */
    public static class ALiPayBuilder {
        public MyALipayUtils build() {
            return new MyALipayUtils();
        }
    }
}
