// Stand-in for Google Play Billing Library 3.x: told how connecting to the billing service went.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
