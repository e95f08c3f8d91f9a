/*
 * Builds content or file URIs that point to local files.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtil {


    /**
     * 获取Uri
     */

    public static Uri getUri(Context activity, String path) {
        // From API 24 this returns a FileProvider URI whose authority is the package name plus
        // ".fileprovider"; earlier versions get a plain file URI.
        return Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path))
                : Uri.fromFile(new File(path));
    }


    /**
     * 获取Uri
     */
    public static Uri getUri(Context activity, File file) {
        return Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }


    /**
     * 路径转Uri
     */
    public static Uri getFromFile(String path) {
        // Always returns a file URI, whatever the API level.
        return Uri.fromFile(new File(path));
    }

}
