/*
 * DownloadManager reposts each of these calls to the main thread before passing it on; done,
 * cancel and error each clear its downloading flag.
 */
package com.alsabex.base.update.listener;

import java.io.File;

/**
 * The course of an APK download.
 */
public interface OnDownloadListener {

    void start();

    /**
     * @param max      length of the file in bytes, -1 when the server does not say
     * @param progress bytes received so far
     */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
