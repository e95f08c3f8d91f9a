/*
 * Listener the download manager drives: task calls report queueing and then one outcome per run,
 * thread calls report each part's progress, and getTaskThreadDownloadedSize is the one query,
 * through which the listener supplies the saved progress used for resuming.
 */
package com.quavovo.latin100.tools.music.download.interfaces;

import com.quavovo.latin100.tools.music.download.DownloadTask;

/**
 * Callbacks of DownloadTaskManage. They run on the download threads. Sizes are in bytes: for a
 * task the total received, for a thread what that thread received of its own part.
 */
public interface IDownloadTaskEvent {

    /** The task is queued behind another one. */
    void taskWaiting(DownloadTask downloadTask);

    /**
     * Sent at most every 250 ms with the running total, which in a resumed run already includes
     * the bytes held from earlier.
     */
    void taskDownloading(DownloadTask downloadTask, int nDownloadedSize);

    void taskPause(DownloadTask downloadTask, int nDownloadedSize);

    /** The task was cancelled and its partial file removed. */
    void taskCancel(DownloadTask downloadTask);

    /** The whole file is at the task path. */
    void taskFinish(DownloadTask downloadTask, int nDownloadedSize);

    void taskError(DownloadTask downloadTask, String strErrorInfo);

    /** Bytes a thread already received in an earlier run; 0 to start its part from the beginning. */
    int getTaskThreadDownloadedSize(DownloadTask downloadTask, int threadId);

    /**
     * Also sent with 0 for every thread when the file is fetched whole, clearing saved progress.
     */
    void taskThreadDownloading(DownloadTask downloadTask, int threadId, int nDownloadedSize);

    void taskThreadPause(DownloadTask downloadTask, int threadId, int nDownloadedSize);

    void taskThreadFinish(DownloadTask downloadTask, int threadId, int nDownloadedSize);

    void taskThreadError(DownloadTask downloadTask, int threadId, String strErrorInfo);
}
