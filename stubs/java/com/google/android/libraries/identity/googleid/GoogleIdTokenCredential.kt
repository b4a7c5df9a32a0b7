// Stand-in for Google's Sign in with Google library (googleid), which needs androidx.credentials
// (not served here): the option a sign-in request carries and the ID-token credential it answers
// with. Called members only.
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential

class GetSignInWithGoogleOption private constructor(val serverClientId: String, val nonce: String?) :
    CredentialOption(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, Bundle().apply {
        putString("server_client_id", serverClientId)
        putString("nonce", nonce)
    }) {

    class Builder(private val serverClientId: String) {
        private var nonce: String? = null

        fun setNonce(nonce: String?): Builder = apply { this.nonce = nonce }

        fun build() = GetSignInWithGoogleOption(serverClientId, nonce)
    }
}

class GoogleIdTokenCredential private constructor(val id: String, val idToken: String, data: Bundle) :
    CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data) {

    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val idToken = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
                ?: throw IllegalArgumentException("no ID token in the credential data")
            return GoogleIdTokenCredential(data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID") ?: "", idToken, data)
        }
    }
}
