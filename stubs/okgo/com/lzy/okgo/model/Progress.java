// Stand-in for OkGo 3.x: the state of one download, as DownloadTask updates it and DownloadManager
// keeps it.
package com.lzy.okgo.model;

import java.io.Serializable;

/**
 * Unlike the Progress of OkGo, this stub does not implement Serializable and has no speed field.
 */
public class Progress {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** Downloaded share, 0..1. */
    public float fraction;
    /** Total bytes, or -1 while unknown. */
    public long totalSize = -1;
    public long currentSize;
    public int status = NONE;
    public Serializable extra1;
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize
                + ", filePath=" + filePath + "}";
    }
}
