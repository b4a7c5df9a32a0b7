package com.google.android.gms.auth.api.signin;

/** Stand-in for Play services' signed-in Google account: its ID token and e-mail. */
public final class GoogleSignInAccount {

    private final String idToken;
    private final String email;

    public GoogleSignInAccount(String idToken, String email) {
        this.idToken = idToken;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
