/*
 * Measures and empties the app's two cache folders by walking them recursively with java.io.File,
 * and turns the total size into a short text with two decimals.
 */
package com.quavovo.latin100.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: the internal cache folder and the one on external storage (images, temporary
 * photos and the like). Measures it for the settings screen and empties it.
 */
public class DataCleanManager {

    /**
     * Size of both cache folders, e.g. "0M", "512.00K", "12.35M", "1.02G".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Deletes the contents of both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        // getExternalCacheDir returns null when external storage is unavailable, and that folder
        // then counts as zero.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, so that folder adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A subfolder is emptied first because File.delete fails on a non-empty directory.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String formatSize(long bytes) {
        // Zero or negative gives 0M with no decimals, unlike every other size.
        if (bytes <= 0) {
            return "0M";
        }
        // Steps by 1024: for 1,572,864 bytes, kb is 1536, which is not under 1024, so mb is 1.5
        // and the text is 1.50M.
        double kb = bytes / 1024d;
        if (kb < 1024) {
            return round(kb) + "K";
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return round(mb) + "M";
        }
        return round(mb / 1024d) + "G";
    }

    private static String round(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
