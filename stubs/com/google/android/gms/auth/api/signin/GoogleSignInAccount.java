// Stand-in for Google Sign-In: a signed-in account. Sign-in always fails here, so none is ever made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    private GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
