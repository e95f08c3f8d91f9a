/*
 * Stand-in for MobSDK (MobTech) tools: DH.SyncMtd.getApplication(), which this app uses as its
 * application-context getter. It returns the running Application, read from
 * android.app.ActivityThread.currentApplication().
 */
package com.mob.tools.utils;

import android.app.Application;

public class DH {

    public static class SyncMtd {

        public static Application getApplication() {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                return (Application) activityThread.getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no running Application", e);
            }
        }
    }
}
