package com.dranonix.art.generator.dialog;

import android.app.Activity;

import com.dranonix.art.generator.R;

/**
 * Asks whether to leave the queue screen; Yes closes it (the task goes on and ends in the
 * history). The dismiss callback runs whichever way the dialog closes.
 */
public class ExitConfirmDialog extends TwoButtonDialog {

    public ExitConfirmDialog(Activity activity) {
        super(activity, activity.getString(R.string.loading2_exit_message), activity.getString(R.string.Yes),
                activity.getString(R.string.No));
        setListener(new TwoButtonListener() {
            @Override
            public void onFirstClick() {
                activity.finish();
            }

            @Override
            public void onSecondClick() {
            }
        });
    }

    public void setOnDismissCallback(Runnable callback) {
        setOnDismissListener(dialog -> callback.run());
    }
}
