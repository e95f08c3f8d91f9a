/*
 * An empty Serializable base that lets push payload types be handled through one common type.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * Common base of the push payloads that JsonParser reads (RemindPushBean, FansPushBean). Each
 * subclass declares its own fields.
 */
public class BasePushResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
