/*
 * Binds a Google or Facebook account to the signed-in SDK account, and also runs a plain
 * third-party login that only returns the token. A single shared instance keeps the agents from
 * the latest flows and the bind callbacks. onActivityResult passes activity results on to
 * whichever agents are stored. In bind, the agent's token leads to a ticket request built from the
 * current account, then to a signed bind request, and the result reaches the stored callbacks.
 * Every flow calls create, subscribes to token, and only then calls logout and launchLogin, so the
 * subscriber is in place before the login screen starts.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.DialogHelper
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.login.agent.FacebookLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleCredentialLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent
import rx.android.schedulers.AndroidSchedulers

import kotlin.jvm.internal.Ref
import rx.Observable

/**
 * 第三方账号绑定管理器，实现绑定功能
 */
@Suppress("unused")
class ThirdPartyBindManager {

    /**
     * Set by each flow for channel 5 (and channel 4 just below) so onActivityResult can reach the
     * agent. These fields are never cleared, so an agent stays stored after its flow ends.
     */
    private var facebookLoginAgent: LoginAgent? = null
    private var googleLoginAgent: LoginAgent? = null
    /**
     * Set only by bind and overwritten by each later bind call. If two binds overlap, both report
     * to the second caller's callbacks. thirdLogin never uses these fields.
     */
    private var successCallback: (() -> Unit)? = null
    private var failureCallback: (() -> Unit)? = null

    companion object {
        /**
         * Double-checked locking. The unlocked read skips the lock once the instance exists, and
         * the second read inside synchronized stops two threads from each creating an instance.
         */
        val instance: ThirdPartyBindManager
            get() {
                return INSTANCE
                    ?: synchronized(this@Companion) {
                        INSTANCE
                            ?: ThirdPartyBindManager()
                                .also { INSTANCE = it }
                    }
            }

        /**
         * Volatile so a thread reading outside the lock sees the instance once it has been
         * published.
         */
        @Volatile
        private var INSTANCE: ThirdPartyBindManager? = null

    }

    /**
     * 初始化登录渠道，拉起第三方账号SDK的登录界面，开始登录流程
     *
     * @param activity        调用账号中心绑定的BaseActivity
     * @param channel         第三方账号登录的渠道，4为Google，5为Facebook
     */
    fun bind(activity: BaseActivity, channel: Int, success: (() -> Unit)?, fail: (() -> Unit)?) {
        // Any other channel returns quietly, and neither success nor fail is called.
        if (channel != 4
            && channel != 5) {
            return
        }

        // Stored before the agent is chosen, so the bindFail call in the null-agent branch can
        // already reach fail.
        successCallback = success
        failureCallback = fail

        val sdkActivity = activity.sdkActivity
        val dialogHelper = DialogHelper(sdkActivity)
        val loginAgent: LoginAgent? = when (channel) {
            4 -> {
                // Uses the credential-based Google agent, built with the application context, when
                // PassportOSHelper enables it. Otherwise it uses the classic agent.
                val agent = if (PassportOSHelper.isGoogleCredentialEnable()) {
                    GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                } else {
                    GoogleLoginAgent.getInstance(sdkActivity.applicationContext)
                }
                googleLoginAgent = agent
                agent
            }
            5 -> {
                FacebookLoginAgent.getInstance().also {
                    facebookLoginAgent = it
                }
            }
            else -> null
        }
        // If no agent is available, the flow shows a toast and reports failure through the stored
        // callback before anything is launched.
        if (loginAgent == null) {
            ToastUtils.show(OSTools.getString("bind_third_party_fail"))
            bindFail()
            return
        }

        loginAgent.create()
        var thirdPartyAccessToken: String? = null
        // The three-argument flatMap shows the dialog and passes each token through unchanged. A
        // token error becomes a stream that only completes, after the toast and bindFail, so the
        // ticket and bind steps and handleOnError are skipped and failure is reported once. Normal
        // completion maps to empty.
        loginAgent.token().observeOn(AndroidSchedulers.mainThread())
            .flatMap<String>({
                dialogHelper.showDialog()
                Observable.just(it)
            }, {
                // 第三方登录失败时提示并直接结束流程
                ToastUtils.show(OSTools.getString("bind_third_party_fail"))
                bindFail()
                Observable.create<String> { subscriber -> subscriber.onCompleted() }
            }, { Observable.empty<String>() })
            .flatMap {
                // The token is kept outside the chain because the next stage emits a TicketEntity,
                // and the bind step still needs the token.
                thirdPartyAccessToken = it
                createTicket()
            }
            .flatMap { bindThirdParty(channel, it.ticket, thirdPartyAccessToken) }
            .subscribe(object : SimpleSubscriber<Any>() {
                override fun onCompleted() {
                    super.onCompleted()
                    dialogHelper.dismissDialog()
                }

                override fun showToast(message: String?) {
                    ToastUtils.show(message)
                }

                // Any value emitted by the bind request counts as success.
                override fun call(o: Any?) {
                    bindSuccess()
                }

                override fun handleOnError(e: Throwable?) {
                    bindFail()
                }
            })
        // Runs after subscribing, so the token subscriber already exists when the login screen
        // opens.
        loginAgent.logout()
        loginAgent.launchLogin(activity.sdkActivity, activity.javaClass.name)
    }

    /**
     * Returns only the third-party token to success. No ticket is created, no bind request is
     * sent, and the stored bind callbacks are left untouched.
     */
    fun thirdLogin(activity: Activity, channel: Int, success: ((String) -> Unit)?, fail: (() -> Unit)?) {
        // 只支持Google（4）和Facebook（5）
        if (channel != 4
            && channel != 5) {
            return
        }

        val loginAgent: LoginAgent? = when (channel) {
            4 -> {
                val agent = if (PassportOSHelper.isGoogleCredentialEnable()) {
                    GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                } else {
                    GoogleLoginAgent.getInstance(activity)
                }
                googleLoginAgent = agent
                agent
            }
            5 -> {
                FacebookLoginAgent.getInstance().also {
                    facebookLoginAgent = it
                }
            }
            else -> null
        }
        if (loginAgent == null) {
            fail?.invoke()
            return
        }

        loginAgent.create()
        // The dialog is created through a post to the main looper, so this method can be called
        // from any thread. The dismiss in onCompleted is posted to the same looper later, so it
        // runs after the show and finds the dialog in dialogRef.
        val mainHandler = Handler(Looper.getMainLooper())

        val dialogRef = Ref.ObjectRef<DialogHelper>()
        mainHandler.post {
            val dialog = DialogHelper(activity)
            dialogRef.element = dialog
            dialog.showDialog()
        }

        loginAgent.token().observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : NoContextSubscriber<String>() {
                    override fun onCompleted() {
                        super.onCompleted()
                        mainHandler.post {
                            dialogRef.element?.dismissDialog()
                        }
                    }

                    // Called once for each token the agent emits.
                    override fun call(token: String) {
                        success?.invoke(token)
                    }

                    override fun handleOnError(e: Throwable?) {
                        fail?.invoke()
                    }
                }
            )
        loginAgent.logout()
        loginAgent.launchLogin(activity, activity.javaClass.name)
    }

    /**
     * Works the same way as the Activity overload. The dialog, the classic Google agent's context
     * and launchLogin use sdkActivity, while the caller class name still comes from the
     * BaseActivity.
     */
    fun thirdLogin(activity: BaseActivity, channel: Int, success: ((String) -> Unit)?, fail: (() -> Unit)?) {
        // 只支持Google（4）和Facebook（5）
        when (channel) {
            // The empty branch lets channels 4 and 5 through. Any other channel returns without
            // calling success or fail.
            4,
            5 -> {

            } else -> return
        }

        val loginAgent: LoginAgent? = when (channel) {
            4 -> {
                val agent = if (PassportOSHelper.isGoogleCredentialEnable()) {
                    GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                } else {
                    GoogleLoginAgent.getInstance(activity.sdkActivity.applicationContext)
                }
                googleLoginAgent = agent
                agent
            }
            5 -> {
                FacebookLoginAgent.getInstance().also {
                    facebookLoginAgent = it
                }
            }
            else -> null
        }
        if (loginAgent == null) {
            fail?.invoke()
            return
        }

        loginAgent.create()
        val mainHandler = Handler(Looper.getMainLooper())

        val dialogRef = Ref.ObjectRef<DialogHelper>()
        mainHandler.post {
            val sdkActivity = activity.sdkActivity
            val dialog = DialogHelper(sdkActivity)
            dialogRef.element = dialog
            dialog.showDialog()
        }

        loginAgent.token().observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : NoContextSubscriber<String>() {
                    override fun onCompleted() {
                        super.onCompleted()
                        mainHandler.post {
                            dialogRef.element?.dismissDialog()
                        }
                    }

                    override fun call(token: String) {
                        success?.invoke(token)
                    }

                    override fun handleOnError(e: Throwable?) {
                        fail?.invoke()
                    }
                }
            )
        loginAgent.logout()
        loginAgent.launchLogin(activity.sdkActivity, activity.javaClass.name)
    }

    /**
     * 处理相关的回调，因为用户触发的回调是在SDK拉起的 界面（例如Facebook和 Google的登录界面）产生的结果，所以SDK拥有方必须在自己的Activity中重写onActivityResult方法来做处理。
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Every result goes to both stored agents whatever the requestCode, including agents left
        // over from earlier flows.
        facebookLoginAgent?.onActivityResult(requestCode, resultCode, intent)
        googleLoginAgent?.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Asks for a ticket of type bind_third using the current account's uid and token. The params
     * are completed without a signature, unlike the bind request below.
     */
    private fun createTicket(): Observable<TicketEntity> {
        val params = hashMapOf(
            "action_type" to "bind_third",
            "account_id" to SdkConfig.getInstance().currentAccountEntity.uid,
            "game_token" to SdkConfig.getInstance().currentAccountEntity.token
        )
        return AccountService.createTicket(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(params))
    }

    private fun bindThirdParty(
        channel: Int,
        ticket: String?,
        token: String?
    ): Observable<Any> {
        // The map allows null values because the ticket and the access token can be null; a null
        // is stored under its key rather than left out.
        val params: MutableMap<String, Any?> = HashMap()
        params["action_ticket"] = ticket
        // Channel 4 or 5 is turned into the type name the server expects by
        // AccountEntity.getThirdPartyTypeName.
        params["thirdparty"] = AccountEntity.getThirdPartyTypeName(channel)
        params["access_token"] = token
        return AccountService.bindThirdParty(SdkConfig.getInstance().lang, HttpCompleteUtils.completeSign(params))
    }

    private fun bindSuccess() {
        // Reads the field once; when no callback was given, nothing happens.
        val bindSuccess = successCallback
        bindSuccess?.invoke()
    }

    private fun bindFail() {
        // Called from the null-agent branch, the token-error branch and handleOnError. The first
        // two end the flow before any request is sent.
        val bindFail = failureCallback
        bindFail?.invoke()
    }


}
