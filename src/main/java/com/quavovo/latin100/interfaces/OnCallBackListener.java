package com.quavovo.latin100.interfaces;

/**
 * 回调监听接口类
 */
public interface OnCallBackListener<T> {
    /**
     * 回调结果
     *
     * @param t
     */
    public void callBack(T t);
}
