/*
 * Click callback that delivers both a position and an associated value of type T.
 */
package com.quavovo.latin100.interfaces;

public interface OnTaskClickListener<T> {
    void onClick(int position, T t);
}
