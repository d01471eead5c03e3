/*
 * Forwards two static calls: v returns BillingManager2.canUseFeatures() and x calls
 * ActivityBitmapUtils.showDialog().
 */
package com.prilaren.jni;

import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;

public class X {

    static public boolean v() {
        return BillingManager2.canUseFeatures();
    }

    static public void x() {
        ActivityBitmapUtils.showDialog();
    }
}
