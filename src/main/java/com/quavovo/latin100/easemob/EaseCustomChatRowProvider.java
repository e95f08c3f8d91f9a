/*
 * Contract for custom chat rows: how many extra row types exist, which type each message maps to,
 * and the row built for it.
 */
package com.quavovo.latin100.easemob;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();
    int getCustomChatRowType(EMMessage message);
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
