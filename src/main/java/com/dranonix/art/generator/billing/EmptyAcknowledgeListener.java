/*
 * Acknowledge-response callback that ignores the result it receives.
 */
package com.dranonix.art.generator.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

final class EmptyAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

    }
}
