// Stand-in for the Easemob 2.x SDK conversation: the messages of one chat, chat room or group, held
// in memory in arrival order, with an unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final List<EMMessage> messages = new ArrayList<>();
    private int unreadCount;

    EMConversation() {
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unreadCount++;
        }
    }

    public synchronized void markAllMessagesAsRead() {
        unreadCount = 0;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /**
     * Up to size messages that came before the message with this id, oldest first. Every message
     * of this stand-in is already in memory, so nothing is added to getAllMessages().
     */
    public synchronized List<EMMessage> loadMoreGroupMsgFromDB(String msgId, int size) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                end = i;
                break;
            }
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - size), end));
    }
}
