package com.prilaren.feedback;

import com.prilaren.feedback.api.RefundErrorType;

import java.io.File;

/**
 * One evidence picture's upload: its URL is kept and, once all are up, the refund is submitted; the first failure
 * cancels the rest and reports.
 */
class EvidenceUploadCallback implements FeedbackManager.UploadCallback {
    private final RefundFormActivity activity;
    private final int[] success;
    private final String path;

    EvidenceUploadCallback(RefundFormActivity activity, int[] success, String path) {
        this.activity = activity;
        this.success = success;
        this.path = path;
    }

    @Override
    public void onSuccess(String url) {
        boolean all;
        synchronized (success) {
            activity.evidenceUrls.add(url);
            success[0]++;
            all = success[0] == activity.evidencePaths.size();
        }
        activity.uploadPermits.release();
        if (all && !activity.uploadCancelled) {
            activity.submitRefund();
        }
    }

    @Override
    public void onFailure(RefundErrorType errorType) {
        boolean first;
        synchronized (success) {
            first = !activity.uploadCancelled;
            activity.uploadCancelled = true;
        }
        activity.uploadPermits.release();
        if (first) {
            RefundFormActivity.onUploadFailed(activity, errorType);
        }
    }
}
