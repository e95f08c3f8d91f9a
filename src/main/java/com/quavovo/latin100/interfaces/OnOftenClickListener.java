/*
 * Click callback that receives only the int position that was clicked.
 */
package com.quavovo.latin100.interfaces;

public interface OnOftenClickListener {
    void onClick(int position);
}
