/*
 * Drives a 60-second countdown on a TextView. startTime disables the view and shows the remaining
 * seconds on each tick. When the timer finishes, or when cancelTime stops it, restore puts back
 * the text captured at construction and enables the view again.
 */
package com.hz.spring.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：60秒内不可点，显示剩余秒数，结束后恢复原来的文字
 */
public class MimaTime {

    private static final long TOTAL = 60 * 1000;
    private TextView textView;
    private CharSequence text;
    private CountDownTimer timer;

    public MimaTime(TextView textView) {
        this.textView = textView;
        // Captured once here, so restore always brings back the text the view had when this object
        // was made.
        this.text = textView.getText();
    }

    public void startTime() {
        if (timer != null) {
            // A restart cancels the running timer so that two timers never write to the same view.
            timer.cancel();
        }
        textView.setEnabled(false);
        timer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59,001 ms left shows 60秒 and 1 ms left shows 1秒; it never shows 0.
                textView.setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Cleared first so that a later cancelTime finds no timer and does nothing.
                timer = null;
                restore();
            }
        }.start();
    }

    /**
     * 停止倒计时；没有开始时什么也不做
     */
    public void cancelTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            restore();
        }
    }

    private void restore() {
        textView.setText(text);
        textView.setEnabled(true);
    }
}
