/*
 * Gives activities a shared setup order: onCreate optionally requests the window transition, then
 * runs the base hook, fetches system services, registers with EventBus and sets up the status bar.
 * It then inflates the subclass layout, passes intent extras, binds views, creates the loading
 * dialog and the http object, and finally calls the view, data and listener hooks. Subclasses
 * change behaviour by overriding boolean and id hooks rather than calling setup themselves. It
 * also wraps the current user's fields read from the application's user manager, TitleView
 * styling, EventMassage posting and receiving, and soft keyboard control.
 */
package com.quavovo.latin100.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.transition.Explode;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.layout.LoadingDialog;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.OutsideTapKeyboard;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.LoginNavigation;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.TitleView;

import java.util.HashMap;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is whatever initHttp returns; it is stored once in onCreate and read back through getHttp.
 */
public abstract class BaseActivity<T> extends AppCompatActivity {
    protected InputMethodManager inputMethodManager;

    private LoadingDialog loadingDialog;
    /**
     * Stays null unless a subclass overrides initHttp, because the default initHttp returns this
     * same field, which is still null when onCreate assigns it.
     */
    private T http;
    /**
     * Paging counters for subclasses, with page starting at 1; nothing in this class changes them.
     */
    public int pageSize = 20;
    public int page = 1;
    public ImmersionBar immersionBar;
    public Context mContext;
    /**
     * Makes installScrollableContent run at most once per instance, however many times the
     * activity resumes.
     */
    private boolean transparentNavigationInstalled;
    private final GestureNavigation transparentNavigation = new GestureNavigation();
    private final OutsideTapKeyboard outsideTapKeyboard = new OutsideTapKeyboard();
    private Vibrator vibrator;

    /**
     * The default 0 is passed unchanged to installScrollableContent together with the bottom bar
     * ids.
     */
    protected int gestureNavigationFloatingControlId() {
        return 0;
    }

    /**
     * Gates both the one-time install in onPostResume and the full-screen request in setBar, so
     * overriding it changes both.
     */
    protected boolean usesTransparentGestureNavigation() {
        return false;
    }

    protected int[] gestureNavigationBottomBarIds() {
        return new int[0];
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!usesTransparentGestureNavigation()) {
            return;
        }
        // Only the first post-resume installs the content handling; later resumes fall through to
        // applyWindow alone.
        if (!transparentNavigationInstalled) {
            transparentNavigationInstalled = true;
            transparentNavigation.installScrollableContent(
                    this, gestureNavigationFloatingControlId(), gestureNavigationBottomBarIds());
        }
        // Runs on every post-resume, not just the first, so the window settings are applied again
        // each time.
        transparentNavigation.applyWindow(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lets the helper see every touch before normal dispatch, including touches a child view
        // later consumes.
        outsideTapKeyboard.beforeDispatch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    public void zhendong() {
        // vibrator is assigned in onCreate, so this must not be called before then; it vibrates
        // for 50 ms.
        vibrator.vibrate(50);
    }

    /**
     * Returns a single-entry raw map whose "vip" value is FastJsonUtil.getInt applied to the given
     * string with field name "vip".
     */
    public static HashMap getHasMap(String key) {
        HashMap hashMap = new HashMap();
        hashMap.put("vip", FastJsonUtil.getInt(key, "vip"));
        return hashMap;
    }

    public void setBili(RelativeLayout relativeLayout) {
        // The cast requires the layout's parent to be a RelativeLayout, otherwise a
        // ClassCastException is thrown; e.g. a 1080 px wide screen gives height 1080 * 9 / 16 =
        // 607.5, truncated to 607.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) relativeLayout
                .getLayoutParams();//获取控件当前的布局参数
        linearParams.width = (int) DensityUtils.getWidthInPx(this);//宽度设为屏幕宽度
        linearParams.height = (int) (linearParams.width * 9f / 16f);//宽高比16:9
        relativeLayout.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
    }

    public void setBili(LinearLayout linearLayout) {
        // Same sizing as the RelativeLayout overload, but the layout's parent must be a
        // LinearLayout for this cast to succeed.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.
                getLayoutParams();//获取控件当前的布局参数
        linearParams.width = (int) DensityUtils.getWidthInPx(this);//宽度设为屏幕宽度
        linearParams.height = (int) (linearParams.width * 9f / 16f);//宽高比16:9
        linearLayout.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView because Window.requestFeature is rejected
        // once content has been added.
        rotatWindow();
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//获取系统震动服务
        initBase();
        mContext = this;
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requires a @Subscribe method, which onEvent provides; the matching unregister is in
        // onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Bar setup runs before setContentView, and the ImmersionBar setup comes before the
        // application's systemVersion call.
        if (isImmersionBar()) setBar();
        if (isBarColor()) initBar();
        // Must come before ButterKnife.bind, which looks up views in the inflated layout.
        setContentView(initContentView());
        // initBundle is skipped entirely when the intent has no extras, so subclasses must handle
        // their fields staying unset.
        if (getIntent().getExtras() != null)
            initBundle(getIntent().getExtras());
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this, false);
        // Assigned after binding but before initView, initData and initListener, so those hooks
        // can use getHttp.
        http = initHttp();
        initView();
        initData();
        initListener();
    }

    private void setBar() {
        // Full screen only when the subclass opts in and GestureNavigation reports support;
        // keyboardEnable is applied in every case.
        boolean fullScreen = usesTransparentGestureNavigation() && GestureNavigation.isSupported();
        immersionBar = ImmersionBar.with(this);
        if (fullScreen) {
            immersionBar.fullScreen(true);
        }
        immersionBar.keyboardEnable(true).init();
    }

    public void showLoading() {
        // Rebuilds the dialog if it is missing, so this can be called before or after onCreate has
        // created it.
        if (null == loadingDialog)
            loadingDialog = new LoadingDialog(this, false);
        // Any exception from show or setMessage is printed and swallowed, so a failed display does
        // not reach the caller; the message is set after show.
        try {
            loadingDialog.show();
            loadingDialog.setMessage("请稍后...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        if (null != loadingDialog)
            loadingDialog.dismiss();
    }

    protected void initBase() {
    }

    /**
     * Layout resource id that onCreate passes to setContentView.
     */
    protected abstract int initContentView();

    protected void initBundle(Bundle extras) {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    private void initBar() {
        // Delegates to the application singleton; onCreate calls it only when isBarColor returns
        // true.
        ITopicApplication.getInstance().systemVersion(this);
    }

    protected boolean isBarColor() {
        return false;
    }

    protected boolean isImmersionBar() {
        return false;
    }


    /**
     * The default hands back the current field, which is null at that point, so subclasses needing
     * an http object must override this.
     */
    protected T initHttp() {
        return http;

    }

    public T getHttp() {
        return http;

    }

    /**
     * 是否启用转场动画
     */
    protected boolean isRotatWindow() {
        return false;
    }

    protected void rotatWindow() {
        // Called from onCreate before super.onCreate; both enter and exit transitions use Explode
        // only when isRotatWindow returns true.
        if (isRotatWindow()) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }

    }

    public void startActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class cls, Bundle extras) {
        startActivity(new Intent(this, cls).putExtras(extras));
    }


    public void startActivity(Class cls, Bundle extras, int requestCode) {
        // The class, a fixed action and the extras go into the intent; the result comes back
        // under requestCode.
        Intent intent = new Intent(this, cls).setAction("android.intent.action.SINGLE_INSTANCE_SHARE").putExtras(extras);
        startActivityForResult(intent, requestCode);

    }

    public String getUserID() {
        UserBean bean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        // Returns "" when no user is stored; otherwise the bean's own value, which may itself be
        // null, hence the null checks in checkLogined and isLogined.
        return bean == null ? "" : bean.getUserid();
    }

    public String getOpenId() {
        UserBean bean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getOpenid();
    }

    public String getWXname() {
        UserBean bean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getWxname();
    }


    public void setOpenId(String openid) {
        UserBean bean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        // Does nothing when no user is stored; otherwise updates the shared bean and stores it
        // through the user manager.
        if (bean != null) {
            bean.setOpenid(openid);
            getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(bean);
        }
    }

    public String getUserName() {
        UserBean bean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getName();
    }

    public String getAvater() {
        UserBean bean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getAvatar();
    }

    public String getPhone() {
        UserBean bean = ((ITopicApplication) getApplication()).getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getMobile();
    }

    /**
     * 吐丝
     *
     * @param msg
     */
    public void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * 设置titleView
     * 标题所有内容不带状态栏
     *
     * @param view
     * @param str
     */
    public void setTitle(TitleView view, String str) {
        // Title on the background colour with immersion off and the top-line flag set.
        view.build(new TitleView.Builder()
                .setTitleStr(str).setTitleBackgound(R.color.background_color)
                .setImmersionBar(false)
                .setTopLineGons(true)
        ).refreshUI();
    }

    public void setBackTitle(TitleView view, String str) {
        view.build(new TitleView.Builder()
                .setTitleStr(str).setTitleBackgound(R.color.white_color)
                .setImmersionBar(true)
                .setBackImg(R.drawable.back_chevron)
                .setTopLineGons(false)
        ).refreshUI();
    }

    /**
     * isShowBar sets the immersion flag directly and the top-line flag to its inverse, so exactly
     * one of the two is on.
     */
    public void setBackTitle(TitleView view, String str, boolean isShowBar) {
        view.build(new TitleView.Builder()
                .setTitleStr(str).setTitleBackgound(R.color.white_color)
                .setImmersionBar(isShowBar)
                .setBackImg(R.drawable.back_chevron)
                .setTopLineGons(!isShowBar)
        ).refreshUI();
    }

    /**
     * topview 修改样式
     */
    public void setTitle(TitleView view) {
        view.build(new TitleView.Builder()
                .setTitleBar(false)
                .setImmersionBar(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    /**
     * 标题所有内容不带状态栏
     *
     * @param view
     * @param str
     * @param color   TitleView 背景色
     */
    public void setTitle(TitleView view, String str, int color) {
        view.build(new TitleView.Builder().setTitleStr(str).setTitleBackgound(color).setImmersionBar(false).setTopLineGons(true))
                .refreshUI();
    }

    /**
     * 设置title view
     *
     * @param titleView
     * @param str       如果是null就不显示文字
     * @param color     背景颜色
     * @param isBack    是否显示返回图标
     */
    public void setTitle(TitleView titleView, String str, int color, boolean isBack) {
        titleView.build(new TitleView.Builder().setTitleStr(str).setBackGons(isBack).setTitleBackgound(color)
                .setBackImg(R.drawable.back_chevron).setImmersionBar(true).setTopLineGons(false)
                .setBottomLineGons(true)
        ).refreshUI();
    }

    /**
     * 自定义标题栏
     *
     * @param titleView
     * @param str       如果是null就不显示文字
     * @param color     背景颜色
     * @param resources 背景图片
     * @param isBack    是否显示返回图标
     */
    public void setTpTitle(TitleView titleView, String str, int color, int textcolor,
                           boolean isBack, boolean resources, int backIcon) {
        // resources turns on the background-resource flag; back icon, text colour and background
        // colour come from the caller.
        titleView.build(new TitleView.Builder().setTitleStr(str).setBackGons(isBack)
                .setTitleTextColor(textcolor)
                .setTitleBackgound(color).setTitleBackGroundResources(resources)
                .setBackImg(backIcon)
                .setImmersionBar(true)
                .setBottomLineGons(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    /**
     * 自定义标题栏
     *
     * @param titleView
     * @param str       如果是null就不显示文字
     * @param color     背景颜色
     * @param resources 背景图片
     * @param isBack    是否显示返回图标
     */
    public void setTpTitle(TitleView titleView, String str, int color, int textcolor,
                           boolean isBack, boolean resources, int backIcon,
                           String rightStr, int rightTextColor) {
        titleView.build(new TitleView.Builder().setTitleStr(str).setBackGons(isBack)
                .setTitleTextColor(textcolor)
                .setTitleBackgound(color).setTitleBackGroundResources(resources)
                .setBackImg(backIcon)
                .setRightStr(rightStr)
                .setRigthTextColor(rightTextColor)
                .setImmersionBar(true)
                .setBottomLineGons(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    public boolean checkLogined() {
        // When the user id is "" or null, opens the login screen (second argument true) and
        // returns false; otherwise returns true with no navigation.
        if ("".equals(getUserID()) || null == getUserID()) {
            LoginNavigation.openLogin(this, true);
            return false;
        }
        return true;
    }

    public boolean isLogined() {
        // Same test as checkLogined, but it never opens the login screen.
        return !"".equals(getUserID()) && getUserID() != null;
    }

    public ITopicApplication getITopicApplication() {
        return ITopicApplication.getInstance();
    }

    public void showErrorToast() {
        // Routed through showFailTips, so overriding that method also changes this message.
        showFailTips("无法连接到网络\n请稍后再试");
    }

    public void showFailTips(String tips) {
        ToastUtil.showToast(tips);
    }

    public void showSuccessTips(String tips) {
        ToastUtil.showToast(tips);
    }

    public void setTitle(TitleView view, String str, int color, boolean isBack, int rightIcon) {
        view.build(new TitleView.Builder().setTitleStr(str).setBackGons(isBack)
                .setTitleBackgound(color)
                .setBackImg(R.drawable.back_chevron)
                .setRightImg(rightIcon).setImmersionBar(true).setTopLineGons(false)
        ).refreshUI();
    }

    public void setTitle(TitleView view, String str, int color, boolean isBack, String rightStr, int rightTextColor) {
        view.build(new TitleView.Builder()
                .setTitleStr(str).setBackGons(isBack)
                .setTitleBackgound(color)
                .setBackImg(R.drawable.back_chevron)
                .setRightStr(rightStr)
                .setRigthTextColor(rightTextColor)
                .setImmersionBar(true)
                .setTopLineGons(false)
        ).refreshUI();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription made in onCreate; the keyboard is hidden while the
        // window still exists, before super.onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (immersionBar != null) immersionBar.destroy();
        hideSoftKeyboard();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; every EventMassage posted anywhere reaches each registered
     * activity, so subclasses must filter by message in initEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMassage massage) {
        initEvent(massage);
    }

    /**
     * 事件获取
     */
    protected void initEvent(EventMassage massage) {
    }

    public void sendMassage(String massage) {
        EventMassage eventMassage = new EventMassage();
        eventMassage.setMassage(massage);
        // Because this activity is registered, its own onEvent also receives the posted message.
        org.greenrobot.eventbus.EventBus.getDefault().post(eventMassage);
    }

    /**
     * 内容传递
     *
     * @param massage
     * @param t
     * @param <T>
     */
    public <T> void sendMassage(String massage, T t) {
        EventMassage eventMassage = new EventMassage();
        eventMassage.setMassage(massage);
        eventMassage.setData(t);
        org.greenrobot.eventbus.EventBus.getDefault().post(eventMassage);
    }

    protected void hideSoftKeyboard() {
        // Skips the call when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, and
        // also when no view has focus, since the window token comes from that view.
        if (getWindow().getAttributes()
                .softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void BackButtonListener() {
        // The current layout must contain a view with id back, otherwise findViewById returns null
        // and this throws.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard() {
        // Uses the decor view's window token, so no focused view is needed.
        hideKeyboard(getWindow().getDecorView());
    }

    public void showKeyboard(EditText et) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public void jumpToHisInfoActivity(String userId, String name, String avatar) {
        // The target reads the user's data from the extras hisAvatar, hisUserId and hisName.
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("hisAvatar", avatar);
        intent.putExtra("hisUserId", userId);
        intent.putExtra("hisName", name);
        startActivity(intent);
    }
}
