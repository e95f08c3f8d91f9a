/*
 * Subclasses PlayingActivity with no members of its own, so it inherits all of its behaviour.
 */
package com.quavovo.latin100.activity.chat;

import com.quavovo.latin100.activity.music.PlayingActivity;

public class MessagePlayingActivity extends PlayingActivity {
}
