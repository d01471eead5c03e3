// Stand-in for Google Play Billing Library 3.x: told how consuming a purchase went.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
