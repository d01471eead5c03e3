// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which can't be had here:
// what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * The library's default also requests the profile; this stub keeps only the id and email
     * flags.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, true);

    final boolean requestEmail;
    final boolean requestId;

    private GoogleSignInOptions(boolean requestEmail, boolean requestId) {
        this.requestEmail = requestEmail;
        this.requestId = requestId;
    }

    public static final class Builder {
        private boolean requestEmail;
        private boolean requestId;

        public Builder(GoogleSignInOptions options) {
            this.requestEmail = options.requestEmail;
            this.requestId = options.requestId;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, requestId);
        }
    }
}
