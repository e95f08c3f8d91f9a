package com.quavovo.latin100.interfaces;

/**
 * 回调监听接口类
 */
public interface OnCallBackMoreListener<T, E> {
    /**
     * 回调结果
     *
     * @param t
     */
    public void onCallBcak(T t, E e);
}
