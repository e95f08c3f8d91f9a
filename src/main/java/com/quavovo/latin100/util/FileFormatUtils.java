/*
 * Takes a file's extension from the text after its last dot and maps it, lowercased, through
 * FormatEnum to an icon id or a type string; directories get the folder icon.
 */
package com.quavovo.latin100.util;

import android.text.TextUtils;

import com.quavovo.latin100.enums.FormatEnum;

import java.io.File;

public class FileFormatUtils {

    /**
     * Returns the input unchanged when there is no usable extension: "song.MP3" gives "MP3", but
     * "README", "file." and null come back as they are.
     */
    public static String getFormatName(String fileName) {
        if (null != fileName && fileName.length() > 0) {
            // 设置最后一个点的位置
            int dot = fileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (fileName.length() - 1))) {
                // 获取文件的扩展名
                return fileName.substring(dot + 1);
            }
        }
        return fileName;
    }

    public static int getFileIcon(String filePath){
        File file = new File(filePath);
        if(file.isDirectory())return FormatEnum.FOLDER.ICON;
        // The extension is taken from the whole path, so a dot in a folder name counts when the
        // file has none: "/a.b/c" gives "b/c".
        String fileName = getFormatName(filePath).toLowerCase();
        if (TextUtils.isEmpty(fileName)) {
            return FormatEnum.UNKNOWN.ICON;
        } else {
            return FormatEnum.getFormat(fileName).ICON;
        }
    }

    public static String getFileType(String filePath){
        String fileName = getFormatName(filePath).toLowerCase();
        // An empty path maps to the folder type here, but to the unknown icon in getFileIcon.
        if (TextUtils.isEmpty(fileName)) {
            return FormatEnum.FOLDER.TYPE;
        } else {
            return FormatEnum.getFormat(fileName).TYPE;
        }
    }

    public static int getFileIcon(File file){
        // Directories are checked on this file's location; the icon for anything else comes from
        // the name.
        if(file.isDirectory())return FormatEnum.FOLDER.ICON;
        return getFileIcon(file.getName());
    }

    public static String getForamtName(File file){
        // Only the name is passed, so dots in parent folders cannot affect the result.
        return getFormatName(file.getName());
    }
}
