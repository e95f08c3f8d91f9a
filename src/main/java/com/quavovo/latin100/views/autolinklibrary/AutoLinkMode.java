package com.quavovo.latin100.views.autolinklibrary;

/**
 * Kinds of text AutoLinkTextView turns into tappable links.
 */
public enum AutoLinkMode {
    /** #话题 */
    MODE_HASHTAG,
    /** @提到 */
    MODE_MENTION,
    /** 超链接 */
    MODE_URL,
    /** 电话号码 */
    MODE_PHONE,
    /** 邮箱 */
    MODE_EMAIL
}
