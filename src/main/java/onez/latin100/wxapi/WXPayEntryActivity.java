/*
 * Receives WeChat Pay results and turns them into a toast and an EventBus message, then closes
 * itself. onCreate and onNewIntent hand the incoming intent to the WeChat API, which calls back
 * onReq or onResp; pay responses the mall bridge recognises are left to the mall, other pay
 * responses are reported by error code.
 */
package onez.latin100.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavovo.latin100.activity.mall.nativeui.MallPaymentBridge;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate, so onNewIntent depends on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在入口Activity中导入支付包
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent calls see this result, not the launching
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Every branch here finishes the activity.
        if (req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (req.getType() == 0) {
                ToastUtil.showToast("支付成功!");
                finish();
            } else {
                finish();
                ToastUtil.showToast("支付失败!");
            }

        } else {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // 商城支付的回调由商城自行处理
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && MallPaymentBridge.isMallResponse(this, resp)) {
            finish();
            return;
        }
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only 0 counts as success; any other value posts the error message.
            if (resp.errCode == 0) {
                ToastUtil.showToast("支付成功!");
                EventMassage<String> eventMassage = new EventMassage<>();
                eventMassage.setMassage("PAY_MASSAGE");
                EventBus.getDefault().post(eventMassage);
                finish();
            } else {
                EventMassage<String> eventMassage = new EventMassage<>();
                eventMassage.setMassage("PAY_MASSAGE_ERROR");
                EventBus.getDefault().post(eventMassage);
                finish();
                ToastUtil.showToast("支付失败!");
            }
        } else {
            finish();
        }
    }
}
