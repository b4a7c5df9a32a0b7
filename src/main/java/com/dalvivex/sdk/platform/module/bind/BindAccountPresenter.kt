/*
 * Runs account binding as three chained network steps through GuestBindModel. check asks for a
 * risk decision. onBind logs in the account to be bound. startBinding links that account to the
 * current guest. Each step validates or builds its input, subscribes with a progress subscriber,
 * and adds the subscription to compositeSubscription. The steps share state through SdkConfig.
 * onBind stores the logged-in account as tempAccountEntity. startBinding reads both that account
 * and currentAccountEntity, then calls temp2Current on success. A challenge from check leaves this
 * chain and returns through the activity's startMMT and onSuccess before onBind.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import java.util.HashMap
import Shared.EmptyArgs

class BindAccountPresenter(activity: BindAccountActivity) : BaseMvpPresenter<BindAccountActivity, GuestBindModel>(activity, GuestBindModel()) {

    fun check(username: String?, password: String?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(username, password))
            return
        }
        // Username is checked before password, so only one toast is shown and nothing is sent.
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        } else if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        // username!! cannot throw here because the empty check above returned on null.
        mModel.check("login", "/shield/api/login", "", "", username!!)
                .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                    override fun call(entity: RiskyCheckEntity) {
                        // Only two actions are handled; any other action does nothing.
                        // ACTION_GEETEST without usable geetest data also stops the flow silently.
                        if (entity.action == "ACTION_GEETEST") {
                            if (entity.geetest != null && entity.isGee()) {
                                this@BindAccountPresenter.mActivity.startMMT(entity.toGeeJson())
                            }
                        } else if (entity.action == "ACTION_NONE") {
                            // With no challenge, the check's id is sent as requestID with three
                            // empty challenge fields.
                            onBind(username!!, password!!, entity.id, "", "", "")
                        }
                    }

                    override fun getNoticeText(): String {
                            return OSTools.getString("login_request")
                        }
                }).apply {
                    compositeSubscription.add(this)
                }
    }

    fun onBind(id: String?, pwd: String?, requestID: String?, codeValue: String?, codeKey: String?, serialNumber: String?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(id, pwd, requestID, codeValue, codeKey, serialNumber))
            return
        }
        // These checks are repeated because onBind is also called from the activity's onSuccess,
        // which skips check.
        if (TextUtils.isEmpty(id)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"))
            return
        } else if (TextUtils.isEmpty(pwd)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"))
            return
        }
        mModel.login(id, pwd, requestID, codeValue, codeKey, serialNumber)
                .subscribe(object : PhoneLoginEntityProgressSubscriber() {
                    override fun call0(parentEntity: PhoneLoginEntity) {
                        // The response account is converted and tagged with the login id before it
                        // is stored.
                        val entity: AccountEntity = parentEntity.account.toAccount()
                        entity.setLoginAccount(id)
                        entity.type = 2
                        // This must be stored before startBinding, which reads its uid and token.
                        SdkConfig.getInstance().tempAccountEntity = entity
                        startBinding()
                    }

                    override fun getNoticeText(): String {
                            return OSTools.getString("login_request")
                        }

                    override fun handleOnError(e: Throwable?) {
                        // On failure the temporary account is cleared, so startBinding never sees
                        // a stale one.
                        SdkConfig.getInstance().tempAccountEntity = null
                    }
                }).apply {
                    compositeSubscription.add(this)
                }
    }

    fun startBinding() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        // Five values are collected: the guest uid, the device and region from gameConfig, and the
        // new account's uid and token. completeSign then signs them.
        val params: MutableMap<String, Any> = HashMap()
        params["guest_id"] = SdkConfig.getInstance().currentAccountEntity.uid
        params["device"] = SdkConfig.getInstance().gameConfig.deviceId
        params["aid"] = SdkConfig.getInstance().tempAccountEntity.uid
        params["region"] = SdkConfig.getInstance().gameConfig.region
        params["token"] = SdkConfig.getInstance().tempAccountEntity.token
        mModel.bind(HttpCompleteUtils.completeSign(params))
                .subscribe(object : OverSeaProgressSubscriber<Any>() {
                    override fun call(o: Any) {
                        // These values are captured before temp2Current runs, so guestUid is the
                        // guest's uid even if currentAccountEntity is replaced.
                        val guestUid = SdkConfig.getInstance().currentAccountEntity.uid
                        val aid = SdkConfig.getInstance().tempAccountEntity.uid
                        val tempToken = SdkConfig.getInstance().tempAccountEntity.token
                        SdkConfig.getInstance().temp2Current()
                        val dao = AccountEntityDaoImpl()
                        // The promoted account is saved first, then the guest account row is
                        // deleted.
                        dao.saveOrUpdate(SdkConfig.getInstance().currentAccountEntity)
                        dao.deleteGuestAccountEntity()
                        // The screen finishes before BindManager shows the success tips with the
                        // captured ids and token.
                        this@BindAccountPresenter.mActivity.sdkActivity.finish()
                        BindManager.instance.bindSuccessTips(SdkConfig.getInstance().currentAccountEntity.loginAccount, guestUid, aid, tempToken)
                    }

                    override fun getNoticeText(): String {
                            return OSTools.getString("bind_request")
                        }
                }).apply {
                    compositeSubscription.add(this)
                }
    }

    companion object {
        // When set, calls are redirected to a runtime patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
