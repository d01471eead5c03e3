package com.dranonix.art.generator.effectmovepic.activity;

import android.app.Activity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.dialog.TwoButtonDialog;

/**
 * Asks whether to save the draft's changes before leaving: discard (first button) or save.
 */
public class ExitConfirmDialog extends TwoButtonDialog {
    public ExitConfirmDialog(Activity activity) {
        super(activity, activity.getString(R.string.move_pic_exit_message),
                activity.getString(R.string.move_pic_discard), activity.getString(R.string.label_save));
    }
}
