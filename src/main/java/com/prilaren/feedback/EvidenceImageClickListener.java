package com.prilaren.feedback;

import android.view.View;

/** A tap on a picture asks whether to delete it. */
class EvidenceImageClickListener implements View.OnClickListener {
    private final RefundFormActivity activity;

    EvidenceImageClickListener(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RefundFormActivity.confirmDeleteEvidence(activity, v);
    }
}
