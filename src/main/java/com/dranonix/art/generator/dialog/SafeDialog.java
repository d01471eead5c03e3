/*
 * Dialog with the CommDialog theme whose show() and dismiss() do nothing when the dialog is
 * already in the requested state or its Activity is finishing or destroyed. Any other failure is
 * logged rather than thrown. Subclasses get these guards without the scale animation that
 * AnimatedDialog adds.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.dranonix.art.generator.R;

public class SafeDialog extends Dialog {

    private Context context;

    public SafeDialog(Context context) {
        super(context, R.style.CommDialog);
        this.context = context;
    }


    @Override
    public void dismiss() {
        try {
            if (!isShowing()) {
                return;
            }
            // Only an Activity context can be checked; any other context goes straight to the
            // framework call.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
            }
            super.dismiss();
        } catch (Throwable t) {
            Log.e("出错了", "dismiss: " + t);
        }
    }


    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
            }
            super.show();
        } catch (Throwable t) {
            Log.e("出错了", "show: " + t);
        }
    }
}
