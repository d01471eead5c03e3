// Stand-in for Google Sign-In: the client that starts a sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    /** The action of Google Play services' sign-in screen. */
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
    }

    /**
     * The sign-in screen belongs to Google Play services, which this device doesn't have; whatever
     * comes back from it is read by GoogleSignIn.getSignedInAccountFromIntent as a failure.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName());
    }
}
