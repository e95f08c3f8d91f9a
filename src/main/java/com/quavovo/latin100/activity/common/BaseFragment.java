/*
 * Gives fragments the user, login, toast, title and back-button helpers of their host screens,
 * plus opt-in EventBus delivery. The user helpers read the current user from the user manager of
 * ITopicApplication on every call, so they reflect the latest login. setTitleName and
 * BackButtonListener look up views through getView, so they work only after the fragment's view
 * exists. Events reach onEvent only between register and noRegister, and onEvent passes them on to
 * onMyEvent.
 */
package com.quavovo.latin100.activity.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.layout.LoadingDialog;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.LoginNavigation;
import com.quavovo.latin100.util.ToastUtil;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment twin of {@link BaseActivity}: the same user, login, tip and progress helpers, working
 * on the host activity. Subclasses build their own views; EventBus registration is left to the
 * subclass (register / noRegister).
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until initProgressDialog is called.
     */
    public LoadingDialog progress;

    /**
     * 我的LatinApplication
     */
    public ITopicApplication getITopicApplication() {
        return ITopicApplication.getInstance();
    }

    /**
     * The host activity; every screen hosting these fragments is an activity.common.BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        // Returns null while the fragment is detached, and the cast fails for a host that is not a
        // BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * 获取用户id; "" when no user is stored.
     */
    public String getUserID() {
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        return userBean == null ? "" : userBean.getUserid();
    }

    public boolean checkLogined() {
        // Same rule as the activity: an empty or null id opens the login screen and returns false.
        if ("".equals(getUserID()) || getUserID() == null) {
            LoginNavigation.openLogin(getActivity(), true);
            return false;
        } else
            return true;
    }

    public void initProgressDialog() {
        // The dialog is created but not shown here.
        progress = new LoadingDialog(getActivity(), true);
    }

    public void showErrorToast(String msg) {
        // Error and success tips use the same plain toast.
        ToastUtil.showToast(msg);
    }

    public void showSuccessTips(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Sets the title bar text of this fragment's own layout.
     */
    public void setTitleName(String name) {
        // getView is null until onCreateView has returned a view, so this must not run before
        // then.
        TextView titleTV = getView().findViewById(R.id.title);
        titleTV.setText(name);
    }

    /**
     * The back view of this fragment's layout hides the keyboard and closes the host activity.
     */
    public void BackButtonListener() {
        getView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Activity activity = getActivity();
                // The keyboard is hidden through the decor view's window token before the activity
                // finishes.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                activity.finish();
            }
        });
    }

    public void register() {
        // The check makes repeated calls harmless, since EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void noRegister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMassage massage) {
        // The subscription lives here, so subclasses override onMyEvent, which needs no
        // annotation.
        onMyEvent(massage);
    }

    protected void onMyEvent(EventMassage massage) {
    }
}
