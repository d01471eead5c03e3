/*
 * Turns taps on the extra-card page into store actions. Restore starts Google sign-in, and each
 * pack button passes its product id for 10, 50 or 100 cards to ShopActivity.startPurchase, which
 * stores that id in the activity's sku field.
 */
package com.dranonix.art.generator.activity.shop;

import com.dranonix.art.generator.view.purchase.ExtraCardsView;

class ExtraCardListener implements ExtraCardsView.ExtraCardsListener {

    final ShopActivity activity;

    ExtraCardListener(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRestoreClick() {
        activity.signIn();
    }

    @Override
    public void onCards100Click() {
        ShopActivity.startPurchase(this.activity, "com.dranonix.art.generator.100extracards");
    }

    @Override
    public void onCards50Click() {
        ShopActivity.startPurchase(this.activity, "com.dranonix.art.generator.50extracards");
    }

    @Override
    public void onCards10Click() {
        ShopActivity.startPurchase(this.activity, "com.dranonix.art.generator.10extracards");
    }
}
