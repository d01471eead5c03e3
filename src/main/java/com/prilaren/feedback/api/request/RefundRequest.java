package com.prilaren.feedback.api.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The refund form's fields as posted to the server.
 */
public class RefundRequest {
    public String refundReason;
    public String refundReasonDetail;
    public String wxorderNum;
    public float wxorderMoney;
    public List<String> detailUrls = new ArrayList<>();
    public List<String> evidenceUrls = new ArrayList<>();
    public String wxid;
}
