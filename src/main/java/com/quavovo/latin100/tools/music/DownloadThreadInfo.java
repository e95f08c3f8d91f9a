/*
 * A value object passed between the download code and DownloadThreadDB, one per thread of a split
 * task; it holds only data.
 */
package com.quavovo.latin100.tools.music;

/**
 * Progress of one download thread: bytes received of its part of the file. A task split over
 * threadNum threads has threads 1..threadNum.
 */
public class DownloadThreadInfo {

    private String taskId;
    private int threadNum;
    /**
     * Together with taskId and threadNum it names one row of DownloadThreadDB.
     */
    private int threadId;
    /**
     * Bytes this thread has written of its own part, not of the whole file.
     */
    private int downloadedSize;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
