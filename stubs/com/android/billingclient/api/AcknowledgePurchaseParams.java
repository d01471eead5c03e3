// Stand-in for Google Play Billing Library 3.x: which purchase to acknowledge, by its token.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    /**
     * This has no getter, unlike the library's getPurchaseToken, so the token can't be read back.
     */
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}
