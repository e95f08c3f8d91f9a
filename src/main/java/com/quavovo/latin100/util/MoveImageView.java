/*
 * ImageView that follows a finger drag. It moves by the change in raw screen coordinates between
 * touch events and keeps its bounds inside the display size taken from the display metrics.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MoveImageView extends ImageView {

    private int lastX = 0;
    private int lastY = 0;
    //获取到的手机的宽度和高度
    private static final int screenWidth = 720;
    private static final int screenHeight = 1280;

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen based, so the deltas stay correct even though the
                // view itself moves under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int nowX = (int) event.getRawX();
                int nowY = (int) event.getRawY();
                int offX = nowX - lastX;
                int offY = nowY - lastY;
                int left = getLeft() + offX;
                int top = getTop() + offY;
                int right = getRight() + offX;
                int bottom = getBottom() + offY;
                // Each edge clamp keeps the view's width or height. With a 720 px screen and a 100
                // px view, a left of 650 gives right 750, which is clamped to 720, and left
                // becomes 620.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                if (right > getResources().getDisplayMetrics().widthPixels) {
                    right = getResources().getDisplayMetrics().widthPixels;
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > getResources().getDisplayMetrics().heightPixels) {
                    bottom = getResources().getDisplayMetrics().heightPixels;
                    top = bottom - getHeight();
                }
                layout(left, top, right, bottom);
                // The baseline moves to the current point so the next move adds only the new
                // change.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }
}
