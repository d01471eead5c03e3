package com.prilaren.feedback;

import com.prilaren.feedback.http.response.WechatRefundReasonResponse;

/** The server's reasons replace the built-in ones in the form. */
class ReasonRequestCallback implements FeedbackManager.ReasonCallback {
    private final RefundFormActivity activity;

    ReasonRequestCallback(RefundFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReasons(WechatRefundReasonResponse response) {
        RefundFormActivity.onReasonsLoaded(activity, response);
    }
}
