/*
 * Lets module code reach the running Application through a static reference that the constructor
 * fills, and offers network, version and token queries on it; subclasses only supply getToken.
 */
package com.alsabex.base.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Application base of the base module: the module's code reaches the running application through
 * getInstance(). The app's Application class extends it and supplies the session token.
 */
public abstract class SelfAppContext extends Application {

    /**
     * Null until the Application object is constructed; afterwards it holds that one object for
     * the process.
     */
    private static SelfAppContext instance;

    /**
     * Set on construction, so it is there before the subclass's onCreate runs.
     */
    public SelfAppContext() {
        instance = this;
    }

    public static SelfAppContext getInstance() {
        return instance;
    }

    /**
     * Token sent in the "token" header of ApiClient requests; "" when nobody is signed in.
     */
    public abstract String getToken();

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * versionCode of the installed package, 0 if it cannot be read.
     */
    public int getVersionCode() {
        try {
            // Flags 0 asks for no extra package details; only versionCode is read.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
