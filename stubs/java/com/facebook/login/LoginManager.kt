// Stand-in for the Facebook Login SDK's LoginManager and LoginResult (see com/facebook/FacebookLogin.kt).
package com.facebook.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(
    val accessToken: AccessToken,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>,
)

class LoginManager private constructor() {
    private val callbacks = HashMap<CallbackManager, FacebookCallback<LoginResult>>()

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbacks[callbackManager] = callback
    }

    fun unregisterCallback(callbackManager: CallbackManager) {
        callbacks.remove(callbackManager)
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        val targets = callbacks.values.toList()
        Handler(Looper.getMainLooper()).post {
            targets.forEach { it.onError(FacebookException("Facebook sign-in is not available")) }
        }
    }

    fun logOut() {}

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
