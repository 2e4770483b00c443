/*
 * Runs one tick of the resend-code countdown on the login screen. It decrements the activity's
 * countdown, shows the remaining seconds, and posts the activity's countdownRunnable again after
 * one second until the count drops below zero.
 */
package com.ixnorio.app.activity;

import com.ixnorio.app.R;

class CountdownRunnable implements Runnable {

    final LoginActivity activity;

    CountdownRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown--;
        // Example: a countdown of 3 shows 2, 1 and 0 over three runs; the fourth run reaches -1
        // and restores the prompt and blue colour.
        if (activity.countdown > -1) {
            activity.validateTextView.setEnabled(false);
            activity.validateTextView.setTextColor(activity.getResources().getColor(R.color.gray));
            activity.validateTextView.setText(activity.countdown + "秒");
            activity.handler.postDelayed(activity.countdownRunnable, 1000);
        } else {
            activity.validateTextView.setText("获取验证码");
            //可以重新获取验证码
            activity.validateTextView.setEnabled(true);
            activity.validateTextView.setTextColor(activity.getResources().getColor(R.color.blue));
        }
    }
}
