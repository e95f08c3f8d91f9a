/*
 * Provides the base for the app's FragmentActivity screens. Its onCreate configures window
 * transitions, the status bar, EventBus registration and app initialization, then passes the
 * extras and the layout to subclass hooks, and onDestroy unregisters from EventBus. Subclasses opt
 * in by overriding isRotatWindow, isImmersionBar, initContentView, initBundle, initXXView,
 * initXXListener and initEvent, which return false or 0 or do nothing by default. EventBus
 * messages reach initEvent on the main thread through onEvent, and sendMassage posts them. The
 * remaining methods are shared helpers for toasts, the soft keyboard, the current user's fields,
 * login checks and opening other screens.
 */
package com.quavovo.latin100.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Explode;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
import com.quavovo.latin100.util.LoginNavigation;
import com.quavovo.latin100.util.ToastUtil;
import com.alsabex.base.BarUtil.StatusBarUtil;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class Base11Activity extends FragmentActivity {
    /**
     * Null until one of the initProgressDialog overloads runs, and each call replaces it with a
     * new dialog.
     */
    public LoadingDialog progress;
    /**
     * Stays null unless isImmersionBar returns true, and initBar1 relies on that to skip immersion
     * setup.
     */
    private ImmersionBar mImmersionBar;
    // 点击输入框以外区域时收起键盘; 详见 OutsideTapKeyboard.
    private final OutsideTapKeyboard outsideTapKeyboard = new OutsideTapKeyboard();

    /**
     * 分发触摸事件前先交给 OutsideTapKeyboard 处理, 点外空白处收起键盘.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        outsideTapKeyboard.beforeDispatch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so transitions are
        // configured before super.onCreate and setContentView.
        rotatWindow();
        setBar();
        initBar();
        // Registration is valid for every subclass because this class declares the @Subscribe
        // method onEvent, and it is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);//注册EventBus
        super.onCreate(savedInstanceState);
        checkInit();
        //获取bundle
        Bundle extras = getIntent().getExtras();
        // initBundle runs only when the launching intent carried extras, and it runs before the
        // layout exists, so it can only store values.
        if (extras != null) initBundle(extras);
        // A return of 0 skips the layout, view binding and both init hooks, leaving the subclass
        // to set its own content.
        if (initContentView() != 0) {
            /* 渲染页面 */
            setContentView(initContentView());
            /* 绑定控件 */
            ButterKnife.bind(this);
            /* 初始化控件 */
            initXXView();
            /* 初始化监听器 */
            initXXListener();
        }

    }

    protected int initContentView() {
        return 0;
    }

    /*初始化bundle*/
    protected void initBundle(Bundle extras) {
    }

    protected void initXXView() {
    }

    /*初始化监听器*/
    protected void initXXListener() {
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the Glide request manager bound to the application context rather than the one
        // tied to this activity.
        Glide.with(getApplicationContext()).pauseRequests();
        EventBus.getDefault().unregister(this);
    }

    private void setBar() {
        // With immersion enabled, the bar is set up with keyboard adjustment and light status-bar
        // text, and initBar1 then reapplies this and sets the status bar colour.
        if (isImmersionBar()) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.keyboardEnable(true).init();
            mImmersionBar.statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();
        }
        initBar1();
    }


    /*沉浸状态栏*/
    protected boolean isImmersionBar() {
        return false;
    }

    public void initBar1() {
        if (mImmersionBar != null) {
            mImmersionBar.statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();
        }
        // The status bar colour is set whether or not immersion is enabled.
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2E3957"));
    }

    protected boolean isRotatWindow() {
        return false;
    }

    protected void rotatWindow() {
        if (isRotatWindow()) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());//入场动画
            getWindow().setExitTransition(new Explode());//出场动画
        }
    }


    protected void initBar() {
        ITopicApplication.getInstance().systemVersion(this);
    }


    /*检测是否登录*/

    public boolean checkLogined() {
        // A null or empty user id counts as logged out (getUserID yields "" when no user bean is
        // held); the login screen is opened, and false tells the caller to stop.
        String userId = getUserID();
        if (userId == null || "".equals(getUserID())) {
            //未登录
            LoginNavigation.openLogin(this,true);
            return false;
        } else {
            return true;
        }
    }


    /**
     * MAIN thread mode delivers posts from any thread on the UI thread, so initEvent overrides can
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMassage eventMassage) {
        initEvent(eventMassage);
    }

    /*初始化事件*/
    protected void initEvent(EventMassage eventMassage) {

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

    //====Dialog封装===========

    /*初始化滚轮对话框*/
    public void initProgressDialog() {
        initProgressDialog(true, null);
    }

    /*初始化progressDialog*/
    public void initProgressDialog(boolean cancel, String str) {
        initProgressDialog(this, cancel, str);
    }

    /**
     * The dialog is built with the given context, which need not be this activity, and cancel is
     * passed through to LoadingDialog.
     */
    public void initProgressDialog(Context context, boolean cancel, String str) {
        /*初始化*/
        progress = new LoadingDialog(context,cancel);
    }

    public static final int NETWORK_FAIL = 5;
    public static final int NETWORK_OTHER = 25;

    public void showErrorToast() {
        showFailTips("无法连接到网络\n请稍后再试");
    }

    /*展示错误toast*/
    public void showFailTips(String str) {
        ToastUtil.showToast(str);
    }

    public void showSuccessTips(String str) {
        ToastUtil.showToast(str);
    }

    public void showErrorToast(String result) {
        ToastUtil.showToast(result);
    }

    public void BackButtonListener() {
        // The layout must contain a view with id back, because findViewById returns null
        // otherwise; the keyboard is hidden before finishing.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    public ITopicApplication getITopicApplication() {
        return ITopicApplication.getInstance();
    }


    /*跳转到他人个人资料界面*/
    public void jumpToHisInfoActivity(String hisUserId, String hisName, String hisAvatar) {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("hisAvatar", hisAvatar);
        intent.putExtra("hisUserId", hisUserId);
        intent.putExtra("hisName", hisName);
        startActivity(intent);
    }


    /*设置标题*/
    public void setTitleName(String titleName) {
        ((TextView) findViewById(butterknife.R.id.title)).setText(titleName);
    }

    /*隐藏键盘*/
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides only a keyboard that was not shown with the forced flag.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*隐藏键盘*/
    public void hideKeyboard() {
        // The decor view's window token identifies this window, so the keyboard is hidden
        // whichever view has focus.
        hideKeyboard(getWindow().getDecorView());
    }

    /**
     * 弹出键盘(软键盘)
     */
    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not user-initiated, so a later hideKeyboard call with
        // HIDE_NOT_ALWAYS can close it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }



    //获得userId
    public String getUserID() {
        // Each user getter returns "" instead of reading the bean when no user bean is held.
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        return userBean == null ? "" : userBean.getUserid();
    }
    public String getAvater() {
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        return userBean == null ? "" : userBean.getAvatar();
    }

    public String getUserName() {
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        return userBean == null ? "" : userBean.getName();
    }

    /*跳转界面*/

    public void startActivity(Class mClass, Bundle bundle) {
        Intent intent = new Intent(this, mClass);
        // Copies every extra in the bundle onto the intent.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivity(Class mClass) {
        Intent intent = new Intent(this, mClass);
        startActivity(intent);
    }

    /**
     * 通过event发送信息
     */
    public void sendMassage(String message) {
        // The message goes to every registered subscriber, including each open activity derived
        // from this class, which receives it in initEvent.
        EventMassage eventMassage = new EventMassage();
        eventMassage.setMassage(message);
        EventBus.getDefault().post(eventMassage);
    }

}
