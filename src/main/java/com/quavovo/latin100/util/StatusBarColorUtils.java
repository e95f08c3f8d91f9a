/*
 * Switches status bar icons between dark and light through vendor-specific window flags reached by
 * reflection. Each method returns true only when its reflective lookups and calls succeed. Any
 * exception is caught and yields false.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarColorUtils {

    /**
     * 设置状态栏黑色字体图标，
     * 适配 MIUI
     *
     * @param activity
     * @param darkmode
     * @return true:成功  false:失败
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask. Passing the flag as both sets it;
                // passing 0 with the flag as the mask clears only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
                //同时使用系统API设置
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // On API 23 and later, the platform light-status-bar flag is set as well. The
                    // light case resets all system UI flags to visible rather than clearing just
                    // that one.
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {//恢复状态栏白色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏黑色字体图标，
     * 适配 FlymeUI
     *
     * @param activity
     * @param darkmode
     * @return true:成功  false:失败
     */
    public static boolean FlymeSetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        try {

            Window window= activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null target, while the flags field
            // belongs to each LayoutParams instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The edited LayoutParams take effect only after they are written back with
            // setAttributes.
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }


}
