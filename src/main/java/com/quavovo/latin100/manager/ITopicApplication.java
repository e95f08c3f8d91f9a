package com.quavovo.latin100.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import com.alsabex.base.base.SelfAppContext;
import com.alsabex.base.http.NetworkErrorHandler;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.activity.live.data.MessageModel;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.util.CrashHandler;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.MusicBallOverlay;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.VersionUpDatedDownLoadUtil;

/**
 * The application: a process-wide singleton that hands out the managers. Everything that collects
 * data or talks to outside services waits for the consent dialog (initApp); checkInit catches up
 * on a later start once consent is on record.
 */
public class ITopicApplication extends SelfAppContext {

    private static ITopicApplication instance;

    /** The live room's like count, carried between the live screens. */
    public int zanNum;
    /** The live room's chat messages, carried between the live screens. */
    private final List<MessageModel> jimList = new ArrayList<>();

    private boolean initialized;
    private MusicManager musicManager;
    private MyUserBeanManager myUserBeanManager;
    private OtherManager otherManage;
    private FaceManager faceManager;
    private PeriodManager periodManager;
    private HomeManager homeManager;
    private MyLocationManager locationManager;
    private VersionManager versionManager;
    private ChatManager chatManager;
    private AppPresenceManager appPresenceManager;

    public static ITopicApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.initialize(this);
        NetworkErrorHandler.setMessagePresenter(ToastUtil::showNetworkToast);
        myUserBeanManager = new MyUserBeanManager(this);
        musicManager = new MusicManager(this);
        otherManage = new OtherManager(this);
        faceManager = new FaceManager(this);
        periodManager = new PeriodManager(this);
        homeManager = new HomeManager(this);
        locationManager = new MyLocationManager(this);
        versionManager = new VersionManager(this);
        chatManager = new ChatManager(this);
        // Registered from the start, so the screen that asks for consent is counted as started.
        appPresenceManager = new AppPresenceManager(this);
        // The floating music ball over the app's screens.
        final MusicBallOverlay musicBall = new MusicBallOverlay();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) { appPresenceManager.onActivityStarted(); }
            @Override public void onActivityResumed(Activity activity) { musicBall.onActivityResumed(activity); }
            @Override public void onActivityPaused(Activity activity) { musicBall.onActivityPaused(activity); }
            @Override public void onActivityStopped(Activity activity) { appPresenceManager.onActivityStopped(); }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Runs once, after the user agreed to the user agreement and privacy policy.
     */
    public synchronized void initApp() {
        if (initialized) {
            return;
        }
        initialized = true;
        CrashHandler.getInstance().init(this);
        otherManage.initOther();
        VersionUpDatedDownLoadUtil.getInstance().initUtil(this);
        DownLoadFileUtil.getInstance().initOkDownload();
        // A change of account resets the VIP cache and the presence requests, as both managers ask.
        myUserBeanManager.addOnUserStateChangeListener(new MyUserBeanManager.UserStateChangeListener() {
            @Override public void onUserLogin(UserBean bean) { VipManager.getInstance().onUserChanged(bean.getUserid()); appPresenceManager.onUserChanged(); }
            @Override public void onUserInfoChanged(UserBean bean) {}
            @Override public void onUserLogout() { VipManager.getInstance().onUserChanged(""); appPresenceManager.onUserChanged(); }
        });
    }

    /**
     * Screens call this before touching anything the app set up: when consent is already on
     * record (a later start), the deferred initialisation runs now.
     */
    public void checkInit() {
        if (!initialized && com.garderio.jurisdiction.utils.Constant.Companion.getJurisdiction(this)) {
            initApp();
        }
    }

    /**
     * Lets the content draw under a transparent status bar on systems that support it; screens
     * size their own "bar" view to the status bar height.
     */
    public void systemVersion(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The signed-in user's session token, "" when nobody is signed in.
     */
    @Override
    public String getToken() {
        UserBean user = myUserBeanManager.getInstance();
        Object token = user == null || user.mallSession == null ? null : user.mallSession.get("token");
        return token == null ? "" : token.toString();
    }

    /**
     * Opens the in-app browser on the url.
     */
    public void startWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public Context getXContext() {
        return getApplicationContext();
    }

    public List<MessageModel> getJimList() {
        return jimList;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public MyUserBeanManager getMyUserBeanManager() {
        return myUserBeanManager;
    }

    public OtherManager getOtherManage() {
        return otherManage;
    }

    public MyLocationManager getLocationManager() {
        return locationManager;
    }

    public VersionManager getVersionManager() {
        return versionManager;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }

    public PeriodManager getPeriodManager() {
        return periodManager;
    }

    public FaceManager getFaceManager() {
        return faceManager;
    }
}
