/*
 * Mutable bean for one download, filled by the caller and updated by DownloadTaskManage while it
 * runs. The manager reads the id, url, both paths, thread count and creation time, and writes back
 * the status, the file size and the Content-MD5. The same object is kept in the manager's queue
 * and is what every event callback receives.
 */
package com.quavovo.latin100.tools.music.download;

import java.util.Date;

/**
 * One download: what to fetch (taskUrl), where to write while fetching (taskTempPath) and where
 * the finished file goes (taskPath), split over threadNum threads. taskRunId tells this run from
 * earlier runs of the same task id. contentMd5 is the Content-MD5 the server sent, if any.
 */
public class DownloadTask {

    private String taskId;
    private String taskRunId;
    private String taskHash;
    private String taskName;
    private String taskExt;
    private String taskUrl;
    private String taskPath;
    private String taskTempPath;
    /**
     * In bytes; the manager sets it only when the HEAD answer gives a positive length, otherwise
     * it keeps its old value.
     */
    private long taskFileSize;
    /**
     * Defaults to one thread; the manager treats values below 1 as 1 and uses more than one only
     * when the server accepts ranges.
     */
    private int threadNum = 1;
    /**
     * Holds a DownloadTaskConstant value from getValue; it is 0, the value of INT, until the
     * manager changes it.
     */
    private int status;
    /**
     * Orders the manager's queue; when it is null at add time, the manager fills in the current
     * time.
     */
    private Date createTime;
    private String contentMd5;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskRunId() {
        return taskRunId;
    }

    public void setTaskRunId(String taskRunId) {
        this.taskRunId = taskRunId;
    }

    public String getTaskHash() {
        return taskHash;
    }

    public void setTaskHash(String taskHash) {
        this.taskHash = taskHash;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskExt() {
        return taskExt;
    }

    public void setTaskExt(String taskExt) {
        this.taskExt = taskExt;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public String getTaskPath() {
        return taskPath;
    }

    public void setTaskPath(String taskPath) {
        this.taskPath = taskPath;
    }

    public String getTaskTempPath() {
        return taskTempPath;
    }

    public void setTaskTempPath(String taskTempPath) {
        this.taskTempPath = taskTempPath;
    }

    public long getTaskFileSize() {
        return taskFileSize;
    }

    public void setTaskFileSize(long taskFileSize) {
        this.taskFileSize = taskFileSize;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }
}
