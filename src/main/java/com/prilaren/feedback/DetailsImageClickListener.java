package com.prilaren.feedback;

import android.view.View;

/** A tap on a picture asks whether to delete it. */
class DetailsImageClickListener implements View.OnClickListener {
    private final RefundFormActivity activity;

    DetailsImageClickListener(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RefundFormActivity.confirmDeleteDetails(activity, v);
    }
}
