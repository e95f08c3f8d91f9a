/*
 * A serializable carrier of a download event's ids and optional error text, which the sender puts
 * into a broadcast intent and receivers read back.
 */
package com.quavovo.latin100.tools.music;

import java.io.Serializable;

/**
 * Download progress message sent under the intent extra "com.quavovo.latin100.dm.key". The run id
 * tells one run of a task from an earlier run of the same music id.
 */
public class DownloadMessage implements Serializable {

    /**
     * Declared explicitly so that serialization does not depend on a computed class version.
     */
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String taskHash;
    /**
     * OnLineAudioManager sets a fresh random UUID on every addTask, so equal task ids with
     * different run ids belong to different runs.
     */
    private String taskRunId;
    /**
     * OnLineAudioManager sets this only for error broadcasts; it is null for progress and finish.
     */
    private String errorMsg;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskHash() {
        return taskHash;
    }

    public void setTaskHash(String taskHash) {
        this.taskHash = taskHash;
    }

    public String getTaskRunId() {
        return taskRunId;
    }

    public void setTaskRunId(String taskRunId) {
        this.taskRunId = taskRunId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
