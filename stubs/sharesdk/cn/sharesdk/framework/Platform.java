/*
 * Stand-in for ShareSDK (MobTech): one share / sign-in platform. No share or sign-in service can
 * be reached here, so share(...) and showUser(...) report what a user cancelling would
 * (PlatformActionListener.onCancel), unless a test has handed ShareSDK a result for this platform
 * with ShareSDK.setNextResult(...). Callbacks arrive on the main thread after the call returns.
 * Only the members this app calls.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;

    /** Action code reported for showUser (the app compares it with 8). */
    private static final int ACTION_USER_INFOR = 8;
    /** Action code reported for share. */
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Drops the stored authorisation. */
    public void removeAccount(boolean removeCookie) {
        // The removeCookie argument is ignored here; in ShareSDK, true also clears the platform's
        // web sign-in cookies.
        db.clear();
    }

    /** true turns single sign-on through the platform's own client off. */
    public void SSOSetting(boolean disable) {
        // The flag is only stored here and read nowhere, so it changes nothing in this stub.
        ssoDisabled = disable;
    }

    /** Authorises and fetches the user's profile; account null means the signed-in user. */
    public void showUser(String account) {
        // The account argument is ignored here: any test result is stored as the signed-in user.
        final ShareSDK.Result result = ShareSDK.takeNextResult(name);
        if (result != null) {
            db.store(result.userId, result.data);
        }
        deliver(ACTION_USER_INFOR, result);
    }

    public void share(ShareParams params) {
        deliver(ACTION_SHARE, ShareSDK.takeNextResult(name));
    }

    private void deliver(final int action, final ShareSDK.Result result) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        // onError is never called in this stub, unlike ShareSDK, which reports failed shares and
        // sign-ins through it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    target.onCancel(Platform.this, action);
                } else {
                    target.onComplete(Platform.this, action, new HashMap<>(result.data));
                }
            }
        });
    }

    /** What to share; the values are only carried, as no share service exists here. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private Bitmap imageData;
        private String site;
        private String siteUrl;
        private String url;

        public ShareParams() {
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
