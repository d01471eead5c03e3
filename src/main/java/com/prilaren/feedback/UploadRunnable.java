/*
 * Begins the chain in which the details uploads finish by starting the evidence uploads.
 */
package com.prilaren.feedback;

/** Starts the uploads, order-details pictures first. */
class UploadRunnable implements Runnable {
    private final RefundFormActivity activity;

    UploadRunnable(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RefundFormActivity.uploadDetailsImages(activity);
    }
}
