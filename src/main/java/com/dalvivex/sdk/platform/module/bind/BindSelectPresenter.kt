/*
 * Runs a chain of three requests for binding a guest account: check sends a risk check, onBind
 * logs in with optional captcha fields, and startBinding links the guest account to the logged-in
 * one. check either asks the activity to start the captcha flow or calls onBind at once, and a
 * successful login stores a temp account in SdkConfig before startBinding is called. startBinding
 * reads the current (guest) and temp accounts, and after the bind succeeds it promotes the temp
 * account, saves it, deletes the guest record and opens the success tips. Each subscription is
 * added to compositeSubscription, and each method first checks m__m for a redirect.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber

import java.util.HashMap

class BindSelectPresenter(activity: BindSelectActivity) : BaseMvpPresenter<BindSelectActivity, GuestBindModel>(activity, GuestBindModel()) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun check(username: String?, password: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch( 0,  this,  arrayOf(username, password))
            return
        }
        // Empty or null username or password shows a toast and sends no request; this also means
        // username!! below cannot be null.
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"));
            return;
        }
        val subscription = mModel.check("login", "/shield/api/login", "", "", username!!)
            .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                override fun getNoticeText(): String {
                    return OSTools.getString("login_request")
                }

                override fun call(entity: RiskyCheckEntity) {
                    // ACTION_GEETEST starts the captcha only when geetest is set and isGee() is
                    // true. ACTION_NONE logs in at once, with the entity id as request id and
                    // empty captcha fields. Any other action does nothing.
                    if (entity.action == "ACTION_GEETEST") {
                        if (entity.geetest != null && entity.isGee()) {
                            (mActivity as BindSelectActivity).startMMT(entity.toGeeJson());
                        }
                    } else if (entity.action == "ACTION_NONE") {
                        // The emptiness checks above returned on null, so both values are non-null
                        // here.
                        onBind(username!!, password!!, entity.id, "", "", "");
                    }
                }
            });
        compositeSubscription.add(subscription)
    }

    /**
     * The emptiness checks repeat here because BindSelectActivity.onSuccess calls this method
     * directly, not through check.
     */
    fun onBind(username: String?, password: String?, requestId: String?, geetestChallenge: String?, geetestSeccode: String?, geetestValidate: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch( 1,  this,  arrayOf(username, password, requestId, geetestChallenge, geetestSeccode, geetestValidate))
            return
        }
        if (TextUtils.isEmpty(username)) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"));
            return;
        }
        val subscription = mModel.login(username, password, requestId, geetestChallenge, geetestSeccode, geetestValidate)
            .subscribe(object : PhoneLoginEntityProgressSubscriber() {
                override fun call0(parentEntity: PhoneLoginEntity) {
                    // The logged-in account is tagged with the typed username and type 2 and
                    // stored as the temp account, which startBinding then reads.
                    val account = parentEntity.account.toAccount();
                    account.loginAccount = username;
                    account.type = 2;
                    SdkConfig.getInstance().setTempAccountEntity(account);
                    startBinding();
                }

                override fun getNoticeText(): String {
                    return OSTools.getString("login_request")
                }

                override fun handleOnError(e: Throwable?) {
                    // After a failed login the temp account is cleared, so none from this attempt
                    // remains in SdkConfig.
                    SdkConfig.getInstance().tempAccountEntity = null;
                }

            })
        compositeSubscription.add(subscription)
    }

    fun startBinding() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch( 2,  this,  arrayOf<Any?>())
            return
        }
        // guest_id and aid are the uids of the current and temp accounts; token comes from the
        // temp account; device and region come from the game config. The map goes through
        // HttpCompleteUtils.completeSign before it is sent.
        val map = HashMap<String, Any?>()
        map["guest_id"] = SdkConfig.getInstance().getCurrentAccountEntity().uid
        map["device"] = SdkConfig.getInstance().getGameConfig().deviceId
        map["aid"] = SdkConfig.getInstance().getTempAccountEntity().uid
        map["region"] = SdkConfig.getInstance().getGameConfig().region
        map["token"] = SdkConfig.getInstance().getTempAccountEntity().token

        val subscription = mModel.bind(HttpCompleteUtils.completeSign(map)).subscribe(object : OverSeaProgressSubscriber<Any>() {

            override fun getNoticeText(): String {
                return OSTools.getString("bind_request")
            }

            override fun call(o: Any) {
                // These values are captured before temp2Current runs, so the tips screen gets the
                // ids and token as they were when the bind response arrived.
                val beforeGuestId: String = SdkConfig.getInstance().getCurrentAccountEntity().uid
                val beforeAId: String = SdkConfig.getInstance().getTempAccountEntity().uid
                val token: String = SdkConfig.getInstance().getTempAccountEntity().token
                // After the promotion, the current account is saved or updated, the guest account
                // record is deleted, the screen finishes, and the tips screen gets the current
                // account's loginAccount.
                SdkConfig.getInstance().temp2Current()
                val accountEntityDao = AccountEntityDaoImpl()
                accountEntityDao.saveOrUpdate(SdkConfig.getInstance().getCurrentAccountEntity())
                accountEntityDao.deleteGuestAccountEntity()
                (mActivity as BindSelectActivity).getSdkActivity().finish()
                BindManager.instance.bindSuccessTips(SdkConfig.getInstance().getCurrentAccountEntity().loginAccount, beforeGuestId, beforeAId, token)
            }
        })
        compositeSubscription.add(subscription)
    }

}
