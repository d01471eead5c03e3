/*
 * The refund form's draft as saved to JSON and read back; the pictures are kept as separate lists
 * for order details and for other evidence.
 */
package com.prilaren.feedback.refund.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The refund form's draft, saved as JSON.
 */
public class WechatRefund {
    public String refundReason;
    public String refundReasonDetail;
    public String wxorderNum;
    /**
     * A boxed Float that starts at 0, so a fresh draft has an amount of zero rather than null.
     */
    public Float wxorderMoney = 0f;
    public String wxid;
    public List<String> otherPics = new ArrayList<>();
    public List<String> dealPics = new ArrayList<>();
}
