// Stand-in for Google Play Billing Library 3.x: the client as it behaves on a device where the
// Google Play billing service can't be reached. Setup fails with BILLING_UNAVAILABLE, the client is
// never ready, and every call is answered SERVICE_DISCONNECTED with nothing in it.
package com.android.billingclient.api;

import android.app.Activity;

final class BillingClientImpl extends BillingClient {
    // Purchases are never updated: no purchase flow can start without a connection.
    BillingClientImpl(PurchasesUpdatedListener purchasesUpdatedListener) {
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing service unavailable on device."));
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return disconnected();
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(disconnected(), null);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(disconnected(), params.getPurchaseToken());
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(disconnected(), null);
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(disconnected(), null);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(disconnected());
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return disconnected();
    }
}
