/*
 * Lazily creates one process-wide wrapper around the "SP_Sy" preferences file and exposes typed
 * getters and setters on it. Every write goes through apply(), so later reads see the new value at
 * once while the disk write happens in the background. The Context passed on the first getInstance
 * call is the one kept, and later contexts are ignored.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtils {

    private SharedPreferences sp;
    private static SPUtils mSpUtils;
    private Context context;

    //构造方法
    private SPUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("SP_Sy", Context.MODE_APPEND);
    }

    /**
     * 单例获取sp操作
     *
     * @param context
     * @return
     */
    public static SPUtils getInstance(Context context) {

        // The second null test inside the lock builds the instance once, even when several threads
        // pass the first test together.
        if (mSpUtils == null) {

            synchronized (SPUtils.class) {
                if (mSpUtils == null) {
                    mSpUtils = new SPUtils(context);
                    return mSpUtils;
                }
            }
        }
        return mSpUtils;
    }

    /**
     * 保存boolean值的方法
     *
     * @param key   保存的key
     * @param value 保存的value
     */
    public void putBoolean(String key, Boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }


    /**
     * 获取保存boolean的方法
     *
     * @param key          获取的key
     * @param defaultvalue 获取value的缺省值
     * @return 返回该key对应的value值
     */
    public boolean getBoolean(String key, Boolean defaultvalue) {
        return sp.getBoolean(key, defaultvalue);
    }

    //保存String
    public void putString(String key, String value) {
        // A null key is ignored and nothing is written.
        if (key == null) {
            return;
        }
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultvalue) {
        return sp.getString(key, defaultvalue);
    }

    //保存int
    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultvalue) {
        return sp.getInt(key, defaultvalue);
    }

    public long getLong(String key, long defaultvalue) {
        return sp.getLong(key, defaultvalue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    //获取所有的sharepreference中数据
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    //清除特定的key对应内容
    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    //清除所有的内容
    public void removeAll() {
        // Clears every key in this preferences file, including the values SPHelp stores through
        // it.
        sp.edit().clear().apply();
    }

}
