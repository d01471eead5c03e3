package com.prilaren.feedback;

import com.prilaren.feedback.api.RefundErrorType;

import java.io.File;

/**
 * One details picture's upload: its URL is kept and, once all are up, the evidence uploads start; the first failure
 * cancels the rest and reports.
 */
class DetailsUploadCallback implements FeedbackManager.UploadCallback {
    private final RefundFormActivity activity;
    private final int[] success;
    private final String path;

    DetailsUploadCallback(RefundFormActivity activity, int[] success, String path) {
        this.activity = activity;
        this.success = success;
        this.path = path;
    }

    @Override
    public void onSuccess(String url) {
        boolean all;
        synchronized (success) {
            activity.detailsUrls.add(url);
            success[0]++;
            all = success[0] == activity.detailsPaths.size();
        }
        activity.uploadPermits.release();
        if (all && !activity.uploadCancelled) {
            RefundFormActivity.uploadEvidence(activity);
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
