package com.quavovo.latin100.views;

import android.view.MotionEvent;

/**
 * 内容区域监听事件
 */
public interface ParallaxOnTouchEventListener {
    /**
     * 触摸事件回调
     */
    void onTouchEvent(MotionEvent event);
}
