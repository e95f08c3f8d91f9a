/*
 * Marks one reminder type read by deleting its rows through the shared database helper. The int
 * type becomes the text stored in the table, e.g. 2 becomes "2".
 */
package com.quavovo.latin100.manager;

import com.quavovo.latin100.data.DBReq;

/**
 * The member's reminders (comments, praises, mentions): reading a type's list marks its stored
 * reminders read.
 */
public class ChatManager {

    private final ITopicApplication app;

    public ChatManager(ITopicApplication app) {
        this.app = app;
    }

    public void readCommentAction(int remindType) {
        DBReq.getInstence(app).deleteRemindHadRead(String.valueOf(remindType));
    }
}
