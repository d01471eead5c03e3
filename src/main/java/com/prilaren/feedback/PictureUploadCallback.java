package com.prilaren.feedback;

import com.prilaren.feedback.api.RefundErrorType;

import java.util.List;
import java.util.Map;

/**
 * One picture's upload: its URL is kept and, once every picture of its group is up, the next step
 * runs; the first failure cancels the rest and reports.
 */
abstract class PictureUploadCallback implements FeedbackManager.UploadCallback {
    final RefundFormActivity activity;
    private final int[] success;
    private final List<String> urls;
    private final Map<?, String> paths;

    PictureUploadCallback(RefundFormActivity activity, int[] success, List<String> urls, Map<?, String> paths) {
        this.activity = activity;
        this.success = success;
        this.urls = urls;
        this.paths = paths;
    }

    /** Runs once every picture of the group is up and nothing was cancelled. */
    abstract void onAllUploaded();

    @Override
    public void onSuccess(String url) {
        boolean all;
        synchronized (success) {
            urls.add(url);
            success[0]++;
            all = success[0] == paths.size();
        }
        activity.uploadPermits.release();
        if (all && !activity.uploadCancelled) {
            onAllUploaded();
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
