/*
 * Defines the contract for third-party login agents: create prepares one, launchLogin or
 * loginWithCache starts a login, onActivityResult feeds back interactive results, and the outcome
 * goes to token.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import com.dalvivex.sdk.platform.entity.AccountEntity
import rx.subjects.PublishSubject

abstract class LoginAgent {

    companion object {

        // 进程级「第三方登录中」标记：不跨进程共享，默认 false。
        @JvmStatic
        var isThirdPartyFlowInProcess: Boolean = false
    }
    var token = PublishSubject.create<String>()

    abstract fun create()

    abstract fun loginWithCache(accountEntity: AccountEntity)

    abstract fun launchLogin(activity: Activity, loginType: String? = null)

    abstract fun logout()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Replaces the subject with a fresh one. Call it before each login, because onError ends a
     * PublishSubject and anyone holding the old subject gets no later results.
     */
    fun token(): PublishSubject<String> {
        this.token = PublishSubject.create<String>()
        return this.token
    }

    // 默认实现：不支持 secondary 凭证。
    open fun hasSecondaryClientId(): Boolean{
        return false
    }

    // 切换到 secondary 凭证的入口；默认不支持，返回 false。
    open fun switchToSecondaryClientId(): Boolean{
        return false
    }
}
