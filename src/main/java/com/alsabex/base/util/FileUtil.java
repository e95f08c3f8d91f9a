/*
 * Builds the File for a name inside a folder, making the folder and its parents first; the file
 * itself is only named, not created.
 */
package com.alsabex.base.util;

import java.io.File;

public class FileUtil {

    /**
     * The file name in the folder dir; the folder is created when missing. Writing to the file
     * creates it, or replaces what an earlier file of that name held.
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
