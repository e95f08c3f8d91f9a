// Stand-in for the Easemob 2.x SDK chat manager. No chat server can be reached here, so it keeps
// one in-memory conversation per id and type.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** The conversation for this id and type, created empty the first time it is asked for. */
    public synchronized EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
        String key = type + ":" + id;
        EMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(key, conversation);
        }
        return conversation;
    }
}
