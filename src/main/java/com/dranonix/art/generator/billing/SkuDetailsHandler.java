/*
 * Static callbacks for the product-detail queries started in BillingManager.initialize. An OK
 * result with a non-null list is passed to BillingManager2.saveSkuDetails, and anything else is
 * only logged, tagged with its product type. The class implements the empty PurchaseListener
 * interface and adds no instance behaviour.
 */
package com.dranonix.art.generator.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

final class SkuDetailsHandler implements BillingManager.PurchaseListener {
    static void onSubsSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode.getResponseCode() == 0 && skuDetailsList != null) {
            BillingManager2.saveSkuDetails(skuDetailsList);
            return;
        }
        Log.e("BillingManager", "SUBS onSkuDetailsResponse: " + responseCode);
    }

    static void onInAppSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode.getResponseCode() == 0 && skuDetailsList != null) {
            BillingManager2.saveSkuDetails(skuDetailsList);
            return;
        }
        Log.e("BillingManager", "INAPP onSkuDetailsResponse: " + responseCode);
    }
}
