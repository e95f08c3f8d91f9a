/*
 * Subclasses VideoDetailActivity with no members of its own, so it inherits all of its behaviour.
 */
package com.quavovo.latin100.activity.chat;

import com.quavovo.latin100.activity.VideoDetailActivity;

public class MessageVideoActivity extends VideoDetailActivity {
}
