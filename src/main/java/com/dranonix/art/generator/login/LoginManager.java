package com.dranonix.art.generator.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dranonix.art.generator.manager.ProCardManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Sign-in for the screens that need an account: while the app only has its random UUID account,
 * needLogin starts Google Sign-In and answers true; a successful sign-in stores the account id
 * (ProCardManager) and runs the pending step.
 */
public class LoginManager {
    public static final int REQUEST_SIGN_IN = 1201;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public boolean needLogin(Activity activity) {
        ProCardManager.getInstance().getAccountId();
        if (!ProCardManager.getInstance().isUuidAccount()) {
            return false;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), REQUEST_SIGN_IN);
        return true;
    }

    public void onLoginResult(int requestCode, Intent data, Runnable onSignedIn) {
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            ProCardManager.getInstance().setAccountId(account.getId());
            onSignedIn.run();
        } catch (Exception e) {
            Log.e("LoginManager", "sign-in failed: " + e);
        }
    }
}
