/*
 * Single-method contract whose implementers report a boolean success flag through isSuccess.
 */
package com.quavovo.latin100.interfaces;

public interface OnCallBackGetResult {
    boolean isSuccess();
}
