/*
 * Keeps one process-wide stack of weak references to activities so screens can be found by class,
 * finished singly, or all finished before the process is killed. addActivity creates the stack on
 * first use and the other methods read it directly, so they expect that call to come first. Weak
 * references let finished activities be collected, and the kill methods prune cleared entries as
 * they walk. Matching is by activity instance or by exact runtime class.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * 单例，存放activity的堆栈
 *  包含创建堆栈，出栈，进栈，判断是否存在mainActivity，退出activity等方法
 */
public class ActivityStackManager {
    /**
     * Index 0 is the bottom and the last element is the top.
     */
    private Stack<WeakReference<Activity>> mActivityStack;
    private static ActivityStackManager activityStackManager = new ActivityStackManager();

    private ActivityStackManager() {
    }

    /**
     * 单一实例
     */
    public static ActivityStackManager getInstance() {
        if (activityStackManager == null) {
            activityStackManager = new ActivityStackManager();
        }
        return activityStackManager;
    }

    /**
     * 获取堆栈的大小
     *
     * @return int类型的堆栈的大小
     */
    public int stackSize() {
        return mActivityStack.size();
    }

    /**
     * 获取目前的堆栈
     *
     * @return 返回stack
     */
    public Stack<WeakReference<Activity>> getStack() {
        return mActivityStack;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(WeakReference<Activity> activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        if (activity != null) {
            // Appends at the end, which is the top read by getTopActivity; duplicates are not
            // checked, so the same reference can be pushed twice.
            mActivityStack.add(activity);
        }
    }

    /**
     * 删除引用
     *
     */
    public void removeActivity(WeakReference<Activity> activityWeakReference) {
        if (mActivityStack != null){
            // WeakReference does not override equals, so this removes only the first occurrence of
            // this exact reference object, not a different reference to the same activity.
            mActivityStack.remove(activityWeakReference);
        }
    }

    /**
     * 获取堆栈的顶部Activity
     */
    public Activity getTopActivity() {
        // Gives null when the top entry has been cleared; on an empty stack lastElement throws
        // NoSuchElementException.
        if (mActivityStack.lastElement().get() == null){
            return null;
        }
        return mActivityStack.lastElement().get();
    }


    public Activity getActivityByClass(Class<?> clazz) {
        Activity activity = null;
        // Scans bottom to top, returning the oldest live activity whose class equals clazz
        // exactly; subclasses never match, and null means none did.
        for (WeakReference<Activity> activityEntry : mActivityStack) {
            if (activityEntry != null){
                if (activityEntry.get() != null && activityEntry.get().getClass().equals(clazz)) {
                    activity = activityEntry.get();
                    break;
                }
            }
        }
        return activity;
    }

    /**
     * 结束顶部Activity（功能和出栈相同）
     */
    public void killTopActivity() {
        try {
            // On an empty stack lastElement throws and the catch makes this a no-op.
            killActivity(mActivityStack.lastElement());
        } catch (Exception e) {

        }
    }

    /**
     * 结束指定的Activity
     */
    public void killActivity(WeakReference<Activity> weakReference) {
        try {
            Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator();
            while (iterator.hasNext()){
                WeakReference<Activity> iteratorWeakReference = iterator.next();
                // Cleared entries met before the match are pruned on the way.
                if (iteratorWeakReference.get() == null){
                    iterator.remove();
                    continue;
                }
                // Matches by activity instance, so only the instance passed in is finished. If the
                // passed reference is already cleared, no live entry matches.
                if (iteratorWeakReference.get() == weakReference.get())
                {
                    // Removed before finish is called; the break stops at the first matching
                    // instance.
                    iterator.remove();
                    iteratorWeakReference.get().finish();
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void killActivity(Class<?> cls) {
        try {
            // Finishes only the oldest live instance of exactly cls, pruning cleared entries below
            // it.
            ListIterator<WeakReference<Activity>> iterator = mActivityStack.listIterator();
            while (iterator.hasNext()){
                Activity activity = iterator.next().get();
                if (activity == null){
                    iterator.remove();
                    continue;
                }
                if (activity.getClass() == cls) {
                    iterator.remove();
                    if (activity  != null) {

                        activity.finish();
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 结束所有Activity 结束应用
     */
    public void killAllActivity() {
        try {
            // Each entry is finished if still alive and removed either way.
            ListIterator<WeakReference<Activity>> iterator = mActivityStack.listIterator();
            while (iterator.hasNext()){
                Activity activity = iterator.next().get();
                if (activity != null){
                    activity.finish();
                }
                iterator.remove();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 结束除了某个Activity的所有Activity
     */
    public void killAllActivityExceptOne(Class cls) {
        try {
            // killActivity removes elements from this same stack, so the scan runs from the top
            // down and removal does not shift the entries still to be visited.
            for (int i = mActivityStack.size() - 1; i >= 0; i--) {
                // Example: stack [A1, B, A2] with cls A: i=2 keeps A2, i=1 finishes B, i=0 keeps
                // A1; cleared references are also passed to killActivity.
                WeakReference<Activity> weakReference = mActivityStack.get(i);
                if (weakReference.get() == null || !weakReference.get().getClass().equals(cls)) {
                    killActivity(weakReference);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 结束所有的Activity，并杀掉进程
     */
    public void AppExit(Context context) {
        killAllActivity();
        // finish only schedules closing, so killing the process right after may end it before
        // those activities' destroy callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 检查主界面是否被销毁
     */
    public boolean isExistMainActivity(Context context,
                                       Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // resolveActivity returns null when no installed activity matches the intent, and the
        // result then stays false.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 10 tasks and compares each one's base activity, so true means cls is
            // the root of a task.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获取最近开启的10个activity的信息
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break; // 跳出循环，优化效率
                }
            }
        }
        return flag;
    }
}
