/*
 * Builds a unique storage key for an uploaded image or video, keeping the source file's extension
 * when it has one.
 */
package com.quavovo.latin100.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Names a file for the Qiniu upload: purpose/yyyyMMdd/random + the file's extension, so uploads
 * never overwrite each other.
 */
public class QiniuImageKey {

    public static String create(String purpose, String path) {
        return key(purpose, path, ".png");
    }

    public static String createVideo(String purpose, String path) {
        return key(purpose, path, ".mp4");
    }

    private static String key(String purpose, String path, String defaultExt) {
        String ext = defaultExt;
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // Only a dot after the last slash counts: "a.b/c" gets the default, and "IMG.JPG" gives
        // ".jpg".
        if (dot >= 0 && dot > path.lastIndexOf('/')) {
            ext = path.substring(dot).toLowerCase(Locale.ROOT);
        }
        // The day uses the device's default time zone.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        return purpose + "/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
    }
}
