/*
 * Run on the UI thread after an upload fails: it removes the loading spinner, then shows a
 * one-button tip naming the cause.
 */
package com.prilaren.feedback;

import com.dranonix.art.generator.R;
import com.prilaren.feedback.api.RefundErrorType;
import com.prilaren.feedback.view.TipDialog;

/** Hides the spinner and tells why the upload failed. */
class UploadFailedTask implements Runnable {
    private final RefundFormActivity activity;
    private final RefundErrorType errorType;

    UploadFailedTask(RefundFormActivity activity, RefundErrorType errorType) {
        this.activity = activity;
        this.errorType = errorType;
    }

    @Override
    public void run() {
        RefundFormActivity.dismissLoading(activity);
        // Only NetwordError gets the network message; ParameterConstructError and ServerError both
        // show submit_failed.
        int message = errorType == RefundErrorType.NetwordError ? R.string.network_error : R.string.submit_failed;
        new TipDialog(activity, activity.rootView).show(activity.getString(message), activity.getString(R.string.ask_2_sure), null);
    }
}
