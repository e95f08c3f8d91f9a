/*
 * Starts a 60-second countdown on a TextView the moment it is constructed and blocks clicks until
 * it ends, then restores the prompt text, clickability and a blue text color.
 */
package com.quavovo.latin100.util;

import android.graphics.Color;
import android.widget.TextView;

public class CountDownTimer<T> extends android.os.CountDownTimer {
    private TextView mTextView;

    public CountDownTimer(T textView) {
        super(60000, 1000);
        // The cast throws unless T is a TextView.
        mTextView = (TextView) textView;
        mTextView.setClickable(false);//设置不可点击
        this.start();//开始60秒倒计时
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncates, so the first tick near 59,999 ms shows 59.
        mTextView.setText(String.format("%s秒", millisUntilFinished / 1000));
        //显示剩余秒数
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setTextColor(Color.parseColor("#1491FF"));
    }
}
