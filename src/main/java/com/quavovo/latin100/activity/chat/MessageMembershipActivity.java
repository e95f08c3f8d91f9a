/*
 * Subclasses OpenVipActivity without adding or overriding anything, so it behaves exactly like it.
 */
package com.quavovo.latin100.activity.chat;

import com.quavovo.latin100.activity.OpenVipActivity;

public class MessageMembershipActivity extends OpenVipActivity {
}
