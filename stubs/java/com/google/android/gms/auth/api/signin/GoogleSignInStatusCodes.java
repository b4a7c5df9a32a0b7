package com.google.android.gms.auth.api.signin;

/** Stand-in for Play services' Google sign-in status codes: the one the sign-in reads. */
public final class GoogleSignInStatusCodes {

    /** The user left the sign-in without signing in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
