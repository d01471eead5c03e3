package com.prilaren.feedback;

/**
 * One evidence picture's upload; once all are up, the refund is submitted.
 */
class EvidenceUploadCallback extends PictureUploadCallback {

    EvidenceUploadCallback(RefundFormActivity activity, int[] success, String path) {
        super(activity, success, activity.evidenceUrls, activity.evidencePaths);
    }

    @Override
    void onAllUploaded() {
        activity.submitRefund();
    }
}
