package com.prilaren.feedback;

import java.io.File;

/** Puts the draft's pictures that are still on disk back into their area. */
class RestoreDetailsTask implements Runnable {
    private final RefundFormActivity activity;

    RestoreDetailsTask(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (String pic : activity.refund.dealPics) {
            String path = RefundFormActivity.getDraftImagePath(activity, pic);
            if (new File(path).isFile()) {
                RefundFormActivity.addDetailsView(activity, path);
            }
        }
    }
}
