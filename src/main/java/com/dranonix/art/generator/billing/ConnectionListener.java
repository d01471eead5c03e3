/*
 * Turns the billing client's connection events into two optional Runnables: the success one runs
 * on an OK setup result and the failure one on any other code. The BillingManager argument is not
 * stored.
 */
package com.dranonix.art.generator.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class ConnectionListener implements BillingClientStateListener {
    final Runnable successCallback;
    final Runnable failureCallback;

    ConnectionListener(BillingManager billingManager, Runnable successCallback, Runnable failureCallback) {
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onBillingSetupFinished(BillingResult responseCode) {
        int billingResponseCode = responseCode.getResponseCode();
        if (billingResponseCode == 0) {
            if (successCallback != null)
                successCallback.run();
        } else {
            if (failureCallback != null)
                failureCallback.run();
            Log.w("BillingManager", "<<<<<<< Google Play Service connected failed >>>>>>>, billingResponseCode: " + billingResponseCode);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.w("BillingManager", "<<<<<<< Google Play Service connected failed >>>>>>>");
    }
}
