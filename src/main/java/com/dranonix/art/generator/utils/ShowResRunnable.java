/*
 * Shows a string resource through the single toast shared in ToastUtils, creating it on first use,
 * so a new message replaces the current text. It is posted to the main looper, and any Throwable
 * is printed rather than thrown there.
 */
package com.dranonix.art.generator.utils;

/**
 * 显示资源id的 ToastRunnable
 */
final class ShowResRunnable implements Runnable {
    final int resId;
    final int duration;

    ShowResRunnable(int duration, int resId) {
        this.duration = duration;
        this.resId = resId;
    }

    @Override
    public void run() {
        try {
            if (ToastUtils.toast == null) {
                ToastUtils.toast = ToastUtils.makeToast();
            }

            ToastUtils.toast.setDuration(duration);
            ToastUtils.toast.setText(resId);
            ToastUtils.toast.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
