/*
 * Turns taps on the membership page into store actions. Restore starts Google sign-in, and the
 * monthly or yearly button records its subscription id in the activity's sku field before starting
 * the subscription flow, so later status events log which plan was bought.
 */
package com.dranonix.art.generator.activity.shop;

import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.view.purchase.MembershipView;

class VipCardListener implements MembershipView.MembershipListener {

    final ShopActivity activity;

    VipCardListener(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRestoreClick() {
        activity.signIn();
    }

    @Override
    public void onMonthlyClick() {
        activity.sku = "com.dranonix.art.generator.monthly";
        BillingManager2.subscribe(activity, activity.sku);
    }

    @Override
    public void onYearlyClick() {
        activity.sku = "com.dranonix.art.generator.yearly";
        BillingManager2.subscribe(activity, activity.sku);
    }
}
