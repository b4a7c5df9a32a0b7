package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' Google sign-in client. This machine has no Google account service:
 * the sign-in intent names a screen that nothing here answers, and a silent sign-in fails with
 * SIGN_IN_REQUIRED.
 */
public final class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("server_client_id", options.serverClientId);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forException(new com.google.android.gms.common.api.ApiException(new com.google.android.gms.common.api.Status(GoogleSignIn.SIGN_IN_REQUIRED, "no signed-in Google account")));
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
