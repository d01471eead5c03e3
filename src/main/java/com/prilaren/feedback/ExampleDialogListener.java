/*
 * Closes the example picture when ExampleDialog reports a tap, by dismissing the dialog instance
 * it was built with.
 */
package com.prilaren.feedback;

import com.prilaren.feedback.view.ExampleDialog;

/** Closes the example picture. */
class ExampleDialogListener implements ExampleDialog.Listener {
    private final RefundFormActivity activity;
    private final ExampleDialog dialog;

    ExampleDialogListener(RefundFormActivity activity, ExampleDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClose() {
        dialog.dismiss();
    }
}
