/*
 * Drives the account-list login screen registered as "Login.OverseaAccountListLogin". It turns the
 * stored non-third-party accounts from PassportOSHelper into element texts and JSON, and keeps the
 * chosen account and the mode of the operate button in two fields that the click handlers read and
 * update. Entering the game goes either through PassportLoginHelper or through startVerify.
 * startVerify runs a guest login, or verifies the token and then runs AgeValidator's age check.
 * The age-gate path runs showAgeGateDialog, then loadTicket, then onLoadTicketContinue. Along that
 * path it shares SdkConfig's tempAccountEntity and LoginManager's isShowAgeGateDialog flag.
 * onCreate must run first, because every handler looks up elements that onCreate registers.
 */
package com.dalvivex.sdk.platform.pluginui.selectaccount

import kotlin.jvm.internal.Ref

import android.text.TextUtils

import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.dalvivex.sdk.platform.module.login.passport.AuthState
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginHelper
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AccountListEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateBanEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent

import org.json.JSONArray
import org.json.JSONObject

import okhttp3.Headers

class SelectAccountPluginPresenter : BasePluginPresenter<SelectAccountPluginPresenter,
        SelectAccountPluginModel>("Login.OverseaAccountListLogin",
    SelectAccountPluginModel()) {
    /**
     * Holds one of three values, "Unfold", "Fold" or "Delete". It is sent as the operate button's
     * text and picks the branch in onClickOperateButton.
     */
    private var operateButtonState: String = "Unfold"
    /**
     * The account shown at the top of the screen and used by Enter Game. It can be null, for
     * example after the "Delete" branch runs or when no account is stored.
     */
    private var selectedAccount: AccountEntity? = null

    /**
     * 获取账号图标名称
     * @param icon
     * "UserName" 按账号处理
     * "Guest" 游客
     * "Email" 邮箱
     */
    private fun getAccountIcon(icon: String): String {
        // Matches the account's icon path against the guest and email icon paths. Any other value
        // maps to "UserName". For example, an icon equal to the guest image path yields "Guest".
        return when (icon) {
            Icon.getIconPath("sdk/img/login_method_guest_default.png") -> {
                "Guest"
            }
            Icon.getIconPath("sdk/img/login_method_email_default.png") -> {
                "Email"
            }
            else -> {
                "UserName"
            }
        }
    }

    /**
     * 获取账号列表UI数据信息
     */
    private val accountList: String
        get() {
            // Builds the JSON consumed by the AccountList element. The two index property names
            // are the same keys that onCreate registers in the element's subInvocations.
            val jsonObj = JsonObject()
            jsonObj.addProperty("items_action_index",
                10001)
            jsonObj.addProperty("items_delete_action_index",
                10002)
            val jsonArray = JsonArray()
            // Rows are added only when more than one account exists. With 0 or 1 accounts, "items"
            // is an empty array, because the single-account case uses the "Delete" button instead
            // of a list.
            if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 1) {
                val data = PassportOSHelper.getAccountListExcludeThirdParty()
                if (data != null) {
                    // Rows follow the order of getAccountListExcludeThirdParty, so a row's
                    // position is the "item_index" that the select and delete handlers later use
                    // to index the same list.
                    for (i in data) {
                        val item = JsonObject()
                        item.addProperty("account_icon",
                            getAccountIcon(i.icon))
                        item.addProperty("account_text", i.getTipsAccount(true))
                        item.addProperty("account_last_login_time",
                            i.loginNotice)
                        val obj = JsonObject()
                        // Each row's fields are serialized to a string and nested under
                        // "item_data", so the row payload is a JSON string inside the outer JSON.
                        obj.addProperty("item_data", item.toString())
                        jsonArray.add(obj)
                    }
                }
            }
            jsonObj.add("items", jsonArray)
            return jsonObj.toString()
        }

    /**
     * Registers every element of the screen together with its click handler. The element texts are
     * captured at registration, so later changes must go through updateUI.
     */
    override fun onCreate() {
        super.onCreate()
        val callback = ReplaceableUIManager.getInterfaceEvent(
            "Login.OverseaAccountListLogin")
        val elementsManager = callback.elementsManager()
        // The operate mode and the selected account must be set before the elements below are
        // registered, because their initial texts read these fields. Getting this order wrong
        // would show a default button state and an empty account.
        operateButtonState = getOperateButtonState(
            PassportOSHelper.getAccountListCountExcludeThirdParty())
        selectedAccount = PassportOSHelper.getFirstAccountExcludeThirdParty()
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_REVEAL)
        elementsManager.registerElement(ComboElementFactory.baseElement(
            "Login.OverseaAccountListLogin.AccountIcon",
            { _, _ -> }, selectedAccountIcon, true, null))

        elementsManager.registerElement(ComboElementFactory.baseElement(
            "Login.OverseaAccountListLogin.AccountText",
            { _, _ -> }, selectedAccountText, true, null))

        elementsManager.registerElement(ComboElementFactory.baseElement(
            "Login.OverseaAccountListLogin.CloseButton",
            { _, _ ->
                onClickCloseButton()
            }, "", true, null))

        elementsManager.registerElement(ComboElementFactory.baseElement(
            "Login.OverseaAccountListLogin.OperateAccountButton",
            { _, _ ->
                onClickOperateButton()
            }, operateButtonState, true, null))

        elementsManager.registerElement(ComboElementFactory.baseElement(
            "Login.OverseaAccountListLogin.EnterGameButton",
            { _, _ ->
                onClickEnterGameButton()
            }, OSTools.getString("enter_game"), true, null))

        elementsManager.registerElement(ComboElementFactory.baseElement(
            "Login.OverseaAccountListLogin.LoginOtherAccountButton",
            { _, _ ->
                onClickLoginOtherAccountButton()
            }, OSTools.getString("another_account"), true, null))

        // The list element gets a main invocation plus two sub-invocations. Row taps and row
        // deletes arrive through the keys that match the index property names in accountList.
        val accountListElement = ComboElementFactory.baseElement(
                "Login.OverseaAccountListLogin.AccountList",
                { jsonObject, _ ->
                    onSelectAccountItem(jsonObject)
                }, accountList, true, null)
            accountListElement.type = 1
            accountListElement.subInvocations["items_action_index"] =
                { jsonObject, _ ->
                    onSelectAccountItem(jsonObject)
                }
            accountListElement.subInvocations["items_delete_action_index"] =
                { jsonObject, completeCallback ->
                    onDeleteAccountItem(jsonObject, completeCallback)
                }
        elementsManager.registerElement(accountListElement)

        elementsManager.registerElement(ComboElementFactory.baseElement(
            "Login.OverseaAccountListLogin.AccountListLoginOtherAccountButton",
            { _, _ ->
                onClickLoginOtherAccountButton()
            }, OSTools.getString("another_account"), true, null))
    }

    /**
     * 点击关闭
     */
    private fun onClickCloseButton() {
        // Cancelling from this screen resets the auth state, closes the UI and reports a login
        // cancel to LoginManager.
        AuthLoginManager.authSate = AuthState.Other
        val callback = ReplaceableUIManager.getInterfaceEvent(
            interfaceId)
        callback.closeUI()
        LoginManager.getInstance().loginCancel()
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_CLICK_EXIT)
    }

    /**
     * 点击展开、删除按钮
     */
    private fun onClickOperateButton() {
        val callback = ReplaceableUIManager.getInterfaceEvent(
            "Login.OverseaAccountListLogin")
        // Works as a small state machine. "Unfold" shows the list and becomes "Fold", "Fold" hides
        // it and becomes "Unfold", and "Delete" (only when exactly one account exists) asks for
        // confirmation. The field is changed before the element text is copied from it.
        when (operateButtonState) {
            "Unfold" -> {
                operateButtonState = "Fold"
                showAccountList()
                val element: ComboElement =
                    callback.elementsManager().getElement("Login.OverseaAccountListLogin.OperateAccountButton")
                element.text = operateButtonState
                val elements = ArrayList<ComboElement>()
                elements.add(element)
                callback.updateUI(elements)
            }
            "Fold" -> {
                operateButtonState = "Unfold"
                hideAccountList()
                val element: ComboElement =
                    callback.elementsManager().getElement("Login.OverseaAccountListLogin.OperateAccountButton")
                element.text = operateButtonState
                val elements = ArrayList<ComboElement>()
                elements.add(element)
                callback.updateUI(elements)
            }
            "Delete" -> {
                CommonUIManager.showDefaultConfirm(PlatformTools.getString(
                    "delete_account_notice"),
                    PlatformTools.getString("cancel"),
                    PlatformTools.getString(
                        "delete_ensure"),
                    object : CommonUIManager.IConfirmAction {
                        override fun onLeftButtonClick(
                            jsonObject: JSONObject?,
                            completeCallback: INormalCallback?,
                        ) {
                            ReplaceableUIManager.getInterfaceEvent(
                                "Common.Confirm")
                                .closeUI()
                        }

                        override fun onRightButtonClick(
                            jsonObject: JSONObject?,
                            completeCallback: INormalCallback?,
                        ) {
                            // The uid is tracked before selectedAccount is cleared a few lines
                            // below; in the reverse order an empty uid would be recorded.
                            MDKOSTracker.trackAccountList(AccountListEvent.STAGE_DELETE_ACCOUNT,
                                selectedAccount?.uid ?: "")
                            ReplaceableUIManager.getInterfaceEvent(
                                "Common.Confirm")
                                .closeUI()
                            // With the only account deleted there is nothing left to list. The
                            // list screen is therefore closed and the account login screen opened
                            // instead of refreshing the elements.
                            PassportOSHelper.deleteAccount(
                                selectedAccount)
                            selectedAccount = null
                            ReplaceableUIManager.getInterfaceEvent(
                                interfaceId).closeUI()
                            ReplaceableUIManager.getInterfaceEvent(
                                "Login.OverseaAccountLogin")
                                .showUI()
                        }

                        override fun onBackPressed() {
                            ReplaceableUIManager.getInterfaceEvent(
                                "Common.Confirm")
                                .closeUI()
                        }
                    })
            }
        }
    }

    /**
     * 显示账号列表
     */
    private fun showAccountList() {
        // Sends message code 1 with the ids of the list and its "other account" button.
        // hideAccountList sends code 2 with the same two ids.
        val callback = ReplaceableUIManager.getInterfaceEvent(
            interfaceId)
        val jsonArray = JSONArray()
        jsonArray.put("Login.OverseaAccountListLogin.AccountList")
        jsonArray.put("Login.OverseaAccountListLogin.AccountListLoginOtherAccountButton")
        callback.notifyMessage(1,
            jsonArray.toString())
    }

    /**
     * 隐藏账号列表
     */
    private fun hideAccountList() {
        val callback = ReplaceableUIManager.getInterfaceEvent(
            interfaceId)
        val jsonArray = JSONArray()
        jsonArray.put("Login.OverseaAccountListLogin.AccountList")
        jsonArray.put("Login.OverseaAccountListLogin.AccountListLoginOtherAccountButton")
        callback.notifyMessage(2,
            jsonArray.toString())
    }

    /**
     * 点击选中账号
     * @param jsonObject
     */
    private fun onSelectAccountItem(jsonObject: JSONObject?) {
        // Input without "item_index" is ignored silently. A value that is not an Int, or an index
        // outside the current list, throws and is only logged by the catch below.
        if ((jsonObject != null) && (jsonObject.has("item_index"))) {
            try {
                val index = jsonObject["item_index"]
                        as Int
                // Indexes the list afresh rather than a cached copy. The index is only correct if
                // the list has not changed since accountList was rendered.
                selectedAccount = PassportOSHelper.getAccountListExcludeThirdParty()?.get(index)
                val callBack = ReplaceableUIManager.getInterfaceEvent(
                    "Login.OverseaAccountListLogin")
                val elements = ArrayList<ComboElement>()
                var element: ComboElement =
                    callBack.elementsManager().getElement("Login.OverseaAccountListLogin.AccountIcon")
                element.text = getAccountIcon(selectedAccount!!.icon)
                elements.add(element)
                element = callBack.elementsManager().getElement("Login.OverseaAccountListLogin.AccountText")
                element.text = selectedAccount!!.getTipsAccount(true)
                elements.add(element)
                // Choosing a row collapses the list, so the button is reset to "Unfold" to stay in
                // step with hideAccountList below.
                operateButtonState = "Unfold"
                element = callBack.elementsManager().getElement("Login.OverseaAccountListLogin.OperateAccountButton")
                element.text = "Unfold"
                elements.add(element)
                callBack.updateUI(elements)
                hideAccountList()
                MDKOSTracker.trackAccountList(
                    AccountListEvent.STAGE_CHOOSE_ACCOUNT,
                    selectedAccount?.uid ?: "")
            } catch (e: Throwable) {
                LogUtils.e("onSelectAccountItem", e)
            }
        }
    }

    /**
     * 点击删除账号
     * @param jsonObject
     * @param iNormalCallback
     */
    private fun onDeleteAccountItem(jsonObject: JSONObject?,
                                     iNormalCallback: INormalCallback?) {
        // Only asks for confirmation; the actual deletion happens in doConfirmDeleteAccountItem.
        // The UI's completion callback is held until the user answers.
        if ((jsonObject != null) && (jsonObject.has("item_index"))) {
            try {
                var index = jsonObject["item_index"] as Int
                CommonUIManager.showDefaultConfirm(PlatformTools.getString(
                    "delete_account_notice"),
                    PlatformTools.getString("cancel"),
                    PlatformTools.getString(
                        "delete_ensure"),
                    object : CommonUIManager.IConfirmAction {
                        override fun onLeftButtonClick(
                            jsonObject: JSONObject?,
                            completeCallback: INormalCallback?,
                        ) {
                            ReplaceableUIManager.getInterfaceEvent(
                                "Common.Confirm")
                                .closeUI()
                            // Cancelling reports failure with code -1 so the list UI knows the row
                            // was not removed. The back press below does the same.
                            iNormalCallback?.onFailed(-1, Exception())
                        }

                        override fun onRightButtonClick(
                            jsonObject: JSONObject?,
                            completeCallback: INormalCallback?,
                        ) {
                            ReplaceableUIManager.getInterfaceEvent(
                                "Common.Confirm")
                                .closeUI()
                            // The index captured when the row was tapped is passed on unchanged
                            // and resolved against the list at confirm time.
                            doConfirmDeleteAccountItem(index, iNormalCallback)
                        }

                        override fun onBackPressed() {
                            ReplaceableUIManager.getInterfaceEvent(
                                "Common.Confirm")
                                .closeUI()
                            iNormalCallback?.onFailed(-1, Exception())
                        }
                    })
            } catch (e: Throwable) {
                LogUtils.e("onDeleteAccountItem", e)
            }
        }
    }

    /**
     * 点击删除账号的确认
     * @param index
     * @param completeCallback
     */
    private fun doConfirmDeleteAccountItem(index: Int,
                                            completeCallback: INormalCallback?) {
        try {
            // Resolves the index against the current list. An index out of range throws into the
            // catch, which reports failure with -1.
            val entity = PassportOSHelper.getAccountListExcludeThirdParty()?.get(index)
            PassportOSHelper.deleteAccount(entity)
            MDKOSTracker.trackAccountList(AccountListEvent.STAGE_DELETE_ACCOUNT,
                entity?.uid ?: "")
            // Only when the deleted row was the selected account does the selection fall back to
            // the first remaining account. That account may be null if none is left.
            if (TextUtils.equals(selectedAccount?.uid,
                    entity?.uid)) {
                selectedAccount = PassportOSHelper.getFirstAccountExcludeThirdParty()
            }
            val callback = ReplaceableUIManager.getInterfaceEvent(
                "Login.OverseaAccountListLogin")
            // Recomputes the button mode from the new count. For example, 3 accounts down to 2
            // gives "Unfold", and 2 down to 1 gives "Delete", which also leaves accountList with
            // an empty "items".
            operateButtonState = getOperateButtonState(PassportOSHelper.getAccountListCountExcludeThirdParty())
            val elements = ArrayList<ComboElement>()

            var element: ComboElement =
                callback.elementsManager().getElement("Login.OverseaAccountListLogin.AccountIcon")
            element.text = selectedAccountIcon
            elements.add(element)

            element = callback.elementsManager().getElement("Login.OverseaAccountListLogin.AccountText")
            element.text = selectedAccount?.getTipsAccount(true)
            elements.add(element)

            element = callback.elementsManager().getElement("Login.OverseaAccountListLogin.OperateAccountButton")
            element.text = operateButtonState
            elements.add(element)

            // Rebuilding accountList refreshes the rows so that later indexes match the list after
            // deletion.
            element = callback.elementsManager().getElement("Login.OverseaAccountListLogin.AccountList")
            element.text = accountList
            elements.add(element)

            callback.updateUI(elements)
            // Success is reported to the list UI before the list is collapsed. The list is hidden
            // even though the button text may now read "Delete".
            completeCallback?.onSuccess("")
            hideAccountList()
        } catch (e: Throwable) {
            completeCallback?.onFailed(-1, Exception())
            LogUtils.e("doConfirmDeleteAccountItem:index:$index",
                e)
        }
    }

    /**
     * 点击进入游戏
     */
    private fun onClickEnterGameButton() {
        // Chooses the passport flow or the local verify flow. Both start asynchronous work, so the
        // tracking call below runs before any result arrives.
        if(PassportOSHelper.isOpenPassport()) {
            startVerifyByPassport(selectedAccount)
        }else{
            startVerify(selectedAccount)
        }
        MDKOSTracker.trackAccountList(
            AccountListEvent.STAGE_LOGIN_START,
            selectedAccount?.uid)
    }

    /**
     * 点击登录其他账号
     */
    fun onClickLoginOtherAccountButton() {
        // Leaves this screen for the account login screen. This handler is shared by both "other
        // account" buttons registered in onCreate.
        val callBack = ReplaceableUIManager.getInterfaceEvent(
            interfaceId)
        callBack.closeUI()
        ReplaceableUIManager.getInterfaceEvent(
            "Login.OverseaAccountLogin")
            .showUI()
        MDKOSTracker.trackAccountList(
            AccountListEvent.STAGE_CLICK_OTHER)
    }

    /**
     * 获取当前选中账号的图标名称
     */
    private val selectedAccountIcon: String
        get() = getAccountIcon(selectedAccount?.icon ?: "")

    /**
     * 获取当前选中账号的名字
     */
    private val selectedAccountText: String
        get() = selectedAccount?.getTipsAccount(true) ?: ""

    /**
     * 获取展开、删除按钮的状态
     * @param accountListCount 账号列表的账号数量
     */
    private fun getOperateButtonState(accountListCount: Long): String {
        // Exactly one account gives "Delete". Any other count, including 0 or several, gives
        // "Unfold".
        return if (accountListCount == 1L) {
            "Delete"
        } else {
            "Unfold"
        }
    }

    /**
     * Does nothing for a null account. Guest accounts log in again with a signed device request;
     * all other accounts have their stored uid and token verified and then pass through the age
     * check.
     */
    private fun startVerify(entity: AccountEntity?) {
        entity ?: return
        LoginTrackerHelper.addCountryCommonParam(entity.country)
        val accountEntityDao = AccountEntityDaoImpl()
        // 游客账号
        if (entity.type == AccountEntity.TYPE_GUEST) {
            val clientType = SDKInfo.clientType
            val device = SdkConfig.getInstance().gameConfig.deviceId
            // The client type and device id go into the request map, and the game version is
            // passed separately to completeSign, which produces the signed body.
            val reMap = hashMapOf("client" to clientType, "device" to device)
            val enMap = mapOf(
                "g_version" to SDKInfo.callerInfo.gameVersion)
            val body = HttpCompleteUtils.completeSign(reMap.toMutableMap(), enMap)
            compositeSubscription.add(mModel.guestLogin(body)
                .subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
                    // A guest login failure only stores the "login_status_os" flag as true; the
                    // screen stays open.
                    override fun handleOnError(e: Throwable) {
                        PreferenceTools.saveBoolean(ComboApplication.getContext(),
                            "login_status_os", true)
                    }

                    override fun call(result: GuestLoginEntity) {
                        ReplaceableUIManager.getInterfaceEvent(
                            interfaceId).closeUI()
                        val account = result.obtainGuest()
                        // The saved entity, not the raw response account, becomes the current
                        // account. The raw account supplies uid, token and country for
                        // loginResult.
                        val newGuestAccount = accountEntityDao.saveGuestAccountEntity(account)
                        SdkConfig.getInstance().currentAccountEntity = newGuestAccount
                        LoginManager.getInstance().loginResult(
                            account.uid,
                            account.token,
                            true,
                            account.country
                        )
                    }
                })
            )
        } else {
            compositeSubscription.add(mModel.verifyTokenV2(entity.uid, entity.token)
                .subscribe(object : AgeGateLoginProgressSubscriber<PhoneLoginEntity>() {
                    override fun call0(
                        result: BaseResponse<PhoneLoginEntity>,
                        headers: Headers,
                    ) {
                        // Each flag is false when the response has no data, so ageCheck never sees
                        // a null flag. The callbacks below still dereference result.data with !!.
                        val isReactivateRequired = result.data != null && result.data!!.isReactivateRequired
                        val isDeviceGrantRequired = result.data != null && result.data!!.isDeviceGrantRequired
                        // AgeValidator decides which callback runs. Depending on that decision the
                        // flow shows the age-gate dialog, continues the login, reports an error,
                        // shows the pending-ban dialog, or rejects a third-party registration with
                        // a toast.
                        AgeValidator.ageCheck(headers, result, isReactivateRequired, isDeviceGrantRequired, entity, object : IAgeLoginProcessor {
                            override fun continueShowAgeGateDialog(payload: String, time: String) {
                                // The verified account is parked in tempAccountEntity before the
                                // dialog appears, because onLoadTicketContinue later reads it to
                                // finish the login.
                                onVerifyProcessBeforeAgeGate(entity, result.data!!)
                                showAgeGateDialog(payload, time)
                            }

                            override fun continueLoginProcess(ageEntity: AgeEntity?) {
                                onVerifyProcessContinue(entity, result.data!!, ageEntity)
                            }

                            override fun continueErrorProcess(e: Throwable) {
                                onError(e)
                            }

                            override fun continueShowMaPendingDialog() {
                                MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED)
                                showMaPendingDialog {
                                    AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                                }
                            }

                            override fun continueThirdPartyRegister(payload: String) {
                                MDKOSTracker.trackAccountList(
                                    AccountListEvent.STAGE_LOGIN_FAILURE,
                                    entity.uid)
                                ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
                            }
                        })
                    }

                    override fun handleOnError(e: Throwable) {
                        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_FAILURE,
                            entity.uid)
                        // Only an APIException flagged as an invalid token removes the stored
                        // account by id. It also sets the status flag and switches to the account
                        // login screen; other errors leave everything as is.
                        if ((e is APIException) && (e.isTokenInvalid)) {
                            accountEntityDao.deleteById(entity.id)
                            PreferenceTools.saveBoolean(ComboApplication.getContext(),
                                "login_status_os", true)
                            ReplaceableUIManager.getInterfaceEvent(
                                "Login.OverseaAccountListLogin")
                                .closeUI()
                            ReplaceableUIManager.getInterfaceEvent(
                                "Login.OverseaAccountLogin")
                                .showUI()
                        }
                    }

                    override fun getAPIExceptionShow(): String {
                        return OSTools.getString("token_invalid")
                    }
                }))
        }
    }

    fun showMaPendingDialog(
        onDialogDismiss: () -> Unit
    ) {
        // The click lambdas need the dialog to dismiss it, but it does not exist yet while they
        // are built. The ObjectRef is filled right after construction so the lambdas can reach it
        // later.
        val dialogRef = Ref.ObjectRef<OneButtonDialog?>()
        val banDialog = OneButtonDialog(
            ComboApplication.getCurrentActivity(),
            {
                dialogRef.element?.dismiss()
                MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_CONFIRM)
                onDialogDismiss.invoke()
            },
            { _, _ ->
                dialogRef.element?.dismiss()
                MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_CONFIRM)
                onDialogDismiss.invoke()
            },
            "",
            Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString("account_age_gate_unavailable_confirm")
        )
        dialogRef.element = banDialog
        dialogRef.element?.show()
        // The dialog is made non-cancelable, so it can only be left through its buttons, which
        // guarantees that onDialogDismiss runs.
        dialogRef.element?.setCanceledOnTouchOutside(false)
        dialogRef.element?.setCancelable(false)
        MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_REVEAL)
    }

    private fun startVerifyByPassport(entity: AccountEntity?) {
        // The cast fails with an exception if mModel does not implement ApiContract.GuestLogin.
        // The lambda closes this screen when the helper calls it.
        PassportLoginHelper.selectUIVerifyLogin(entity, mModel as ApiContract.GuestLogin,
            compositeSubscription,
            interfaceId) {
                ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
            }
    }

    /**
     * Tracks success and stores the merged account without logging in yet. The account is built
     * from the response, with type, loginAccount and id copied from the stored entity so it lines
     * up with the local record.
     */
    private fun onVerifyProcessBeforeAgeGate(entity: AccountEntity, result: PhoneLoginEntity) {
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_SUCCESS, entity.uid)
        val account = result.account.toAccount()
        account.type = entity.type
        account.loginAccount = entity.loginAccount
        account.id = entity.id
        SdkConfig.getInstance().tempAccountEntity = account
    }

    /**
     * Builds the same merged account as onVerifyProcessBeforeAgeGate, but hands it straight to
     * afterLogin with the response's requirement flags and the age data from the check.
     */
    private fun onVerifyProcessContinue(entity: AccountEntity, result: PhoneLoginEntity, ageEntity: AgeEntity?) {
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_SUCCESS, entity.uid)
        val account = result.account.toAccount()
        account.type = entity.type
        account.loginAccount = entity.loginAccount
        account.id = entity.id
        LoginManager.getInstance().afterLogin(
            result.isReactivateRequired,
            result.isDeviceGrantRequired,
            result.isVnRealNameRequired,
            true,
            account,
            ageEntity,
            interfaceId,
            null
        )
    }

    /**
     * Runs when the age-gate dialog's "next" button is pressed. A response that passes
     * ageCheckTicket goes to onLoadTicketContinue; errors are routed to onError.
     */
    fun loadTicket(payload: String) {
        compositeSubscription.add(
            mModel.ageLoadTicket(payload).subscribe(object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
                override fun call0(result: BaseResponse<AgeTicketEntity>, headers: Headers) {
                    AgeValidator.ageCheckTicket(headers, result, object : IAgeLoginTicketProcessor {
                        override fun continueLoginTicketProcess() {
                            onLoadTicketContinue(payload, result)
                        }

                        override fun continueErrorProcess(e: Throwable) {
                            onError(e)
                        }
                    })
                }
                override fun handleOnError(e: Throwable?) {
                    super.handleOnError(e)
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR)
                    // Only an APIException closes the confirm dialog and clears
                    // isShowAgeGateDialog. Other errors are tracked, but the dialog and flag are
                    // left as they are.
                    if (e is APIException) {
                        ReplaceableUIManager.closeUserInterface("Common.Confirm")
                        LoginManager.getInstance().isShowAgeGateDialog = false
                    }
                }
            })
        )
    }

    private fun onLoadTicketContinue(payload: String, result: BaseResponse<AgeTicketEntity>) {
        // A null data field makes this cast throw, so the dialog close and flag reset at the end
        // of the method are skipped.
        val ticket = result.data as AgeTicketEntity
        LoginTrackerHelper.ageTicketId = ticket.ticketId
        // Status 1 with a ticket id opens the date picker, which returns to the select-account
        // activity if any account is stored and otherwise to the account login activity. Status 2
        // finishes the login. The listed statuses open the web page and block. Status 1 without an
        // id, and any other status, show an error toast and return to a login screen.
        when (ticket.status) {
            1 -> {
                if (ticket.ticketId != null) {
                    MDKOSRouter.goToAgeGateDatePicker(
                        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
                        else "com.dalvivex.sdk.platform.module.login.AccountLoginActivity", payload, ticket.ticketId!!
                    )
                } else {
                    ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                    // Reopens the list screen when countByTypes(2, 3) is above zero, and otherwise
                    // the account login screen.
                    if (AccountEntityDaoImpl().countByTypes(2, 3) > 0) {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                    } else {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                    }
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.ageTicketId)
                }
            }
            2 -> {
                // Finishes the login with the account parked by onVerifyProcessBeforeAgeGate, with
                // all requirement flags false and no age data.
                LoginManager.getInstance().afterLogin(
                    false,
                    false,
                    false,
                    true,
                    SdkConfig.getInstance().tempAccountEntity,
                    null, "Login.OverseaAccountLogin",
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_REACH_AGE, LoginTrackerHelper.ageTicketId)
            }
            3, 4, 11, 10 -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UN_REACH_AGE, LoginTrackerHelper.ageTicketId)
            }
            else -> {
                ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                if (AccountEntityDaoImpl().countByTypes(2, 3) > 0) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.ageTicketId)
            }
        }
        // 关闭确认弹窗
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        LoginManager.getInstance().isShowAgeGateDialog = false
    }

    private fun openUrl(payload: String) {
        // The web page shown is built from the same payload that loadTicket sent.
        val url = MDKOverSeaDomain.getAgeGateUrl(payload)
        LoginManager.getInstance().showWeb(url, "")
    }

    /**
     * Sets isShowAgeGateDialog before showing the confirm dialog. Cancel clears it again, while
     * "next" keeps the dialog open until onLoadTicketContinue or an APIException closes it.
     */
    private fun showAgeGateDialog(payload: String, time: String) {
        LoginManager.getInstance().isShowAgeGateDialog = true
        val iconfirm: CommonUIManager.IConfirmAction = object : CommonUIManager.IConfirmAction {
            override fun onLeftButtonClick(jsonObject: JSONObject?, completeCallback: INormalCallback?) {
                ReplaceableUIManager.closeUserInterface("Common.Confirm")
                LoginManager.getInstance().isShowAgeGateDialog = false
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_CANCEL)
            }

            override fun onRightButtonClick(jsonObject: JSONObject?, completeCallback: INormalCallback?) {
                loadTicket(payload)
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_NEXT)
            }

            // Left empty, so back presses leave the age-gate dialog open and the flag set.
            override fun onBackPressed() {
            }
        }
        CommonUIManager.showDefaultConfirm(
            AgeValidator.getValidationTips(time).toString(),
            OSTools.getString("combo_platform_cancel"),
            OSTools.getString("next"), iconfirm
        )
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_REVEAL)
    }
}
