// Stand-in for the Google Mobile Ads SDK: SDK start-up (the older initialize(Context, appId)).
// There is no ad network to reach, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
