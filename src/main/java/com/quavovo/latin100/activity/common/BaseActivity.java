/*
 * Shared base for the app's screens. onCreate runs a fixed order of overridable hooks: window
 * transitions and status bar setup, bundle reading, layout with view binding, then views,
 * listeners and data. After that it wires an optional status bar spacer and back button by view
 * id. Every touch first passes through a helper for taps outside the keyboard. onPostResume sets
 * up gesture navigation only for subclasses that opt in. Analytics are told about resume and
 * pause, and the remaining methods are helpers for toasts, the keyboard, the progress dialog,
 * current user fields, navigation and event posting.
 */
package com.quavovo.latin100.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.transition.Explode;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.layout.LoadingDialog;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.OutsideTapKeyboard;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.LoginNavigation;
import com.quavovo.latin100.util.ToastUtil;
import com.alsabex.base.util.BarUtils;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    public static final int NETWORK_FAIL = 5;//网络错误
    public static final int NETWORK_OTHER = 25;//其他错误
    private ImmersionBar mImmersionBar;
    public Context mContext;
    private View bar;
    public LoadingDialog progress;
    private ImageView back;
    private Vibrator vibrator;
    private final GestureNavigation transparentNavigation = new GestureNavigation();
    private final OutsideTapKeyboard outsideTapKeyboard = new OutsideTapKeyboard();
    /**
     * Makes installScrollableContent run only on this instance's first post-resume, while
     * applyWindow runs again on every resume.
     */
    private boolean transparentNavigationInstalled;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Subclasses opt in by overriding usesTransparentGestureNavigation; with the default false
        // this method does nothing.
        if (!usesTransparentGestureNavigation()) {
            return;
        }
        if (!transparentNavigationInstalled) {
            transparentNavigationInstalled = true;
            transparentNavigation.installScrollableContent(this,
                    gestureNavigationFloatingControlId(), gestureNavigationBottomBarIds());
        }
        transparentNavigation.applyWindow(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The helper sees each touch before normal dispatch; the event still goes to super and
        // that result is returned.
        outsideTapKeyboard.beforeDispatch(this, event);
        return super.dispatchTouchEvent(event);
    }

    public void zhendong() {
        // Requires onCreate to have run, since the vibrator is fetched there.
        vibrator.vibrate(50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        vibrator = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
        // The window feature request and bar setup run before super.onCreate and setContentView,
        // because Android rejects feature requests once content has been set.
        rotatWindow();
        setBar();
        initBar();
        super.onCreate(savedInstanceState);

        // The application-level init check runs before any subclass hook reads extras or builds
        // views.
        checkInit();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initBundle(bundle);
        }
        // A zero result means no layout, so binding, initXXView and initXXListener are skipped,
        // but iniBar, iniBack and initData still run; initContentView is called twice here.
        if (initContentView() != 0) {
            setContentView(initContentView());
            ButterKnife.bind(this);
            initXXView();
            initXXListener();
        }
        // These look up views by id in the layout just set; if the ids are absent they do nothing.
        iniBar();
        iniBack();
        initData();
    }

    public void iniBack() {
        // Only layouts that contain a view with id back get a listener that finishes the screen.
        if ((back = findViewById(R.id.back)) != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    public void toast(String s) {
        ToastUtil.showToast(s);
    }

    public void iniBar() {
        if ((bar = findViewById(R.id.bar)) != null) {
            // Requires the bar's parent to be a RelativeLayout; setting its height to the status
            // bar height makes it a spacer under the system bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
            layoutParams.height = BarUtils.getStatusBarHeight(this);
            bar.setLayoutParams(layoutParams);
            bar.setBackgroundColor(getResources().getColor(com.alsabex.base.R.color.tm));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses requests on the application-scoped Glide manager, not on one tied to this
        // activity.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    private void setBar() {
        if (isImmersionBar()) {
            mImmersionBar = ImmersionBar.with(this);
            // Full screen is turned on only when the subclass opts into gesture navigation and
            // GestureNavigation reports support; keyboardEnable is applied either way.
            if (usesTransparentGestureNavigation() && GestureNavigation.isSupported()) {
                mImmersionBar.fullScreen(true);
            }
            mImmersionBar.keyboardEnable(true).init();
        }
    }

    /**
     * 隐藏系统导航栏
     */
    public void hideNavigationBar() {
        final View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides both system bars and lets the layout extend under them.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system clears the fullscreen flag, for example by showing the bars, the
                // same flags are applied again so the bars hide once more.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    /**
     * These hook defaults return false, zero or an empty array, so a subclass that overrides
     * nothing gets no immersion bar, no gesture navigation, no layout and no transitions.
     */
    protected boolean isImmersionBar() {
        return false;
    }

    protected boolean usesTransparentGestureNavigation() {
        return false;
    }

    protected int gestureNavigationFloatingControlId() {
        return 0;
    }

    protected int[] gestureNavigationBottomBarIds() {
        return new int[0];
    }

    protected int initContentView() {
        return 0;
    }

    protected void initBundle(Bundle extras) {
    }

    protected void initData() {
    }


    protected void rotatWindow() {
        if (isRotatWindow()) {
            // Runs from onCreate before content is set, as requestFeature requires.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
    }

    protected boolean isRotatWindow() {
        return false;
    }

    protected void initBar() {
        ITopicApplication.getInstance().systemVersion(this);
    }

    protected void initXXView() {
    }

    protected void initXXListener() {
    }

    public boolean checkLogined() {
        // An empty or null id both count as logged out: the login screen opens and false tells the
        // caller to stop. getUserID returns an empty string when no user bean exists.
        if ("".equals(getUserID()) || getUserID() == null) {
            LoginNavigation.openLogin(this, true);
            return false;
        } else
            return true;
    }

    private void checkInit() {
        ITopicApplication.getInstance().checkInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initProgressDialog() {
        this.initProgressDialog(true, null);
    }

    public void initProgressDialog(boolean type,String message) {
        this.initProgressDialog(this,type, message);
    }

    public void initProgressDialog(Context context,boolean type,String message) {
        // Each call replaces progress with a new dialog built with the given flag; an earlier
        // dialog is not dismissed here.
        progress = new LoadingDialog(context,type);
    }

    /** After a recreation the fragment manager holds the restored fragment of this type, if any. */
    protected <T extends Fragment> T restoredOr(Class<T> type, T created) {
        // Matching uses the exact class, so subclasses of type do not match; the first match wins,
        // and created is returned when nothing matches.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == type) {
                return type.cast(f);
            }
        }
        return created;
    }

    public void showErrorToast() {
        this.showFailTips("无法连接到网络\n请稍后再试");
    }

    public void showFailTips(String msg) {
        ToastUtil.showToast(msg);
    }

    public void showSuccessTips(String msg) {
        ToastUtil.showToast(msg);
    }

    public void showErrorToast(String msg) {
        ToastUtil.showToast(msg);
    }
    public void BackButtonListener() {
        // Requires a view with id back in the layout; unlike iniBack, this hides the keyboard
        // before finishing.
        BaseActivity.this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                BaseActivity.this.hideKeyboard();
                BaseActivity.this.finish();
            }
        });
    }


    /**
     * 我的LatinApplication
     */
    public ITopicApplication getITopicApplication() {
        return ITopicApplication.getInstance();
    }

    public void jumpToHisInfoActivity(String userid,String hisName,String hisAvatar) {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("hisAvatar", hisAvatar);
        intent.putExtra("hisUserId", userid);
        intent.putExtra("hisName", hisName);
        startActivity(intent);
    }

    public void setTitleName(String name) {
        // The title view is looked up by the id from butterknife's R class.
        TextView titleTV = BaseActivity.this.findViewById(butterknife.R.id.title);
        titleTV.setText(name);
    }
    /**
     * 隐藏键盘
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The window token of the given view selects the window whose keyboard is closed;
        // HIDE_NOT_ALWAYS leaves alone a keyboard the user opened explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard() {
        // The decor view's token stands for the whole window, so no focused view is needed.
        hideKeyboard(getWindow().getDecorView());
    }

    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserID() {
        // All three user getters read the current bean from the application's manager and return
        // an empty string when there is none.
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        return userBean == null ? "" : userBean.getUserid();
    }

    /**
     * 获取头像
     *
     * @return
     */
    public String getAvater() {
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        return userBean == null ? "":userBean.getAvatar();
    }

    /**
     * 获取用户名
     *
     * @return
     */
    public String getUserName() {
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        return userBean == null ? "": userBean.getName();
    }

    /**
     * 跳转并携带参数
     * @param cls 要跳转的类
     * @param b 传递的参数
     */
    public void startActivity(Class cls, Bundle b) {
        Intent intent = new Intent(BaseActivity.this, cls);
        // Every entry of b is copied into the intent extras for the target screen to read.
        intent.putExtras(b);
        startActivity(intent);
    }

    public void startActivity(Class cls) {
        Intent intent = new Intent(BaseActivity.this, cls);
        startActivity(intent);
    }
    /**
     * 发送带有消息的EventMassage
     *
     * @param msg
     */
    public void sendMassage(String msg) {
        EventMassage eventMassage = new EventMassage();
        eventMassage.setMassage(msg);
        // Posted on the default EventBus, so any subscriber to EventMassage receives the text.
        EventBus.getDefault().post(eventMassage);
    }
}
