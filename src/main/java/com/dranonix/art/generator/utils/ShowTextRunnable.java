/*
 * Same as the resource variant but sets literal text on the shared ToastUtils toast;
 * ToastUtils.showText posts it to the main looper, and any Throwable is printed.
 */
package com.dranonix.art.generator.utils;

final class ShowTextRunnable implements Runnable {
    final CharSequence text;
    final int duration;

    ShowTextRunnable(int duration, CharSequence text) {
        this.duration = duration;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            if (ToastUtils.toast == null) {
                ToastUtils.toast = ToastUtils.makeToast();
            }
            ToastUtils.toast.setDuration(duration);
            ToastUtils.toast.setText(text);
            ToastUtils.toast.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
