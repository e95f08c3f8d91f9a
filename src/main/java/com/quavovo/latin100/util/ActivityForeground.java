/*
 * Answers whether an activity is in front, from its lifecycle state when it has one and otherwise
 * from the activity manager's top task.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

/**
 * Tells whether an activity is the one the user currently sees.
 */
public class ActivityForeground {

    /**
     * True while the activity is resumed. For an activity without a lifecycle it is true when the
     * activity is at the top of the app's foremost task.
     */
    public static boolean isForeground(Activity activity) {
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for the foremost task only.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // Compares class names, so any instance of the same activity class on top counts, and an
        // empty or missing task list gives false.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().equals(activity.getClass().getName());
    }
}
