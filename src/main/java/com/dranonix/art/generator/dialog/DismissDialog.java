package com.dranonix.art.generator.dialog;

import android.content.Context;

/**
 * A message with one OK button that tells its listener when it closes (onDismiss) and, before
 * that, when the user backed out of it (onCancel).
 */
public class DismissDialog extends MessageDialog {

    public interface DismissListener {
        void onDismiss();

        void onCancel();
    }

    public DismissDialog(Context context, String title, String message) {
        super(context, title, message);
    }

    public void setListener(DismissListener listener) {
        setOnCancelListener(dialog -> listener.onCancel());
        setOnDismissListener(dialog -> listener.onDismiss());
    }
}
