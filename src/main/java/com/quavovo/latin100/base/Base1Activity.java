/*
 * Base activity that fixes the setup order for every screen. onCreate requests an optional window
 * transition, runs the initBase hook, looks up the input method service, registers with EventBus,
 * applies the status bar options, inflates the subclass layout, passes the intent extras on, binds
 * views, creates the loading dialog and then calls initHttp, initView, initData and initListener
 * in turn. The title helpers, toasts, user lookups and keyboard helpers share the fields set here.
 * EventMassage objects posted through sendMassage come back to every registered instance via
 * onEvent, and onDestroy undoes the registration and the immersion setup.
 */
package com.quavovo.latin100.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.activity.music.MusicBaseListAcitvity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.layout.LoadingDialog;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.LoginNavigation;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.TitleView;
import com.alsabex.base.BarUtil.StatusBarUtil;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the type of the object returned by initHttp; it is stored once in onCreate and read back
 * through getHttp.
 */
public abstract class Base1Activity<T> extends MusicBaseListAcitvity {
    private LoadingDialog loadingDialog;
    /**
     * Stays null unless a subclass overrides initHttp, because the default initHttp just returns
     * this same field.
     */
    private T t;//网络封装对象
    /**
     * Public paging values for subclasses, starting at page 1 with 20 items per page.
     */
    public int pageSize = 20;
    public int page = 1;

    protected void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // The window token comes from the focused view, so with no focus nothing is hidden.
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    //沉浸式
    public ImmersionBar immersionBar;
    /**
     * Assigned in onCreate, so hideSoftKeyboard may only run after onCreate.
     */
    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because Window.requestFeature is only
        // allowed before content is added.
        rotatWindow();
        super.onCreate(savedInstanceState);
        // Hook that runs before the layout exists, so subclasses must not touch views here.
        initBase();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is legal even for subclasses without handlers, since onEvent below supplies the
        // required @Subscribe method.
        EventBus.getDefault().register(this);
        // setBar runs only when a subclass returns true from isImmersionBar, and initBar only when
        // it returns true from isBarColor.
        if (isImmersionBar()) setBar();
        if (isBarColor()) initBar();
        // Must come before ButterKnife.bind, which finds views in the inflated content.
        setContentView(initContentView());
        // Extras reach initBundle before initView and initData, so both can use the parsed values.
        if (getIntent().getExtras() != null) initBundle(getIntent().getExtras());
        //映射
        ButterKnife.bind(this);
        //初始化网络请求对象加载Loading对象
        loadingDialog = new LoadingDialog(this, false);
        // Runs before the view, data and listener hooks, so getHttp already returns the subclass
        // object inside them.
        t = initHttp();
        initView();
        initData();
        initListener();
    }

    protected void initBase() {

    }


    //设置沉浸式
    private ImmersionBar mImmersionBar;

    /**
     * The status bar colour is always set, but the immersion options apply only after setBar has
     * created mImmersionBar.
     */
    public void initBar1() {
        if (mImmersionBar != null) mImmersionBar
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true)
                .init();
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2E3957"));

    }

    /***
     * 为子类初始化View准备的方法
     */
    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected abstract int initContentView();

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean isRotatWindow() {
        return false;
    }//过场动画(默认无)

    @Override
    protected boolean isImmersionBar() {
        return false;
    }//是否沉浸式版本(默认无)

    protected boolean isBarColor() {
        return false;
    }//是否设置TitleView I版本颜色(默认无)

    protected void initEvent(EventMassage eventMassage) {

    }//事件接收方法体

    /**
     * immersionBar is kept so onDestroy can destroy it. Because onCreate calls this only when
     * isImmersionBar is true, the inner branch always runs, and its last init switches to light
     * status bar text before initBar1 sets the colour.
     */
    private void setBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .keyboardEnable(true)
                .init();
        //初始化沉浸式
        if (isImmersionBar()) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar
                    .keyboardEnable(true)
                    .init();
            mImmersionBar
                    .statusBarDarkFont(false, 0.2f)
                    .keyboardEnable(true)
                    .init();
        }
        initBar1();

    }

    /**
     * Recreates the dialog if it is missing. Any exception from show or setMessage is printed
     * rather than thrown, and the message is set after the dialog is shown.
     */
    public void showLoading() {//显示加载dialog
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this, false);
        try {
            loadingDialog.show();
            loadingDialog.setMessage("请稍后...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }


    @Override
    public void initBar() {//根据手机系统版本设置TitleView
        // Delegates the title bar adjustment to the application singleton, passing this activity.
        ITopicApplication.getInstance().systemVersion(this);
    }

    /**
     * Default returns the current field, which is still null at its only call in onCreate;
     * subclasses override it to supply their object.
     */
    protected T initHttp() {
        return t;
    }

    public T getHttp() {
        return t;
    }

    @Override
    protected void rotatWindow() {//过场动画
        // Nothing is requested unless a subclass overrides isRotatWindow to return true.
        if (!isRotatWindow()) return;
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setEnterTransition(new Explode());
        getWindow().setExitTransition(new Explode());
    }

    @Override
    public void startActivity(Class mClass) {
        startActivity(new Intent(this, mClass));
    }

    @Override
    public void startActivity(Class mClass, Bundle bundle) {
        startActivity(new Intent(this, mClass).putExtras(bundle));
    }

    public void startActivity(Class mClass, Bundle bundle, int reqCode) {
        // Adds a fixed action string to the intent; the result comes back to onActivityResult with
        // reqCode.
        startActivityForResult(new Intent(this, mClass).setAction("android.intent.action.SINGLE_INSTANCE_SHARE").putExtras(bundle), reqCode);
    }

    @Override
    public String getUserID() {
        // Returns "" when no user bean exists; the same pattern is used for the name and the
        // avatar.
        UserBean userbean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        return userbean == null ? "" : userbean.getUserid();
    }

    @Override
    public String getUserName() {
        UserBean userbean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        return userbean == null ? "" : userbean.getName();
    }

    @Override
    public String getAvater() {
        UserBean userbean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        return userbean == null ? "" : userbean.getAvatar();
    }

    @Override
    public void toast(String s) {
        ToastUtil.showToast(s);
    }

    /**
     * Each title helper builds a fresh TitleView.Builder and calls refreshUI, so a later call
     * replaces the whole earlier setup rather than merging with it.
     */
    public void setTitle(TitleView titleView, String title) {//默认
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)
                .setTitleBackgound(R.color.background_color)
                .setImmersionBar(false)
                .setTopLineGons(true)
        ).refreshUI();
    }

    public void setBackTitle(TitleView titleView, String title) {//默认
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)
                .setTitleBackgound(R.color.white_color)
                .setImmersionBar(true)
                .setBackImg(R.drawable.back_chevron)
                .setTopLineGons(false)
        ).refreshUI();
    }

    /**
     * isBer drives the immersion flag directly and the top-line flag inversely; for example, true
     * gives immersion true and top line false.
     */
    public void setBackTitle(TitleView titleView, String title, boolean isBer) {//默认
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)
                .setTitleBackgound(R.color.white_color)
                .setImmersionBar(isBer)
                .setBackImg(R.drawable.back_chevron)
                .setTopLineGons(!isBer)
        ).refreshUI();
    }

    /**
     * Sets no title text and turns the title bar flag off; only the immersion and top-line flags
     * are set.
     */
    public void setTitle(TitleView titleView) {//默认
        titleView.build(new TitleView.Builder()
                .setTitleBar(false)
                .setImmersionBar(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    public void setTitle(TitleView titleView, String title, int id) {
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)
                .setTitleBackgound(id)
                .setImmersionBar(false)
                .setTopLineGons(true)
        ).refreshUI();
    }

    public void setTitle(TitleView titleView, String title, int id, boolean isBackGons) {//默认
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)//title内容
                .setBackGons(isBackGons)//是否设置返回
                .setTitleBackgound(id)//背景色
                .setBackImg(R.drawable.back_chevron)//设置backImg
                .setImmersionBar(true)
                .setTopLineGons(false)
                .setBottomLineGons(true)
        ).refreshUI();
    }

    public void setTpTitle(TitleView titleView, String title, int barColor, int textColor, boolean isBackGons, boolean isTBReturn, int backimg) {
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)
                .setBackGons(isBackGons)
                .setTitleTextColor(textColor)
                .setTitleBackgound(barColor)
                .setTitleBackGroundResources(isTBReturn)
                .setBackImg(backimg)
                .setImmersionBar(true)
                .setBottomLineGons(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    public void setTpTitle(TitleView titleView, String title, int barColor, int textColor, boolean isBackGons, boolean isTBReturn, int backimg, String rightStr, int rightTextColor) {
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)//title内容
                .setBackGons(isBackGons)//是否设置返回
                .setTitleTextColor(textColor)
                .setTitleBackgound(barColor)
                .setTitleBackGroundResources(isTBReturn)
                .setBackImg(backimg)//设置backImg
                .setRightStr(rightStr)
                .setRigthTextColor(rightTextColor)
                .setImmersionBar(true)
                .setBottomLineGons(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    @Override
    public boolean checkLogined() {//检验是否登录
        // The "" test comes first, and "".equals(null) is false, so a null id still reaches the
        // second test. Either case opens the login screen and returns false.
        if ("".equals(getUserID()) || getUserID() == null) {
            LoginNavigation.openLogin(this, true);
            return false;
        }
        return true;
    }

    @Override
    public ITopicApplication getITopicApplication() {
        return ITopicApplication.getInstance();
    }

    @Override
    public void showErrorToast() {
        // Sends a fixed network failure message through showFailTips.
        showFailTips("无法连接到网络\n请稍后再试");
    }

    @Override
    public void showFailTips(String fail) {
        ToastUtil.showToast(fail);
    }

    public void setTitle(TitleView titleView, String title, int colorID, boolean isBackGons, int rightimgID) {
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)
                .setBackGons(isBackGons)
                .setTitleBackgound(colorID)
                .setBackImg(R.drawable.back_chevron)
                .setRightImg(rightimgID)
                .setImmersionBar(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    public void setTitle(TitleView titleView, String title, int colorID, boolean isBackGons, String rightStr, int textColor) {
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)
                .setBackGons(isBackGons)
                .setTitleBackgound(colorID)
                .setBackImg(R.drawable.back_chevron)
                .setRightStr(rightStr)
                .setRigthTextColor(textColor)
                .setImmersionBar(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. immersionBar is non-null only if setBar ran,
        // and the keyboard is hidden before the window is torn down.
        EventBus.getDefault().unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        hideSoftKeyboard();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅者处于主消息队列中,消息队列调用订阅者
    public void onEvent(EventMassage eventMassage) {
        initEvent(eventMassage);
    }

    @Override
    public void sendMassage(String message) {
        EventMassage eventMassage = new EventMassage();
        eventMassage.setMassage(message);
        // Message-only variant; its data stays unset.
        EventBus.getDefault().post(eventMassage);
    }

    /**
     * post传递消息
     */
    public <T> void sendMassage(String message, T t) {
        // This T is a method type parameter that shadows the class T, so any object can be
        // attached as data.
        EventMassage eventMassage = new EventMassage();
        eventMassage.setMassage(message);
        eventMassage.setData(t);
        EventBus.getDefault().post(eventMassage);
    }

    @Override
    public void BackButtonListener() {
        // The layout must contain a view with id back, or findViewById returns null and
        // setOnClickListener throws.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    @Override
    public void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void hideKeyboard() {
        // Uses the decor view token, so unlike hideSoftKeyboard it works even when no view has
        // focus.
        hideKeyboard(getWindow().getDecorView());
    }

    @Override
    public void showKeyboard(EditText editText) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void jumpToHisInfoActivity(String hisUserId, String hisName, String hisAvatar) {
        // The profile screen reads these three extra keys.
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("hisAvatar", hisAvatar);
        intent.putExtra("hisUserId", hisUserId);
        intent.putExtra("hisName", hisName);
        startActivity(intent);
    }

    @Override
    public void showSuccessTips(String text) {
        // Uses the same toast path as showFailTips and toast.
        ToastUtil.showToast(text);
    }
}
