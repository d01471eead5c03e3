package com.prilaren.feedback.api;

/**
 * Why a refund upload or submission failed: no answer, a request that could not be built, or a
 * refusal by the server.
 */
public enum RefundErrorType {
    NetwordError, ParameterConstructError, ServerError
}
