/*
 * Only logs download events. Each callback prints the progress object's text form under one tag at
 * debug level, except errors, which are logged at error level with the progress's exception so its
 * stack trace is printed.
 */
package com.quavovo.latin100.interfaces;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * Writes each event of a download task to the log. Every instance registers under the same tag,
 * so a task holds at most one of them.
 */
public class LogDownloadListener extends DownloadListener {

    private static final String TAG = "LogDownloadListener";

    public LogDownloadListener() {
        // The same constant serves as both the log tag and the key given to the base listener.
        super(TAG);
    }

    @Override
    public void onStart(Progress progress) {
        Log.d(TAG, "onStart: " + progress);
    }

    @Override
    public void onProgress(Progress progress) {
        Log.d(TAG, "onProgress: " + progress);
    }

    @Override
    public void onError(Progress progress) {
        Log.e(TAG, "onError: " + progress, progress.exception);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Log.d(TAG, "onFinish: " + progress);
    }

    @Override
    public void onRemove(Progress progress) {
        Log.d(TAG, "onRemove: " + progress);
    }
}
