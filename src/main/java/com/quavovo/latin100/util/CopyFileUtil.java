/*
 * Copies the top-level entries of one directory into another, renaming files whose names contain
 * ".null" to mp3 names. copyFile sends plain files to copySdcardFile with a renamed target and
 * hands each subdirectory to copy with a trailing "/" on both paths. copySdcardFile skips a target
 * that already exists as a file, so running it again does not overwrite earlier copies. Failures
 * are printed and not reported to the caller.
 */
package com.quavovo.latin100.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileUtil {
    /**
     * toFile is joined straight to names, so it must end with a separator; for example "/a/b/"
     * plus "x.mp3".
     */
    public static void copyFile(String fromFile, String toFile) {
        //要复制的文件目录
        File[] currentFiles;
        File root = new File(fromFile);
        //如同判断SD卡是否存在或者文件是否存在
        //如果不存在则 return出去
        if (!root.exists()) {
            return;
        }
        //如果存在则获取当前目录下的全部文件 填充数组
        currentFiles = root.listFiles();

        // listFiles returns null when root is not a directory or cannot be read.
        if (currentFiles == null) {
            return;
        }

        // 目标目录
        File targetDir = new File(toFile);
        // 创建目录
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // 遍历要复制该目录下的全部文件
        for (int i = 0; i < currentFiles.length; i++) {

            if (currentFiles[i].isDirectory()) {//如果当前项为子目录 交给copy处理
                copy(currentFiles[i].getPath() + "/", toFile + currentFiles[i].getName() + "/");

            } else {//如果当前项为文件则进行文件拷贝

                String name = currentFiles[i].getName();
                // Example: "lesson1.null" becomes "lesson1 【拉丁一百】.mp3".
                name = name.replace(".null", " 【拉丁一百】.mp3");

                copySdcardFile(currentFiles[i].getPath(), toFile + name);
            }
        }
    }


    //文件拷贝
    //将单个文件拷贝到目标目录，文件名加前缀
    public static void copy(String fromFile, String toFile) {

        File root = new File(fromFile);
        //如同判断SD卡是否存在或者文件是否存在
        //如果不存在则 return出去
        if (!root.exists()) {
            return;
        }

        // 目标目录
        File targetDir = new File(toFile);
        // 创建目录
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        File newFile = new File(toFile);
        // Checked after mkdirs so the method stops when the directory could not be created.
        if (!newFile.exists()) {
            return;
        }

        // The target is the prefix plus the source's last name component, with ".null" turned into
        // ".mp3".
        copySdcardFile(fromFile, newFile + "/【拉丁一百APP】" + root.getName().replace(".null", ".mp3"));
    }

    // 生成文件
    private static void copySdcardFile(String fromFile, String toFile) {
        File file = new File(toFile);
        // An existing directory at the target falls through, so opening the output stream fails
        // and the error is caught below.
        if (file.exists() && !file.isDirectory()) {
            return;
        }

        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream, which ends the loop.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();
        } catch (Exception ex) {
            // Errors are only printed, so the caller cannot tell a failed copy from a successful
            // one.
            ex.printStackTrace();
        }
    }
}
