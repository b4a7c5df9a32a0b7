/*
 * Binds a guest account to a username/password account through a three-stage chain of network
 * calls. check runs a risk check; if GeeTest is required, it stores the credentials in fields and
 * starts verification, whose result comes back through onSuccess into onBind; otherwise it calls
 * onBind directly. onBind logs in and parks the returned account as the temporary account in
 * SdkConfig, and startBinding then pairs that account with the current guest account. On success,
 * the temporary account becomes current and is persisted, guest data is deleted, and the UI
 * closes.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeTestCallback
import com.dalvivex.sdk.platform.config.ManMachineVerify
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.bind.BindManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter

import org.json.JSONObject

class BindAccountPluginPresenter :
    BasePluginPresenter<BindAccountPluginPresenter, GuestBindPluginModel>("Login.OverseaBindAccount", GuestBindPluginModel()),
    GeeTestCallback {
    // Kept until the GeeTest verification result arrives in onSuccess
    var usernamePlugin: String? = null
    var passwordPlugin: String? = null
    /**
     * Its request_id is sent alongside the verification result in onSuccess.
     */
    var geeJson: JSONObject? = null

    fun check(username: String?, password: String?) {
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        // Only the username goes to the risk check; the password is held back for the login in
        // onBind.
        compositeSubscription.add(mModel.check("login", "/shield/api/login", "", "", username!!)
            .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                override fun getNoticeText(): String {
                    return OSTools.getString("login_request")
                }

                public override fun call(entity: RiskyCheckEntity) {
                    // An action other than these two ends the flow here, with no login and no
                    // toast from this code.
                    if (entity.action == "ACTION_GEETEST" && entity.geetest != null && entity.isGee()) {
                        usernamePlugin = username
                        passwordPlugin = password
                        geeJson = entity.toGeeJson()
                        ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), entity.toGeeJson(), this@BindAccountPluginPresenter)
                    } else if (entity.action == "ACTION_NONE") {
                        // With no verification, the risk-check id becomes requestId, and the three
                        // GeeTest fields are sent empty.
                        onBind(username!!, password!!, entity.id, "", "", "")
                    }
                }
            }))
    }

    fun onBind(
        username: String?,
        password: String?,
        requestId: String?,
        challenge: String?,
        seccode: String?,
        validate: String?
    ) {
        // These checks repeat the ones in check because onSuccess also reaches here with the
        // stored fields, which stay null if no GeeTest round stored them.
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        compositeSubscription.add(mModel.login(
            username, password, requestId, challenge, seccode, validate
        ).subscribe(object : PhoneLoginEntityProgressSubscriber() {
            override fun getNoticeText(): String {
                return OSTools.getString("login_request")
            }

            public override fun call0(entity: PhoneLoginEntity) {
                // The stored login name is the one the user typed, not a value from the response.
                val accountEntity: AccountEntity = entity.getAccount().toAccount()
                accountEntity.setLoginAccount(username)
                accountEntity.setType(2)

                //先将账号数据放入内存
                SdkConfig.getInstance().setTempAccountEntity((accountEntity))
                // startBinding reads the temporary account set just above, so it must run after
                // that call.
                startBinding()
            }

            public override fun handleOnError(e: Throwable?) {
                // Clearing the temporary account means a failed login leaves no stale account
                // behind for a later binding.
                SdkConfig.getInstance().setTempAccountEntity(null)
            }
        }))
    }

    fun startBinding() {
        val parms: MutableMap<String, Any> = HashMap<String, Any>()
        // At this point the current account is still the guest, and the temporary account is the
        // one just logged in; the request pairs the two.
        parms["guest_id"] = SdkConfig.getInstance().getCurrentAccountEntity().getUid()
        parms["device"] = SdkConfig.getInstance().getGameConfig().getDeviceId()
        parms["aid"] = SdkConfig.getInstance().getTempAccountEntity().getUid()
        parms["region"] = SdkConfig.getInstance().getGameConfig().getRegion()
        parms["token"] = SdkConfig.getInstance().getTempAccountEntity().getToken()
        // The signed map returned here, not parms itself, is what gets sent.
        val map = HttpCompleteUtils.completeSign(parms)
        compositeSubscription.add(
            mModel.bind(map).subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun getNoticeText(): String = OSTools.getString("bind_request")
                public override fun call(o: Any) {
                    // These are read before temp2Current; afterwards the current account is the
                    // real one, and the guest uid would be lost.
                    val oldUid = SdkConfig.getInstance().getCurrentAccountEntity().getUid()
                    val aid = SdkConfig.getInstance().getTempAccountEntity().getUid()
                    val token = SdkConfig.getInstance().getTempAccountEntity().getToken()
                    //绑定成功，切换为当前用户
                    SdkConfig.getInstance().temp2Current()
                    //保存真实账号数据
                    val dao = AccountEntityDaoImpl()
                    dao.saveOrUpdate(SdkConfig.getInstance().getCurrentAccountEntity())
                    //清空游客数据
                    dao.deleteGuestAccountEntity()
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                    BindManager.instance
                        .bindSuccessTips(SdkConfig.getInstance().getCurrentAccountEntity().getLoginAccount(),
                            oldUid, aid, token)
                }
            })
        )
    }

    fun pluginClose() {
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
    }

    fun pluginBack() {
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        // Going back reopens the bind popup instead of just closing.
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccountPopup").showUI()
    }

    override fun onSuccess(s: String?) {
        if (TextUtils.isEmpty(s)) {
            return
        }
        // A non-JSON string or a missing geetest key makes JSONObject throw here; a null geeJson
        // yields a null requestId.
        val `object`: JSONObject = JSONObject(s!!)
        onBind(
            usernamePlugin,
            passwordPlugin,
            geeJson?.getString("request_id"),
            `object`.getString("geetest_challenge"),
            `object`.getString("geetest_seccode"),
            `object`.getString("geetest_validate")
        )
    }
}
