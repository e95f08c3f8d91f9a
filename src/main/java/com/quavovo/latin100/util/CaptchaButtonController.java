/*
 * Takes a captcha button through three states: idle, request in flight, and a 60-second countdown.
 * begin must succeed before complete is accepted, and the button only becomes usable again when a
 * send fails or the countdown ends. After dispose, begin and complete refuse and running ticks
 * stop updating the text.
 */
package com.quavovo.latin100.util;

import android.widget.TextView;

/**
 * Serialises captcha sends and disables the button until its countdown ends.
 */
public final class CaptchaButtonController {
    private final TextView button;
    private android.os.CountDownTimer timer;
    private boolean pending;
    private boolean disposed;

    public CaptchaButtonController(TextView button) {
        this.button = button;
    }

    /** Returns true when the caller may start a new captcha request. */
    public boolean begin() {
        // Refuses while a request is in flight or a countdown is running, so a double tap cannot
        // send twice.
        if (disposed || pending || timer != null) {
            return false;
        }
        pending = true;
        button.setEnabled(false);
        button.setText("发送中…");
        return true;
    }

    /**
     * Returns false unless begin is pending; a failed send re-enables the button at once with no
     * countdown.
     */
    public boolean complete(boolean sent) {
        if (disposed || !pending) {
            return false;
        }
        pending = false;
        if (!sent) {
            reset();
            return true;
        }
        button.setText("60秒");
        timer = new android.os.CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!disposed) {
                    // Rounds up so the label never shows 0 early; for example 1,500 ms left shows
                    // 2.
                    button.setText(((millisUntilFinished + 999) / 1_000) + "秒");
                }
            }

            @Override
            public void onFinish() {
                // Clearing the timer is what lets begin accept a new request.
                timer = null;
                if (!disposed) {
                    reset();
                }
            }
        };
        timer.start();
        return true;
    }

    private void reset() {
        button.setText("获取验证码");
        button.setEnabled(true);
    }

    public void dispose() {
        disposed = true;
        pending = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
