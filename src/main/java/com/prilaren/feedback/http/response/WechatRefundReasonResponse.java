/*
 * Holds the list of reasons that fills the refund form's reason menu, one text per entry.
 */
package com.prilaren.feedback.http.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The refund reasons offered in the form's menu.
 */
public class WechatRefundReasonResponse {
    /**
     * Starts empty, not null, so callers can add to it or iterate it at once.
     */
    public List<WechatRefundReasonConfig> reasons = new ArrayList<>();

    public static class WechatRefundReasonConfig {
        public String reason;

        public WechatRefundReasonConfig(String reason) {
            this.reason = reason;
        }
    }
}
