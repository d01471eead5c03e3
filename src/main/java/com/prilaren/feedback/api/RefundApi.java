package com.prilaren.feedback.api;

/**
 * The refund submission's answer, given by FeedbackManager.submitRefund.
 */
public interface RefundApi {
    interface RefundCallback {
        void onFailure(RefundErrorType errorType, String msg);

        void onSuccess(String msg);
    }
}
