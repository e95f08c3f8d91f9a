/*
 * Download states, each carrying the int stored in DownloadTask's status field via getValue; the
 * numbers run 0 to 6 in declaration order.
 */
package com.quavovo.latin100.tools.music.download.constant;

/**
 * States of a download task.
 */
public enum DownloadTaskConstant {

    /** created, not queued yet */
    INT(0),
    /** queued behind another task */
    WAIT(1),
    /** receiving data */
    DOWNLOADING(2),
    /** stopped by the user, can be resumed */
    PAUSE(3),
    /** stopped by the user, partial data removed */
    CANCEL(4),
    /** complete */
    FINISH(5),
    /** failed */
    ERROR(6);

    /**
     * Equals ordinal() for every constant here.
     */
    private final int value;

    DownloadTaskConstant(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
