/*
 * Runs the launch screen and decides when to open the home screen. It saves any push payload from
 * the intent, then either shows the agreement dialog or posts initRun right away. initRun finishes
 * app setup. With no user ID it clears VIP state and opens home; otherwise getVipStatus checks VIP
 * type 1, then type 0, and only then opens home. homeLaunched, isFinishing and isDestroyed stop a
 * second launch, and onDestroy drops a pending initRun.
 */
package com.quavovo.latin100.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.splashscreen.SplashScreen;

import com.garderio.jurisdiction.dialog.JurisdictionDialog;
import com.garderio.jurisdiction.interfaces.OnCallBackListener;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.CrashHandler;
import com.quavovo.latin100.util.SPHelp;
import com.quavovo.latin100.util.StringUtil;

import onez.latin100.R;

public class WelcomeActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true on the first launchHome call, so any later call returns without starting
     * MainActivity again.
     */
    private boolean homeLaunched;
    /**
     * Posted to the main looper, not run inline, so onDestroy can still cancel it with
     * removeCallbacks.
     */
    private Runnable initRun = new Runnable() {
        @Override
        public void run() {
            ITopicApplication.getInstance().checkInit();
            // When there is no user, VIP data is cleared and home opens at once; otherwise the
            // chained VIP checks decide when home opens.
            if (StringUtil.isEmpty(Constant.getUserID())) {
                VipManager.getInstance().clear();
                launchHome();
            } else {
                getVipStatus("1");
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, as the androidx splash screen API requires.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Bundle extra=getIntent().getExtras();
        if(extra!=null){
            // Stores the push payload string; the value is null when the extras have no "json"
            // key.
            SPHelp.putString("JPUSH_JSON",WelcomeActivity.this,extra.getString("json"));
        }

        // While the flag is false, initRun waits until the user agrees in the dialog.
        if(!com.garderio.jurisdiction.utils.Constant.Companion.getJurisdiction(this)){
            startServiceDialog();
        }else{
            handler.post(initRun);
        }
        // Both calls run on every creation, whichever branch was taken above.
        ITopicApplication.getInstance().systemVersion(this);
        CrashHandler.getInstance().sendError();

    }

    /**
     * 是否同意服务协议
     */
    private void startServiceDialog() {
        JurisdictionDialog dialog = new JurisdictionDialog.Builder()
                .context(this)
                .powerName("《用户协议》和《隐私政策》")
                .regex("《用户协议》|《隐私政策》")
                .dealColor(R.color.blue_color)
                .agreeButtonBackGround(R.drawable.bg_service_btn)
                .callBack(new OnCallBackListener() {
                    @Override
                    public void agree() {
                        // initApp runs before initRun is posted, so app setup comes before
                        // checkInit.
                        ITopicApplication.getInstance().initApp();
                        handler.post(initRun);
                        Log.e("启动----","为首次启动,点击按钮后初始化");
                    }

                    @Override
                    public void jump(String str) {
                        Bundle bundle = new Bundle();
                        // Any label other than the user agreement opens the privacy policy page.
                        if ("《用户协议》".equals(str)) {
                            bundle.putString("url", "https://www.app.example/web/xieyi.html");
                            bundle.putString("title", "用户协议");
                            startActivity(new Intent(WelcomeActivity.this, DisayActivity.class).putExtras(bundle));
                        } else {
                            bundle.putString("url", "https://www.app.example/web/yinsi.html");
                            bundle.putString("title", "隐私政策");
                            startActivity(new Intent(WelcomeActivity.this, DisayActivity.class).putExtras(bundle));

                        }
                    }

                    @Override
                    public void outApp() {
                        // Declining closes the screen, and initRun is never posted.
                        finish();
                    }

                }).build();
        dialog.show();
    }

    /**
     * "1" maps to checkVip type 1 and any other value to 0, and isVip is not used here. Example:
     * "1" runs checkVip(1), its result calls getVipStatus("0"), that runs checkVip(0), and that
     * result posts launchHome.
     */
    private void getVipStatus(final String vipType) {
        VipManager.getInstance().checkVip("1".equals(vipType) ? 1 : 0, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                if ("1".equals(vipType)) {
                    getVipStatus("0");
                } else {
                    // Posted to the main-looper handler, so launchHome runs on the main thread
                    // whatever thread delivers the result.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            launchHome();
                        }
                    });
                }
            }
        });
    }

    private void launchHome() {
        // Guards against duplicate calls and against a result that arrives after the screen has
        // closed.
        if (homeLaunched || isFinishing() || isDestroyed()) {
            return;
        }
        homeLaunched = true;
        Intent intent = new Intent();
        // Forwards relink to MainActivity, or -1 when the launching intent did not carry it.
        intent.putExtra("relink", getIntent().getIntExtra("relink", -1));
        intent.setClass(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(initRun);
        super.onDestroy();
    }

    public ITopicApplication getITopicApplication() {
        return (ITopicApplication) getApplication();
    }

}
