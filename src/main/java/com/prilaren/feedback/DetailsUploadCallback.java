package com.prilaren.feedback;

/**
 * One details picture's upload; once all are up, the evidence uploads start.
 */
class DetailsUploadCallback extends PictureUploadCallback {

    DetailsUploadCallback(RefundFormActivity activity, int[] success, String path) {
        super(activity, success, activity.detailsUrls, activity.detailsPaths);
    }

    @Override
    void onAllUploaded() {
        RefundFormActivity.uploadEvidence(activity);
    }
}
