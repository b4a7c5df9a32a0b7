// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login): a sign-in service
// that can't be reached here. Only the members the app calls. No account is ever signed in: a
// login reports a FacebookException to the registered callback, and there is no current token.
package com.facebook

import android.content.Intent

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

class AccessToken(
    val token: String,
    val userId: String,
    val lastRefresh: java.util.Date,
    val dataAccessExpirationTime: java.util.Date,
    private val expires: java.util.Date,
) {
    val isExpired: Boolean get() = java.util.Date().after(expires)

    companion object {
        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = null
    }
}
