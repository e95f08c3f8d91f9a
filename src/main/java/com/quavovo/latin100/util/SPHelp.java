/*
 * Static shortcuts over the SPUtils preference singleton. Reads fall back to fixed defaults: an
 * empty string, 0, 0L, or the caller's flag for booleans. Lists, objects and floats are stored as
 * JSON text through FastJsonUtil under a single string key. The list helpers therefore read the
 * whole list, change it in memory and write it back.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SPHelp {

    public static String getString(String key, Context con) {
        return SPUtils.getInstance(con).getString(key, "");
    }

    public static int getInt(String key, Context con) {
        return SPUtils.getInstance(con).getInt(key, 0);
    }

    public static boolean getBoolean(String key, Context con, boolean flag) {

        return SPUtils.getInstance(con).getBoolean(key, flag);
    }

    public static Long getLong(String key, Context con) {
        return SPUtils.getInstance(con).getLong(key, 0);
    }

    public static void putString(String key, Context con, String value) {
        SPUtils.getInstance(con).putString(key, value);
    }

    public static void putInt(String key, Context con, int value) {
        SPUtils.getInstance(con).putInt(key, value);
    }

    public static void putBoolean(String key, Context con, boolean value) {
        SPUtils.getInstance(con).putBoolean(key, value);
    }

    public static void putLong(String key, Context con, Long value) {
        SPUtils.getInstance(con).putLong(key, value);
    }

    public static<T> List<T> getList(String key, Context con, Class<T> t){
        String result = getString(key, con);
        // A missing key reads as "", which yields a new empty list instead of being parsed.
        if (TextUtils.isEmpty(result)){
            return new ArrayList<>();
        }else {
            return FastJsonUtil.getList(result, t);
        }
    }

    public static<T> void putList(String key, Context con, List<T> t){
        putString(key,con,FastJsonUtil.toJSONString(t));
    }

    /**
     * Drops duplicates by equals and hashCode, keeping the first occurrence, and returns the
     * result without writing it back to storage.
     */
    public static <T>List<T> removeRepeat(String key, Context con, Class<T> t){
        List<T> list = getList(key,con,t);
        Set set = new LinkedHashSet();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return -1;
            }
        });
        return list;
    }

    /**
     * Appends even if an equal element is already stored, then rewrites the whole JSON string.
     */
    public static<T> void putListT(String key, Context con, T t, Class<T> t1){
        //添加到列表中
        List<T> list = getList(key,con,t1);
        if (list!=null){
            list.add(t);
            putString(key,con,FastJsonUtil.toJSONString(list));
        }
    }

    public static<T> void removeListT(String key, Context con, T t, Class<T> t1){
        List<T> list = getList(key,con,t1);
        if (list!=null){
            // Only the first element equal to t is removed, and the list is written back even when
            // nothing matched.
            for (int i=0; i<list.size(); i++){
                if (t.equals(list.get(i))){
                    list.remove(i);
                    break;
                }
            }
            putList(key,con,list);
        }
    }

    public static <T> void putT(String key, Context con, T t){
        putString(key,con, FastJsonUtil.toJSONString(t));
    }

    /**
     * Stores the JSON form of t, so a float 1.5f is saved as "1.5", which getFloat parses back.
     */
    public static <T> void putFloat(String key, Context con, T t){
        putString(key,con, FastJsonUtil.toJSONString(t));
    }

    public static  float getFloat(String key, Context con, float defaultvalue){
        // The stored text must parse as a float, or Float.parseFloat throws NumberFormatException;
        // an absent key returns defaultvalue.
        if (!getString(key,con).isEmpty()){
            return Float.parseFloat(getString(key, con));
        }
        return defaultvalue;
    }

    public static <T> T getT(String key, Context con, Class<T> t){
        String result = getString(key, con);
        return FastJsonUtil.getObject(result, t);
    }

    public static void remove(Context con, String str) {
        SPUtils.getInstance(con).remove(str);
    }

    public static void removeAll(Context con) {
        SPUtils.getInstance(con).removeAll();
    }




}
