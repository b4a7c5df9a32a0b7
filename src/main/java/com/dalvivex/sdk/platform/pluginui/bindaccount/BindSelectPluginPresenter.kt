/*
 * Drives the popup that lets a guest bind to an overseas account. check() sends a risk check for
 * the typed username, then either starts a GeeTest challenge or goes straight to onBind().
 * onBind() logs in, stores the result as SdkConfig's tempAccountEntity and calls startBinding(),
 * which sends a signed request linking the current guest uid to that account. On success the temp
 * account is promoted, saved, the guest record deleted and the popup closed. On the GeeTest path,
 * username, password and the challenge JSON are kept in the three properties so onSuccess() can
 * resume onBind(). Each member first asks the companion m__m whether its index n is redirected; if
 * so, it forwards its arguments to invocationDispatch and skips its own body.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount


import android.content.Intent
import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeTestCallback
import com.dalvivex.sdk.platform.config.ManMachineVerify
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.bind.BindManager
import com.dalvivex.sdk.platform.module.web.WebManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter

import org.json.JSONObject
import Shared.EmptyArgs

/**
 * Passes the UI id "Login.OverseaBindAccountPopup" and a new GuestBindPluginModel to the base
 * presenter; mModel, compositeSubscription and interfaceId below are inherited from it, and this
 * instance is itself the GeeTest callback.
 */
class BindSelectPluginPresenter :
    BasePluginPresenter<
            BindSelectPluginPresenter,
            GuestBindPluginModel
            >("Login.OverseaBindAccountPopup", GuestBindPluginModel()),
    GeeTestCallback {

    // Holds the username only between starting GeeTest and onSuccess(); its getter and setter use
    // dispatch indices 0 and 1.
    var usernamePlugin: String? = null
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    // Same role as usernamePlugin for the password, with indices 2 and 3.
    var passwordPlugin: String? = null
        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY) as String?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, arrayOf(value))
                return
            }
            field = value
        }

    // Challenge JSON from the risk check; onSuccess() later reads its request_id from here.
    var geeJson: JSONObject? = null
        get() {
            if (m__m?.isRedirect(4) == true) {
                return m__m?.invocationDispatch(4, this, EmptyArgs.EMPTY) as JSONObject?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, arrayOf(value))
                return
            }
            field = value
        }

    // An empty or null username or password shows a toast and sends nothing, so username!! below
    // cannot fail.
    fun check(username: String?, password: String?) {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, arrayOf(username, password))
            return
        }

        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }

        // The two empty strings fill alterUid and accountType, which the model's check() never
        // puts into the request.
        val subscribe = mModel.check(
            "login",
            "/shield/api/login",
            "",
            "",
            username!!
        ).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {

            override fun getNoticeText(): String {
                return OSTools.getString("login_request")
            }

            // Picks the next step from entity.action; any other action does nothing.
            override fun call(entity: RiskyCheckEntity) {
                entity.also {
                    when {
                        // A GeeTest action counts only when geetest is present and isGee() agrees.
                        // The credentials are stored first because verification finishes later, in
                        // onSuccess().
                        it.action == "ACTION_GEETEST" && entity.geetest != null && it.isGee() -> {
                            usernamePlugin = username
                            passwordPlugin = password
                            geeJson = entity.toGeeJson()
                            ManMachineVerify.startGeeTest(
                                ComboApplication.getCurrentActivity(),
                                entity.toGeeJson(),
                                this@BindSelectPluginPresenter
                            )
                        }
                        // ACTION_NONE needs no verification: bind at once, using the check's id as
                        // requestId and empty GeeTest values, so the model sends only the id.
                        it.action == "ACTION_NONE" -> onBind(
                            username!!,
                            password!!,
                            entity.id,
                            "",
                            "",
                            ""
                        )
                        else -> {
                            // 其他情况
                        }
                    }
                }
            }
        })
        // Keeps the request in the presenter's shared subscription group alongside the others.
        compositeSubscription.add(subscribe)
    }

    /**
     * 绑定账号
     */
    fun onBind(
        username: String?,
        password: String?,
        requestId: String?,
        geetestChallenge: String?,
        geetestSeccode: String?,
        geetestValidate: String?
    ) {
        // The empty checks are repeated because onSuccess() reaches onBind() without passing
        // through check().
        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, arrayOf(username, password, requestId, geetestChallenge, geetestSeccode, geetestValidate))
            return
        }

        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }

        // The model encrypts the password and turns requestId and the three GeeTest values into
        // its captcha string.
        val subscription = mModel.login(
            username,
            password,
            requestId,
            geetestChallenge,
            geetestSeccode,
            geetestValidate
        ).subscribe(object : PhoneLoginEntityProgressSubscriber() {

            // The login result becomes the temp account, with loginAccount set to the typed
            // username and type 2. startBinding() reads that temp account next.
            override fun call0(parentEntity: PhoneLoginEntity) {
                val accountEntity: AccountEntity = parentEntity.account.toAccount()
                accountEntity.loginAccount = username
                accountEntity.type = 2
                SdkConfig.getInstance().tempAccountEntity = accountEntity
                startBinding()
            }

            override fun getNoticeText(): String {
                return OSTools.getString("login_request")
            }

            // Clearing it on failure stops an earlier login result from being left behind as the
            // temp account.
            override fun handleOnError(e: Throwable?) {
                SdkConfig.getInstance().tempAccountEntity = null
            }
        })
        compositeSubscription.add(subscription)
    }

    // Opens the register web page with register_source=bind in the intent and the localized
    // register_now text.
    fun pluginRegister() {
        if (m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, EmptyArgs.EMPTY)
            return
        }

        val intent = Intent()
        intent.putExtra("register_source", "bind")
        WebManager.getInstance().load(
            MDKOverSeaDomain.getRegisterUrl(true),
            "",
            intent,
            OSTools.getString("register_now")
        )
    }

    /**
     * 开始绑定
     */
    fun startBinding() {
        if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, EmptyArgs.EMPTY)
            return
        }

        // Relies on onBind() having set tempAccountEntity. The current guest account supplies
        // guest_id, and the temp account supplies aid and token.
        val paramsMap = HashMap<String, Any?>()
        paramsMap["guest_id"] = SdkConfig.getInstance().currentAccountEntity.uid
        paramsMap["device"] = SdkConfig.getInstance().gameConfig.deviceId
        paramsMap["aid"] = SdkConfig.getInstance().tempAccountEntity.uid
        paramsMap["region"] = SdkConfig.getInstance().gameConfig.region
        paramsMap["token"] = SdkConfig.getInstance().tempAccountEntity.token

        // completeSign adds signing to the map before the model posts it to guestBind.
        val subscribe = mModel.bind(HttpCompleteUtils.completeSign(paramsMap)).subscribe(
            object : OverSeaProgressSubscriber<Any>() {

                override fun getNoticeText(): String {
                    return OSTools.getString("bind_request")
                }

                override fun call(o: Any) {
                    // Read before temp2Current() runs, so uid is the guest id that was sent in the
                    // request.
                    val uid = SdkConfig.getInstance().currentAccountEntity.uid
                    val aid = SdkConfig.getInstance().tempAccountEntity.uid
                    val token = SdkConfig.getInstance().tempAccountEntity.token
                    SdkConfig.getInstance().temp2Current()
                    // Persists the account that is now current and removes the stored guest entry.
                    val daoImpl = AccountEntityDaoImpl()
                    daoImpl.saveOrUpdate(SdkConfig.getInstance().currentAccountEntity)
                    daoImpl.deleteGuestAccountEntity()

                    // Closes this popup before the success tips are shown.
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                    BindManager.instance.bindSuccessTips(
                        SdkConfig.getInstance().currentAccountEntity.loginAccount,
                        uid,
                        aid,
                        token
                    )
                }
            })
        compositeSubscription.add(subscribe);
    }

    // The three GeeTest callbacks only add their dispatch checks (indices 15, 14 and 13) and
    // otherwise use the base behaviour.
    override fun onUserCancel() {
        if (m__m?.isRedirect(15) == true) {
            m__m?.invocationDispatch(15, this, EmptyArgs.EMPTY)
            return
        }
        super.onUserCancel()
    }

    override fun onUserTestFail() {
        if (m__m?.isRedirect(14) == true) {
            m__m?.invocationDispatch(14, this, EmptyArgs.EMPTY)
            return
        }
        super.onUserTestFail()
    }

    override fun onGeeTestStart() {
        if (m__m?.isRedirect(13) == true) {
            m__m?.invocationDispatch(13, this, EmptyArgs.EMPTY)
            return
        }
        super.onGeeTestStart()
    }

    // Resumes the bind after GeeTest, ignoring an empty result. request_id comes from the stored
    // geeJson, while challenge, seccode and validate come from the result; a missing key makes
    // getString throw JSONException.
    override fun onSuccess(json: String?) {
        if (m__m?.isRedirect(12) == true) {
            m__m?.invocationDispatch(12, this, arrayOf(json))
            return
        }

        if (TextUtils.isEmpty(json)) {
            return
        }

        val geejson = JSONObject(json!!)
        onBind(
            usernamePlugin,
            passwordPlugin,
            geeJson?.getString("request_id"),
            geejson.getString("geetest_challenge"),
            geejson.getString("geetest_seccode"),
            geejson.getString("geetest_validate")
        )
    }

    // Replaces the popup with the full bind screen. A BridgeProxyUIEvent registered as
    // "Login.OverseaBindAccount" is shown if present; otherwise SdkActivity is started with the
    // bind activity named in the "model" extra.
    fun pluginBind() {
        if (m__m?.isRedirect(10) == true) {
            m__m?.invocationDispatch(10, this, EmptyArgs.EMPTY)
            return
        }

        // 关闭插件
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        // 显示完整版绑定页面
        val bindInterfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccount")
        if (bindInterfaceEvent is BridgeProxyUIEvent) {
            bindInterfaceEvent.showUI()
        } else {
            val currentActivity = ComboApplication.getCurrentActivity()
            val intent = Intent(currentActivity, SdkActivity::class.java)
            intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindAccountActivity")
            // CLEAR_TOP removes any activities above an existing SdkActivity in the task instead
            // of stacking another one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            currentActivity.startActivity(intent)
        }
    }

    fun pluginClose() {
        if (m__m?.isRedirect(11) == true) {
            m__m?.invocationDispatch(11, this, EmptyArgs.EMPTY)
            return
        }
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
    }

    // Shared by all instances. While it is null, every method runs its own body; when it is set,
    // isRedirect(n) decides which indices go to invocationDispatch.
    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
