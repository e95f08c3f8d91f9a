/*
 * Static helpers that keep small user settings in shared preferences. Search keywords are stored
 * as a JSON list of strings under "keywords" through this package's Preference. Each keyword
 * change reads the whole list, edits it and writes it all back. "beikui" is a string setting, and
 * "iskai" is a boolean setting read and written through SPUtils with the com.alsabex.base context.
 */
package com.quavovo.latin100.base;

import com.qiniu.android.utils.StringUtils;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.Preference;
import com.quavovo.latin100.util.SPUtils;
import com.quavovo.latin100.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Storage {

    public static void ClearKeyword() {
        Preference.saveStringPreferences(Utils.getContext(), "keywords", "");
    }

    public static void saveKeyword(String keyword) {
        // Null or empty keywords are ignored. Duplicates are skipped, so the list keeps
        // first-insertion order.
        if (StringUtils.isNullOrEmpty(keyword)) return;
        List<String> list = Getkeywords();
        if (list.contains(keyword)) return;
        list.add(keyword);
        Preference.saveStringPreferences(Utils.getContext(), "keywords", FastJsonUtil.toJSONString(list));
    }

    public static void deletKeyword(String keyword) {
        if (StringUtils.isNullOrEmpty(keyword)) return;
        List<String> list = Getkeywords();
        // Removes the first matching entry, and the list is written back even if the keyword was
        // absent.
        list.remove(keyword);
        Preference.saveStringPreferences(Utils.getContext(), "keywords", FastJsonUtil.toJSONString(list));
    }


    public static List<String> Getkeywords() {
        List<String> list = new ArrayList<>();
        // Any read or parse error is printed and ignored, so callers always get a new, mutable,
        // non-null list.
        try {
            String json = Preference.getStringPreferences(Utils.getContext(), "keywords", "");
            if (json != null) {
                List<String> list1 = (List<String>) FastJsonUtil.getList(json, String.class);
                if (list1 != null) {
                    list.addAll(list1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * This value is stored through the com.alsabex.base Preference helper, not the one used for the
     * keywords.
     */
    public static void saveBenkui(String keyword) {
        com.alsabex.base.util.Preference.saveStringPreferences(com.alsabex.base.util.Utils.getContext(), "beikui", keyword);
    }

    public static void clearBenkui() {
        // Clears the value by storing an empty string under the same "beikui" key used by
        // saveBenkui.
        com.alsabex.base.util.Preference.saveStringPreferences(com.alsabex.base.util.Utils.getContext(), "beikui", "");
    }

    public static String getBenkui() {

        return com.alsabex.base.util.Preference.getStringPreferences(com.alsabex.base.util.Utils.getContext(), "beikui", "");
    }

    public static boolean iskai() {
        // Returns true when no value has been saved yet.
        return SPUtils.getInstance(com.alsabex.base.util.Utils.getContext()).getBoolean("iskai", true);
    }


    public static void saveIskai(boolean iskai) {
        SPUtils.getInstance(com.alsabex.base.util.Utils.getContext()).putBoolean("iskai", iskai);
    }


}
