/*
 * Turns a folder name into a directory, creates it when absent, and returns the absolute path of a
 * file in it; the file itself is not created.
 */
package com.quavovo.latin100.tools.music;

import android.content.Context;

import java.io.File;

/**
 * Builds file paths in the music folders of ResourceConstants and creates the folder on the way.
 */
public class ResourceFileUtil {

    /**
     * The path of fileName in dirName. An absolute dirName is used as it is; a relative one is
     * taken under the app's external files folder (internal files folder without external
     * storage).
     */
    public static String getFilePath(Context context, String dirName, String fileName) {
        File dir = new File(dirName);
        // The absolute constants of ResourceConstants skip this branch; a relative name such as
        // audio becomes a folder named audio under the app's files folder.
        if (!dir.isAbsolute()) {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            dir = new File(base, dirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
