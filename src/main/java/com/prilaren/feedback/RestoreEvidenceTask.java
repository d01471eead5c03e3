package com.prilaren.feedback;

import java.io.File;

/** Puts the draft's pictures that are still on disk back into their area. */
class RestoreEvidenceTask implements Runnable {
    private final RefundFormActivity activity;

    RestoreEvidenceTask(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (String pic : activity.refund.otherPics) {
            String path = RefundFormActivity.getDraftImagePath(activity, pic);
            if (new File(path).isFile()) {
                RefundFormActivity.addEvidenceView(activity, path);
            }
        }
    }
}
