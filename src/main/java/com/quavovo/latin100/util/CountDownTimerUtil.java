/*
 * A single shared instance wraps one countdown timer and forwards whole seconds, then finish, to
 * one listener. Calls go getInstance, setOnTimingClickListener, setTimer, startTime; startTime
 * needs setTimer first because the timer starts out null. The listener is read on each tick, so it
 * can be swapped or cleared while a countdown runs.
 */
package com.quavovo.latin100.util;

import android.os.Handler;

public class CountDownTimerUtil {
    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    public onTimingClickListener onTimingClickListener;
    private android.os.CountDownTimer timer;
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static CountDownTimerUtil util;

    /**
     * 定时回调接口
     */
    public interface onTimingClickListener {
        //时间回调
        void onTiming(long millis);

        //时间结束
        void onFinish();

    }


    /**
     * 设置监听方法
     */
    public void setOnTimingClickListener(onTimingClickListener listener) {
        onTimingClickListener = listener;

    }


    /**
     * 单例获取对象
     */
    public static synchronized CountDownTimerUtil getInstance() {
        if (util == null) {
            util = new CountDownTimerUtil();
        }
        return util;
    }


    /**
     * 定时器
     *
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔时间
     */
    public CountDownTimerUtil setTimer(long millisInFuture, long countDownInterval) {
        // Each call cancels the previous timer, then replaces it.
        if (timer != null) {
            timer.cancel();
        }
        initTimer(millisInFuture, countDownInterval);
        // Returns the shared instance so calls can be chained.
        return util;
    }

    private void initTimer(long millisInFuture, long countDownInterval) {

        timer = new android.os.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors; 1,999 ms left reports 1.
                long millis = (millisUntilFinished / 1000);

                if (onTimingClickListener != null) {
                    onTimingClickListener.onTiming(millis);
                }
                // Flooring means no tick ever reports 0, so a 0 is posted one second after the
                // tick that reports 1.
                if (millis == 1) {
                    // 最后一秒结束后再回调一次0
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onTimingClickListener != null) {
                                onTimingClickListener.onTiming(0);
                            }
                        }
                    }, 1000);

                }


            }

            @Override
            public void onFinish() {
                if (onTimingClickListener != null) {

                    onTimingClickListener.onFinish();
                }
            }
        };


    }

    /**
     * 开启定时任务
     */
    public CountDownTimerUtil startTime() {
        timer.start();
        return util;
    }
}
