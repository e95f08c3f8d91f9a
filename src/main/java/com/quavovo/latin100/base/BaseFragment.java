/*
 * Gives fragments a shared setup order in onCreateView: context, service and hook setup, then
 * arguments, the http object, layout inflation, view binding, and the view, data and listener
 * hooks, followed by the K hooks from onViewCreated. A ViewRequestLifecycle generation counter,
 * started when the view is created and ended when it is destroyed, lets asynchronous callbacks
 * check that the view they were started for still exists. Lazy loading calls onVisibleData once,
 * the first time the root view exists while the visible hint is true; every other evaluation calls
 * onUnVisible. EventBus registration follows onStart and onStop.
 */
package com.quavovo.latin100.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mob.tools.utils.DH;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.LoginNavigation;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.ViewRequestLifecycle;
import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<T> extends Fragment {
    protected Context mContext;
    private View view = null;
    private final ViewRequestLifecycle viewRequests = new ViewRequestLifecycle();
    private boolean isRootView = false;
    /**
     * Never reset in this class, so onVisibleData runs at most once per fragment instance, even
     * when the view is recreated.
     */
    private boolean isFirstData = false;
    private boolean isVisibleToUser = false;
    Unbinder unbinder;
    private T http;
    public int page = 1;
    private Vibrator vibrator;

    public void zhendong() {
        vibrator.vibrate(50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // Uses getActivity(), which is attached by the time onCreateView runs.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);//获取系统震动服务
        initBase();
        initContext();
        Bundle bundle = getArguments();
        if (bundle != null)
            initBundle(bundle);
        http = initHttp();
        // Inflated with a null parent; the container argument is not used.
        view = View.inflate(getContext(), setContentView(), null);
        // Starts a new request generation; onDestroyView ends it, so checks for an older
        // generation then fail.
        viewRequests.beginView();
        isRootView = true;
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData();
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The K hooks run after onCreateView has returned and after initListener.
        initKView();
        initKData();
        initKListener();
    }

    public void initKView() {

    }


    public void initKData() {

    }

    public void initKListener() {

    }

    /**
     * Capture this before starting an asynchronous request and pass it to isViewRequestCurrent
     * when the result arrives.
     */
    public final int getViewRequestGeneration() {
        return viewRequests.getGeneration();
    }

    public final boolean isViewRequestCurrent(int generation) {
        Activity activity = getActivity();
        // True only when the generation still matches and the fragment is added, has a view and is
        // attached to an activity that is neither finishing nor destroyed.
        return viewRequests.isCurrent(generation)
                && isAdded()
                && getView() != null
                && activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    protected void initBase() {

    }

    protected void initContext() {

    }

    protected abstract int setContentView();

    protected void initBundle(Bundle extras) {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    public String getUserName() {
        UserBean bean = ((ITopicApplication) DH.SyncMtd.getApplication()).getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getName();
    }


    public String getAvater() {
        UserBean bean = ((ITopicApplication) DH.SyncMtd.getApplication()).getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getAvatar();
    }

    public String getPhone() {
        UserBean bean = ((ITopicApplication) DH.SyncMtd.getApplication()).getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getMobile();
    }


    protected T initHttp() {
        return http;
    }

    public T getHttp() {
        return http;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Evaluates lazy loading again here, covering a visible hint that was set before the root
        // view existed.
        initLjzData();
    }

    public void toast(String s) {
        // Skips null or empty text, and skips entirely when the fragment has no context.
        if (null != s && !s.equals("") && null != getContext())
            ToastUtil.showToast(s);
    }

    public void toast(String s, int length) {
        // length is not used; it behaves like toast(String).
        if (null != s && !s.equals("") && null != getContext() && !s.equals(""))
            ToastUtil.showToast(s);
    }

    @Override
    public void onDestroyView() {
        // Ends the generation first so that callbacks still in flight see their view as gone.
        viewRequests.endView();
        isRootView = false;
        if (view != null) {
            // Detaches the view from its parent container.
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        }
        // unbinder is assigned in onCreateView, so this relies on that having run.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onStop() {
        super.onStop();
        // Unregistered while stopped, so events posted in that time are not delivered to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        initLjzData();
    }

    protected void onVisibleData() {
    }

    protected void onUnVisible() {
    }

    private void initLjzData() {
        // For example, if the hint becomes true before the view exists, the first call goes to
        // onUnVisible, and the call from onActivityCreated then loads; after the first load, every
        // call, including visible ones, goes to onUnVisible.
        if (isRootView && !isFirstData && isVisibleToUser) {
            isFirstData = true;
            onVisibleData();
        } else
            onUnVisible();

    }

    public void startXActivity(Context context, Class<?> cls) {
        // Starts from the given context, while startStandard starts through the fragment's own
        // startActivity.
        context.startActivity(new Intent(context, cls));
    }

    public void startXActivity(Context context, Class<?> cls, Bundle extras) {
        context.startActivity(new Intent(context, cls).putExtras(extras));
    }

    public void startStandard(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMassage massage) {
        onMyEvent(massage);
    }

    protected void onMyEvent(EventMassage massage) {
    }

    public void sendMassage(String massage) {
        EventMassage eventMassage = new EventMassage();
        eventMassage.setMassage(massage);
        EventBus.getDefault().post(eventMassage);
    }

    /**
     * 内容传递
     *
     * @param massage
     * @param msg
     * @param <T>
     */
    public <T> void sendMassage(String massage, T msg) {
        EventMassage eventMassage = new EventMassage();
        eventMassage.setMassage(massage);
        eventMassage.setData(msg);
        EventBus.getDefault().post(eventMassage);
    }


    public <V extends View> V findViewById(int id) {
        // Searches the cached root view; that field is not cleared in onDestroyView, so it returns
        // null only before the first onCreateView.
        return view == null ? null : view.findViewById(id);
    }

    public void setTitle(TitleView view, String str, int color, boolean isBack) {

        view.build(new TitleView.Builder().setTitleStr(str).setBackGons(isBack)
                .setBottomLineGons(true)
                .setTitleTextColor(R.color.white_color)
                .setTitleBackgound(color).setImmersionBar(true).setTopLineGons(false)
        ).refreshUI();

    }

    public void setTitle(TitleView view, String str, int color, int color1, boolean isBack) {

        // color sets the title text and color1 the background, with the bottom-line flag off.
        view.build(new TitleView.Builder().setTitleStr(str).setBackGons(isBack)
                .setBottomLineGons(false)
                .setTitleTextColor(color)
                .setTitleBackgound(color1).setImmersionBar(true).setTopLineGons(false)
        ).refreshUI();

    }

    public void setTitle(TitleView view, String str, int color, int color1, boolean isBack, boolean isBar) {

        // isBar sets the immersion flag directly and the top-line flag to its inverse.
        view.build(new TitleView.Builder().setTitleStr(str).setBackGons(isBack)
                .setBottomLineGons(false)
                .setTitleTextColor(color)
                .setTitleBackgound(color1).setImmersionBar(isBar).setTopLineGons(!isBar)
        ).refreshUI();

    }

    public void setTitle1(TitleView view, String str, int color, int color1, boolean isBack) {

        // The back flag is always false; isBack drives the immersion flag and, inverted, the
        // top-line flag.
        view.build(new TitleView.Builder().setTitleStr(str).setBackGons(false)
                .setBottomLineGons(false).setBackImg(R.drawable.navigationbar_search)
                .setTitleTextColor(color)
                .setTitleBackgound(color1).setImmersionBar(isBack).setTopLineGons(!isBack)
        ).refreshUI();
    }

    public void setTitle1(TitleView view, String str, int color, int size, int color1, int color2, boolean isBack) {
        // The title uses color and size over the color2 background; isBack drives immersion and,
        // inverted, the top-line flag.
        view.build(new TitleView.Builder().setTitleStr(str).setBackGons(false)
                .setBottomLineGons(false).setBackImg(R.drawable.navigationbar_search)
                .setTitleTextColor(color).setTitleBackgound(color2).setTitleTextSize(size).setImmersionBar(isBack).setTopLineGons(!isBack)).refreshUI();

    }


    public void setTitle(TitleView view, String str, int color, boolean isBack, String rightStr, boolean isBlod, int rightTextColor, int textSize) {
        view.build(new TitleView.Builder().setTitleStr(str).setBackGons(isBack)
                .setBottomLineGons(false)
                .setBackImg(R.drawable.back_chevron)
                .setTitleTextColor(com.alsabex.base.R.color.text_black)
                .setTitleBackgound(color).setImmersionBar(true)
                .setRightStr(rightStr)
                .setRightTextBold(isBlod)
                .setRigthTextColor(rightTextColor)
                .setRighTvtGons(false)
                .setRigthTextSize(textSize)
                .setTopLineGons(false)
        ).refreshUI();
    }

    public boolean isLogin() {
        // When the user id is "" or null, opens the login screen from the host activity and
        // returns false.
        if ("".equals(getUserID()) || null == getUserID()) {
            LoginNavigation.openLogin(getActivity(), true);
            return false;
        }

        return true;
    }

    public String getUserID() {
        // Reads the user through ITopicApplication.getInstance(), whereas the other user getters
        // cast DH.SyncMtd.getApplication(); "" when no user is stored.
        UserBean bean = ITopicApplication.getInstance().getMyUserBeanManager().getInstance();
        return bean == null ? "" : bean.getUserid();

    }


}
