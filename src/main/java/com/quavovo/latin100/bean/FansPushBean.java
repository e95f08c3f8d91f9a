/*
 * Declares no fields; its type alone marks a follower push.
 */
package com.quavovo.latin100.bean;

/**
 * A push payload telling the user about a new follower, as read by JsonParser.getFansPushBean.
 */
public class FansPushBean extends BasePushResult {

    private static final long serialVersionUID = 1L;
}
