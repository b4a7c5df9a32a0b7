/*
 * Drives third-party sign-in, guest sign-in and the age-gate dialog for a login screen, keeping
 * shared state in the agent fields, pendingThirdPartyLoginSubscription, ageGateDialog, SdkConfig
 * and LoginManager.isShowAgeGateDialog. initOtherLoginAgent fills the agent fields, and
 * handleOnClick, loginWithCache and the ON_RESUME branch of update then call registerLoginSub,
 * which subscribes to an agent's token stream and forwards each token to thirdPartyLogin.
 * thirdPartyLogin sends the request through the model with one of two subscriber classes, and the
 * internal BeforeAgeGate and Continue methods take the same type, track type and token it hands to
 * those subscribers. loadTicket and loadTicketAtThirdReg feed ticket results toward
 * onLoadTicketContinue and onLoadTicketAtThirdRegContinue, which route by status and close the
 * dialog. Construction registers the presenter as an activity observer and onDestroy removes it,
 * and each accessor and method first offers its call to runtimeDirector.
 */
package com.dalvivex.sdk.platform.module.login


import com.landaren.combo.net.rxadapter.Result
import rx.Subscriber
import android.text.TextUtils
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseInterfacePresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.coordinator.AlertComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.login.agent.DiscordLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.FacebookLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleCredentialLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateBanEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent

import android.content.Intent

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import java.util.Observable
import java.util.Observer
import Shared.EmptyArgs

/**
 * MDKOS 灵活登录 Presenter 基类
 *
 * 作用：提供第三方登录、游客登录与年龄门控相关的通用逻辑，供不同登录界面复用。
 * 关键特性：
 * 持有多个第三方登录Agent（Google、Facebook、Twitter、Discord）。
 * 通过 `registerLoginSub` 订阅第三方登录 token，按是否自动登录、是否 Twitter OAuth v2 / Discord 选择不同的 Subscriber。
 * `thirdPartyLogin` 根据是否自动登录创建不同的登录结果 Subscriber。
 * 实现了 `Observer` 接口，监听 Activity 生命周期（ON_ACTIVITY_RESULT、ON_RESUME），处理跳转回来的登录结果。
 * 管理年龄门控流程：loadTicket(payload) 加载年龄票据；showAgeGateDialog(payload, time) 展示年龄门控弹窗；
 * openUrl(payload) 打开年龄门控网页。
 */
open class FlexibleLoginPresenter<Self : FlexibleLoginPresenter<Self, V>, V : FlexibleLoginModel>(interfaceId: String, model: V) : BaseInterfacePresenter<V>(model), Observer {
    /**
     * Latest token subscription made by registerLoginSub; only that method writes it, and it
     * cancels the previous one before storing a new one. The same subscription also sits in
     * compositeSubscription.
     */
    private var pendingThirdPartyLoginSubscription: Subscription? = null

    /**
     * Open age-gate dialog or null. showAgeGateDialog sets it; the left button, the cancel
     * listener and both ticket handlers set it back to null.
     */
    var ageGateDialog: TwoButtonCustomDialog? = null
        get() {
            val rd = runtimeDirector
            // When runtimeDirector is set and reports a redirect for index 4, the value comes from
            // invocationDispatch and the backing field is not read. Every accessor and method
            // below uses the same check with its own index.
            return if (rd != null && rd.isRedirect(4)) {
                rd.invocationDispatch(4, this, EmptyArgs.EMPTY) as TwoButtonCustomDialog?
            } else {
                field
            }
        }
        set(value) {
            val rd = runtimeDirector
            // A redirected write returns early, so the backing field keeps its old value.
            if (rd != null && rd.isRedirect(5)) {
                rd.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
    /**
     * The agent fields are set only by initOtherLoginAgent and stay null for channels missing from
     * its list. loginWithCache, registerLoginSub and onActivityResult read these fields, so a
     * channel without an agent gets no token subscription there.
     */
    internal var googleLoginAgent: LoginAgent? = null
    private var facebookLoginAgent: LoginAgent? = null
    private var twitterLoginAgent: LoginAgent? = null
    private var discordLoginAgent: LoginAgent? = null

    /**
     * Key of this presenter's UI: used to close it after guest success or an auto-login error, and
     * passed to afterLogin and openHoYoLab.
     */
    val interfaceId: String = interfaceId
        get() {
            val rd = runtimeDirector
            return if (rd != null && rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    @Suppress("UNCHECKED_CAST")
    val model: V = model
        get() {
            val rd = runtimeDirector
            return if (rd != null && rd.isRedirect(1)) {
                rd.invocationDispatch(1, this, EmptyArgs.EMPTY) as V
            } else {
                field
            }
        }

    /**
     * Starts true. The handlers in this class only set it back to true once a request ends or
     * fails.
     */
    var clickable: Boolean = true
        get() {
            val rd = runtimeDirector
            return if (rd != null && rd.isRedirect(2)) {
                rd.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
            } else {
                field
            }
        }
        set(value) {
            val rd = runtimeDirector
            if (rd != null && rd.isRedirect(3)) {
                rd.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * 构造函数：初始化登录接口与模型，注册 Activity 生命周期监听
     * @param interfaceId 当前登录界面的标识符
     * @param model 登录模型，由子类提供
     */
    init {
        // Registering here lets update receive ON_ACTIVITY_RESULT and ON_RESUME. The registration
        // stays in place until onDestroy unregisters it.
        LifecycleManager.registerActivityObserver(this)
    }

    /**
     * 初始化第三方登录代理：根据配置列表创建对应的 Google、Facebook、Twitter、Discord 代理，
     * 并调用各代理的 create 生命周期方法
     * @param list 第三方登录渠道列表，如 ["gl","fb","tw","dc"]，为 null 时不创建新的代理
     */
    fun initOtherLoginAgent(list: List<String>?) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(11)) {
                rd.invocationDispatch(11, this, arrayOf<Any?>(list))
                return
            }
        }
        // Keys other than "gl", "fb", "tw" and "dc" are ignored, and a repeated key reassigns the
        // same field. Example: ["gl","tw"] sets Google and Twitter and leaves Facebook and Discord
        // as they were. A null list creates nothing, but the create calls below still run.
        if (list != null) {
            for (key in list) {
                if (TextUtils.equals("gl", key)) {
                    // Which Google agent is chosen depends on isGoogleCredentialEnable at the
                    // moment of this call.
                    googleLoginAgent = if (PassportOSHelper.isGoogleCredentialEnable()) {
                        GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                    } else {
                        GoogleLoginAgent.getInstance(ComboApplication.getContext())
                    }
                } else if (TextUtils.equals("fb", key)) {
                    facebookLoginAgent = FacebookLoginAgent.getInstance()
                } else if (TextUtils.equals("tw", key)) {
                    twitterLoginAgent = TwitterLoginAgent.getInstance()
                } else if (TextUtils.equals("dc", key)) {
                    discordLoginAgent = DiscordLoginAgent.getInstance()
                }
            }
        }
        // create runs on each non-null field, including agents kept from an earlier call, so a
        // second initOtherLoginAgent calls create on them again.
        googleLoginAgent?.create()
        facebookLoginAgent?.create()
        twitterLoginAgent?.create()
        discordLoginAgent?.create()
    }

    /**
     * 第三方登录：根据是否自动登录分别记录埋点，并创建对应的登录结果 Subscriber
     * @param type 第三方登录类型
     * @param token 第三方登录授权 token
     * @param isAutoLogin 是否为自动登录
     * @param account 缓存的账号实体，自动登录时传入，否则传 null
     */
    open fun thirdPartyLogin(type: Int, token: String, isAutoLogin: Boolean, account: AccountEntity? = null) {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(6)) {
                rd.invocationDispatch(6, this, arrayOf<Any?>(type, token, isAutoLogin, account))
                return
            }
        }

        // Channel key sent with the request: 4 "gl", 5 "fb", 6 "tw", 7 "dc". Any other type sends
        // a null key.
        val agentKey = when (type) {
            4 -> "gl"
            5 -> "fb"
            6 -> "tw"
            7 -> "dc"
            else -> null
        }

        // 根据自动登录标志和登录类型获取对应的追踪类型
        val trackType = LoginTrackerHelper.getTrackerType(type, isAutoLogin)
        // trackType is computed once from type and isAutoLogin and reused for this stage and in
        // both subscribers. The auto path passes it twice to trackAutoLogin. Manual logins get
        // ThirdPartyLoginSubscriber, auto logins get ThirdPartyAutoLoginSubscriber; both receive
        // this presenter, the cached account and the token. The request is added to
        // compositeSubscription.
        if (isAutoLogin) {
            // 自动登录场景：记录自动登录进度
            MDKOSTracker.trackAutoLogin(trackType, trackType, LoginEvent.STAGE_LOGIN)
        } else {
            // 手动登录场景：记录登录进度
            MDKOSTracker.trackLogin(trackType, LoginEvent.STAGE_LOGIN)
        }

        // 获取登录订阅者：根据自动登录标志创建不同的订阅处理对象，结果经年龄校验后继续登录
        val subscriber: Subscriber<Result<BaseResponse<ThirdPartyLoginEntity>>> = if (!isAutoLogin) {
            // 手动登录：处理第三方登录结果
            ThirdPartyLoginSubscriber(type, this, account, trackType, token)
        } else {
            // 自动登录：处理自动登录结果
            ThirdPartyAutoLoginSubscriber(type, this, account, trackType, token)
        }

        // 发起第三方登录请求
        compositeSubscription.add(
            model.thirdPartyLoginV2(agentKey, token).subscribe(subscriber)
        )
    }

    /**
     * 自动登录成功后、年龄门控前的处理：保存账号信息，
     * 将登录账号暂存为临时账号实体，确保年龄门控流程中使用正确的账号
     * @param type 第三方登录类型
     * @param trackType 追踪类型
     * @param token 第三方登录授权 token
     * @param response 登录接口返回的响应数据
     * @param account 自动登录场景下的缓存账号
     */
    internal fun onThirdPartyAutoLoginBeforeAgeGate(
        type: Int,
        trackType: Int, // 追踪类型（用于埋点）
        token: String?,
        response: BaseResponse<ThirdPartyLoginEntity>, // 登录响应数据
        account: AccountEntity? // 自动登录时的缓存账号（可能为 null）
    ) {
        // A redirect passes all five arguments and skips the body.
        runtimeDirector?.let {
            if (it.isRedirect(10)) {
                it.invocationDispatch(10, this, arrayOf(type, trackType, token, response, account))
                return
            }
        }
        // accountEntity：从登录响应中提取的账号实体
        val loginEntity = response.data as ThirdPartyLoginEntity
        // The cast on response.data throws if data is null or another type. The entity built here
        // is stored in tempAccountEntity at the end, and the ticket handlers pass
        // tempAccountEntity to afterLogin when the ticket status is 2.
        val accountEntity = loginEntity.account.toAccount()

        // accountContextCommon：保存账号ID和类型到 SdkConfig
        val accountContextCommon = SdkConfig.getInstance()
        // accountType is written from the type toAccount produced, before the type is replaced
        // with the channel type a few lines down. SdkConfig keeps the server-side type while the
        // entity carries the login type.
        accountContextCommon.accountId = accountEntity.uid
        accountContextCommon.accountType = accountEntity.type.toString()

        // Success is tracked here, before any age check has happened.
        MDKOSTracker.trackAutoLogin(trackType, trackType, LoginEvent.STAGE_LOGIN_SUCCESS)

        // loginAccount mirrors the uid, and the timestamp records when this login response was
        // handled.
        accountEntity.loginAccount = accountEntity.uid
        accountEntity.type = type
        accountEntity.thirdPartyLoginTimestamp = System.currentTimeMillis()
        // Only types 6 and 7 keep the channel token on the entity. Other types keep whatever
        // toAccount produced.
        if (type == 6 || type == 7) {
            accountEntity.thirdPartyToken = token
        }

        // 将缓存的本地账号 ID 复制到新账号（保持本地数据关联）
        if (account != null) {
            // In the auto path the local id comes from the cached account the caller passed, not
            // from a lookup by uid as in the manual path.
            accountEntity.id = account.id
        }

        // 暂存为临时账号：年龄门控流程中使用
        SdkConfig.getInstance().tempAccountEntity = accountEntity
    }

    /**
     * 自动登录成功后的回调：保存账号信息，触发 LoginManager 完成登录流程
     * @param type 第三方登录类型
     * @param trackType 追踪类型（用于埋点）
     * @param token 第三方登录授权 token
     * @param response 登录接口返回的响应数据
     * @param ageEntity 年龄信息
     */
    internal fun onThirdPartyAutoLoginContinue(
        type: Int,
        trackType: Int, // 追踪类型（用于埋点）
        token: String?,
        response: BaseResponse<ThirdPartyLoginEntity>, // 登录响应数据
        ageEntity: AgeEntity? // 年龄信息
    ) {
        runtimeDirector?.let {
            if (it.isRedirect(9)) {
                // Redirect index 9 with the same five arguments.
                it.invocationDispatch(9, this, arrayOf(type, trackType, token, response, ageEntity))
                return
            }
        }
        // loginEntity：从登录响应中提取登录实体，包含账号信息和后续流程所需的标志
        val loginEntity = response.data as ThirdPartyLoginEntity
        // accountEntity：从登录响应中提取的账号实体
        val accountEntity = loginEntity.account.toAccount()

        // accountContextCommon：保存账号ID和类型到 SdkConfig
        val accountContextCommon = SdkConfig.getInstance()
        // Same account and SdkConfig steps as onThirdPartyAutoLoginBeforeAgeGate, but without
        // copying a local id or storing tempAccountEntity, because the flow finishes right here.
        accountContextCommon.accountId = accountEntity.uid
        accountContextCommon.accountType = accountEntity.type.toString()

        // Success is tracked on the auto-login tracker, matching the stage tracked in
        // thirdPartyLogin.
        MDKOSTracker.trackAutoLogin(trackType, trackType, LoginEvent.STAGE_LOGIN_SUCCESS)

        accountEntity.loginAccount = accountEntity.uid
        accountEntity.type = type
        accountEntity.thirdPartyLoginTimestamp = System.currentTimeMillis()
        // Token kept for types 6 and 7 only, as in the other three handlers.
        if (type == 6 || type == 7) {
            accountEntity.thirdPartyToken = token
        }

        // The three flags from the server response are passed as is, with false in the fourth slot
        // (the ticket handlers pass true) and the AccountLoginActivity class name last.
        LoginManager.getInstance().afterLogin(
            loginEntity.reactivateRequired,
            loginEntity.deviceGrantRequired,
            loginEntity.vnRealNameRequired,
            false,
            accountEntity,
            ageEntity,
            interfaceId,
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
        )
    }

    /**
     * 手动第三方登录成功后、年龄门控前的处理：保存账号信息，并将登录账号暂存为临时账号实体
     * @param type 第三方登录类型
     * @param trackType 追踪类型
     * @param token 第三方登录授权 token
     * @param response 登录接口返回的响应数据
     */
    internal fun onThirdPartyLoginBeforeAgeGate(
        type: Int,
        trackType: Int, // 追踪类型（用于埋点）
        token: String?,
        response: BaseResponse<ThirdPartyLoginEntity>, // 登录响应数据
    ) {
        // Redirect index 8; this variant has no cached account argument.
        runtimeDirector?.let {
            if (it.isRedirect(8)) {
                it.invocationDispatch(8, this, arrayOf(type, trackType, token, response))
                return
            }
        }
        // accountEntity：从登录响应中提取的账号实体
        val loginEntity = response.data as ThirdPartyLoginEntity
        // The entity is completed before SdkConfig is written, so accountType here is already the
        // channel type, unlike the auto variant.
        val accountEntity = loginEntity.account.toAccount()
        accountEntity.loginAccount = accountEntity.uid
        accountEntity.type = type
        accountEntity.thirdPartyLoginTimestamp = System.currentTimeMillis()
        if (type == 6 || type == 7) {
            accountEntity.thirdPartyToken = token
        }

        // accountContextCommon：保存账号ID和类型到 SdkConfig
        val accountContextCommon = SdkConfig.getInstance()
        // For example, type 4 stores "4" as accountType in this path.
        accountContextCommon.accountId = accountEntity.uid
        accountContextCommon.accountType = accountEntity.type.toString()

        // Success is tracked on the manual login tracker.
        MDKOSTracker.trackLogin(trackType, LoginEvent.STAGE_LOGIN_SUCCESS)

        // The local id is taken from the first stored account with the same uid. If none exists,
        // the id stays as toAccount set it.
        val accountByAid = PassportOSHelper.getFirstAccountByAid(accountEntity.uid)
        if (accountByAid != null) {
            accountEntity.id = accountByAid.id
        }

        // 暂存为临时账号，同 onThirdPartyAutoLoginBeforeAgeGate 的处理方式
        SdkConfig.getInstance().tempAccountEntity = accountEntity
    }

    /**
     * 手动第三方登录成功后的回调：保存账号信息，触发 LoginManager 完成登录流程
     * @param type 第三方登录类型
     * @param trackType 追踪类型
     * @param token 第三方登录授权 token
     * @param response 登录接口返回的响应数据
     * @param entity 年龄信息，可为 null
     */
    internal fun onThirdPartyLoginContinue(
        type: Int,
        trackType: Int, // 追踪类型（用于埋点）
        token: String?,
        response: BaseResponse<ThirdPartyLoginEntity>, // 登录响应数据
        entity: AgeEntity? // Optional
    ) {
        // Redirect index 7; entity may be null and is passed through unchanged.
        runtimeDirector?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, arrayOf(type, trackType, token, response, entity))
                return
            }
        }

        // loginEntity：从登录响应中提取登录实体，包含账号信息和后续流程所需的标志
        val loginEntity = response.data as ThirdPartyLoginEntity
        // accountEntity：从登录响应中提取的账号实体
        val accountEntity = loginEntity.account.toAccount()
        // Same fields set in the same order as onThirdPartyLoginBeforeAgeGate.
        accountEntity.loginAccount = accountEntity.uid
        accountEntity.type = type
        accountEntity.thirdPartyLoginTimestamp = System.currentTimeMillis()
        if (type == 6 || type == 7) {
            accountEntity.thirdPartyToken = token
        }

        // accountContextCommon：保存账号ID和类型到 SdkConfig，供后续请求使用
        val accountContextCommon = SdkConfig.getInstance()
        // The account id and type are written before afterLogin runs.
        accountContextCommon.accountId = accountEntity.uid
        accountContextCommon.accountType = accountEntity.type.toString()

        // The afterLogin call below passes null as its last argument, where the auto variant
        // passes the AccountLoginActivity name.
        MDKOSTracker.trackLogin(trackType, LoginEvent.STAGE_LOGIN_SUCCESS)

        // afterLogin：调用 LoginManager 完成登录流程
        LoginManager.getInstance().afterLogin(
            loginEntity.reactivateRequired,
            loginEntity.deviceGrantRequired,
            loginEntity.vnRealNameRequired,
            false,
            accountEntity,
            entity,
            interfaceId,
            null
        )
    }

    /**
     * 年龄票据加载完成后的处理（普通登录流程）：根据票据状态进入日期选择、完成登录、
     * 打开年龄门控网页或提示错误，最后关闭年龄门控弹窗
     * @param payload 年龄门控载荷字符串
     * @param response 票据接口返回的响应数据
     */
    internal fun onLoadTicketContinue(payload: String, response: BaseResponse<AgeTicketEntity>) {
        // Redirect index 26 with payload and response.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(26)) {
                rd.invocationDispatch(26, this, arrayOf<Any?>(payload, response))
                return
            }
        }
        // The ticket id, even a null one, is stored in LoginTrackerHelper before branching, so
        // every traceAgeGate call below reads this ticket's id.
        val entity = response.data as AgeTicketEntity
        LoginTrackerHelper.ageTicketId = entity.ticketId
        val status = entity.status
        when {
            // Status 1 needs a ticket id; status 1 without one falls to the error branch. The date
            // picker returns to SelectUiActivity when any account other than third-party ones is
            // stored, otherwise to AccountLoginActivity.
            status == 1 && entity.ticketId != null -> {
                val target = if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0L) {
                    "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
                } else {
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                }
                // No fourth argument here; the third-party registration variant passes true.
                MDKOSRouter.goToAgeGateDatePicker(target, payload, entity.ticketId!!)
            }

            // Status 2 finishes the login with the account stored in tempAccountEntity by a
            // BeforeAgeGate method, with all three flags false, true in the fourth slot and no age
            // entity. It uses the fixed key "Login.OverseaAccountLogin", not this presenter's
            // interfaceId.
            status == 2 -> {
                LoginManager.getInstance().afterLogin(
                    false,
                    false,
                    false,
                    true,
                    SdkConfig.getInstance().tempAccountEntity,
                    null,
                    "Login.OverseaAccountLogin",
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                )
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_REACH_AGE, LoginTrackerHelper.ageTicketId)
            }

            // Statuses 3, 4, 10 and 11 open the age-gate page for the same payload and report the
            // block to AgeGateLifecycleManager.
            status == 3 || status == 4 || status == 11 || status == 10 -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UN_REACH_AGE, LoginTrackerHelper.ageTicketId)
            }

            else -> {
                // Any other status lands here, as does status 1 with a null ticket id. Example:
                // status 0 shows the error toast, then the account list when countByTypes(2, 3) is
                // above zero, else the account login UI.
                val manager = ReplaceableUIManager
                manager.showToast(OSTools.getString("network_json_error"), "negative")
                if (AccountEntityDaoImpl().countByTypes(2, 3) > 0L) {
                    manager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                } else {
                    manager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.ageTicketId)
            }
        }
        // Runs after every branch, so the dialog and the flag set in showAgeGateDialog are cleared
        // whatever the status was.
        ageGateDialog?.dismiss()
        ageGateDialog = null
        LoginManager.getInstance().isShowAgeGateDialog = false
    }

    /**
     * 年龄票据加载完成后的处理（第三方注册流程）：根据票据状态进入日期选择、完成登录、
     * 打开年龄门控网页或提示错误，最后关闭年龄门控弹窗
     * @param payload 年龄门控载荷字符串
     * @param response 票据接口返回的响应数据
     */
    internal fun onLoadTicketAtThirdRegContinue(payload: String, response: BaseResponse<AgeTicketEntity>) {
        // Redirect index 27 with payload and response.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(27)) {
                rd.invocationDispatch(27, this, arrayOf<Any?>(payload, response))
                return
            }
        }
        // Same ticket bookkeeping as onLoadTicketContinue.
        val entity = response.data as AgeTicketEntity
        LoginTrackerHelper.ageTicketId = entity.ticketId
        val status = entity.status
        when {
            // Same target choice as the normal flow.
            status == 1 && entity.ticketId != null -> {
                val target = if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0L) {
                    "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
                } else {
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                }
                // The extra true is the only difference from the date-picker call in
                // onLoadTicketContinue.
                MDKOSRouter.goToAgeGateDatePicker(target, payload, entity.ticketId!!, true)
            }

            // Status 2 handling matches the normal flow.
            status == 2 -> {
                LoginManager.getInstance().afterLogin(
                    false,
                    false,
                    false,
                    true,
                    SdkConfig.getInstance().tempAccountEntity,
                    null,
                    "Login.OverseaAccountLogin",
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                )
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_REACH_AGE, LoginTrackerHelper.ageTicketId)
            }

            // Blocked statuses are handled as in the normal flow.
            status == 3 || status == 4 || status == 11 || status == 10 -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UN_REACH_AGE, LoginTrackerHelper.ageTicketId)
            }

            else -> {
                // Unlike the normal flow, the error branch shows the account login UI without
                // checking stored account counts.
                val manager = ReplaceableUIManager
                manager.showToast(OSTools.getString("network_json_error"), "negative")
                manager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.ageTicketId)
            }
        }
        // Dialog and flag cleared after every branch.
        ageGateDialog?.dismiss()
        ageGateDialog = null
        LoginManager.getInstance().isShowAgeGateDialog = false
    }

    /**
     * 打开年龄门控网页
     * @param payload 年龄门控载荷字符串，用于拼接网页地址
     */
    private fun openUrl(payload: String) {
        // Redirect index 28.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(28)) {
                rd.invocationDispatch(28, this, arrayOf<Any?>(payload))
                return
            }
        }
        // The page address is built from the payload alone; an empty string is passed as the
        // second argument.
        LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(payload), "")
    }

    /**
     * 游客登录入口
     */
    fun guestLogin() {
        // Redirect index 17.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(17)) {
                rd.invocationDispatch(17, this, EmptyArgs.EMPTY)
                return
            }
        }
        // The request map holds the client type and the device id from the game config.
        val map = HashMap<String, Any?>()
        map["client"] = SDKInfo.clientType
        map["device"] = SdkConfig.getInstance().gameConfig.deviceId

        // The game version goes in as a header entry, and completeSign builds the request body
        // from the map and the header.
        val header = mapOf("g_version" to SDKInfo.callerInfo.gameVersion)
        //获取 body 参数
        val body = HttpCompleteUtils.completeSign(map, header)

        // The guest request goes through mModel with a progress subscriber whose notice text is
        // guest_login_request.
        compositeSubscription.add(mModel.guestLogin(body).subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
            public override fun getNoticeText(): String =
                OSTools.getString("guest_login_request")

            // Only an APIException flagged as guest-full or guest-disabled is handled in this
            // override: the error is interrupted, an alert is shown and clickable is restored.
            public override fun handleOnError(e: Throwable) {
                if (e is APIException) {
                    val exception: APIException = e as APIException
                    if (exception.isGuestFull() || exception.isGuestDisable()) {
                        interruptOnError(true)
                        this@FlexibleLoginPresenter.guestFull(e.message)
                        this@FlexibleLoginPresenter.clickable = true
                    }
                }
            }

            // The base onCompleted runs first, then the button is enabled again.
            public override fun onCompleted() {
                super.onCompleted()
                this@FlexibleLoginPresenter.clickable = true
            }

            // The account is saved before loginResult so currentAccountEntity is already set, and
            // this presenter's UI closes last.
            public override fun call(guestLogin: GuestLoginEntity) {
                val account: AccountEntity = guestLogin.obtainGuest()
                this@FlexibleLoginPresenter.saveGuestAccountEntity(account)
                LoginManager.getInstance().loginResult(account.uid, account.token, true, account.country)
                ReplaceableUIManager.getInterfaceEvent(this@FlexibleLoginPresenter.interfaceId).closeUI()
            }
        }))
    }

    /**
     * 保存游客账号
     * @param account 游客账号实体
     */
    open fun saveGuestAccountEntity(account: AccountEntity) {
        // Redirect index 18; the method is open, so subclasses may store the account differently.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(18)) {
                rd.invocationDispatch(18, this, arrayOf<Any?>(account))
                return
            }
        }
        val accountEntityDao = AccountEntityDaoImpl()
        // The entity returned by saveOrUpdate, not the argument, becomes currentAccountEntity.
        SdkConfig.getInstance().currentAccountEntity = accountEntityDao.saveOrUpdate(account)
    }

    /**
     * 游客账号已满/禁用时的提示弹窗
     * @param message 错误提示信息，为空时使用默认提示文案
     */
    fun guestFull(message: String?) {
        // Redirect index 19.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(19)) {
                rd.invocationDispatch(19, this, arrayOf<Any?>(message))
                return
            }
        }
        var content = message
        // A null or empty message is replaced by the tips_exprience_full string; any other text is
        // shown as is.
        if (TextUtils.isEmpty(message)) {
            content = OSTools.getString("tips_exprience_full")
        }
        // content is non-null here, so toString gives the text itself.
        AlertComboUIEvent.showAlertUI(content.toString(), OSTools.getString("tips_ok"), true, null)
    }

    /**
     * 处理第三方登录按钮点击事件
     * 1. 根据点击的按钮类型获取对应的 LoginAgent 实例（HoYoLab 按钮直接打开 HoYoLab 授权并返回）
     * 2. 记录登录埋点（非自动登录场景）
     * 3. 清除旧的第三方登录状态，注册登录订阅（处理登录结果的回调）
     * 4. 拉起第三方登录 SDK
     * @param type 登录渠道类型
     */
    fun handleOnClick(type: Int) {
        // Redirect index 14.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(14)) {
                rd.invocationDispatch(14, this, arrayOf<Any?>(type))
                return
            }
        }
        // agent：当前点击按钮对应的第三方登录代理（Google/Facebook/Twitter/Discord）
        // builtType：注册登录订阅时使用的登录类型
        var builtType = -1000

        // builtType becomes the clicked type for 4 to 7 and is only used when an agent was found.
        // Type 4 reads googleLoginAgent, which is null unless initOtherLoginAgent saw "gl"; types
        // 5 to 7 use the agents' getInstance.
        val agent: LoginAgent? = when (type) {
            4 -> {
                builtType = type
                googleLoginAgent
            }

            5 -> {
                builtType = type
                FacebookLoginAgent.getInstance()
            }

            6 -> {
                builtType = type
                TwitterLoginAgent.getInstance()
            }

            7 -> {
                builtType = type
                DiscordLoginAgent.getInstance()
            }

            // Type 20 hands off to AuthLoginManager.openHoYoLab and returns before any tracking.
            20 -> {
                AuthLoginManager.openHoYoLab(interfaceId)
                return
            }

            else -> null
        }

        // 记录登录点击埋点（非自动登录场景）
        MDKOSTracker.trackLogin(LoginTrackerHelper.getTrackerType(type, false), LoginEvent.STAGE_START_THIRD_LOGIN)

        // The start tracking above runs for every type except 20, even when no agent was found.
        if (agent != null) {
            // 清除旧的登录状态后注册新的登录订阅（处理登录结果的回调）
            agent.logout()
            // logout comes first so an old session does not answer. The subscription is registered
            // before launchLogin so the token has a listener. registerLoginSub reads the field for
            // this type, so initOtherLoginAgent must have created the matching agent.
            registerLoginSub(builtType, false)

            val activity = ComboApplication.getCurrentActivity()
            // When there is no current activity model, the AccountLoginActivity name is used.
            var className = CoordinatorUtils.getCurrentActivityModel()?.javaClass?.name
            if (className == null) {
                className = "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
            }
            agent.launchLogin(activity, className)
        }
    }

    /**
     * 使用指定账号进行缓存登录
     * @param accountEntity 缓存的账号实体
     */
    fun loginWithCache(accountEntity: AccountEntity) {
        // Redirect index 13.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(13)) {
                rd.invocationDispatch(13, this, arrayOf<Any?>(accountEntity))
                return
            }
        }
        // agent：根据账号类型选择对应的登录代理实例
        val type = accountEntity.type
        // Only types 4 to 7 map to an agent field; any other type gives null.
        val agent: LoginAgent? = when (type) {
            4 -> googleLoginAgent
            5 -> facebookLoginAgent
            6 -> twitterLoginAgent
            7 -> discordLoginAgent
            else -> null
        }

        // 注册登录订阅（true 表示自动登录）
        registerLoginSub(type, true, accountEntity)
        // registerLoginSub runs first, with autoLogin true and the cached account, so the token
        // from loginWithCache is observed. With a null agent neither call does anything.
        agent?.loginWithCache(accountEntity)
    }

    /**
     * 注册登录成功后的回调订阅
     * 先取消之前的待处理订阅，避免重复回调
     * @param type 登录渠道类型
     * @param autoLogin 是否为自动登录
     * @param account 自动登录场景下的缓存账号实体，手动登录传 null
     */
    fun registerLoginSub(type: Int, autoLogin: Boolean, account: AccountEntity? = null) {
        // Redirect index 16.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(16)) {
                rd.invocationDispatch(16, this, arrayOf<Any?>(type, autoLogin, account))
                return
            }
        }
        // agent：根据登录类型选择对应的登录代理实例
        val agent: LoginAgent? = when (type) {
            4 -> {
                googleLoginAgent
            }

            5 -> {
                facebookLoginAgent
            }

            6 -> {
                twitterLoginAgent
            }

            7 -> {
                discordLoginAgent
            }

            else -> {
                null
            }
        }
        // With no agent, nothing changes and any earlier pending subscription stays active.
        if (agent != null) {
            // Cancelling first keeps at most one token subscription from this method. Example: two
            // Google clicks leave only the second one listening.
            pendingThirdPartyLoginSubscription?.unsubscribe()
            // subscriber：登录结果订阅处理对象，根据是否自动登录、是否 Twitter OAuth v2 / Discord 创建不同类型
            val subscriber: SimpleSubscriber<String> = when {
                // Branch order matters: auto login is checked first, so it takes this branch
                // whatever isTwitterOAuthV2 returns.
                autoLogin -> {
                    object : SimpleSubscriber<String>() {
                        public override fun handleOnError(e: Throwable?) {
                            // An auto-login failure resets the session: it clears the login
                            // status, closes this UI, shows the account login UI and tracks its
                            // reveal when that event is a BridgeProxyUIEvent.
                            interruptOnError(true)
                            val manager: ReplaceableUIManager = ReplaceableUIManager
                            manager.showToast(OSTools.getString("login_failed"))
                            PassportOSHelper.clearLoginStatus()
                            manager.getInterfaceEvent(this@FlexibleLoginPresenter.interfaceId).closeUI()
                            manager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                            if (manager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
                                MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL)
                            }
                            this@FlexibleLoginPresenter.clickable = true
                        }

                        /**
                         * Each branch forwards the token with the type, autoLogin and account
                         * captured when the subscription was registered.
                         */
                        public override fun call(token: String) {
                            this@FlexibleLoginPresenter.thirdPartyLogin(
                                type,
                                token,
                                autoLogin,
                                account
                            )
                        }
                    }
                }

                // The condition is an OR, so every manual type, Google included, takes this plain
                // subscriber while isTwitterOAuthV2 is true; otherwise only type 7 does.
                TwitterLoginAgent.isTwitterOAuthV2() || type == 7 -> {
                    object : SimpleSubscriber<String>() {
                        public override fun handleOnError(e: Throwable?) {
                            interruptOnError(true)
                            // Types 6 and 7 show the error's own message, or an empty toast when
                            // it has none; others show login_failed.
                            val text: String = when (type) {
                                6, 7 -> {
                                    e?.message ?: ""
                                }

                                else -> {
                                    OSTools.getString("login_failed")
                                }
                            }
                            ReplaceableUIManager.showToast(text)
                            this@FlexibleLoginPresenter.clickable = true
                        }

                        public override fun call(token: String) {
                            this@FlexibleLoginPresenter.thirdPartyLogin(
                                type,
                                token,
                                autoLogin,
                                account
                            )
                        }
                    }
                }

                else -> {
                    // The remaining manual cases use a progress subscriber with the login_request
                    // notice.
                    object : OverSeaProgressSubscriber<String>() {
                        public override fun getNoticeText(): String =
                            OSTools.getString("login_request")

                        /**
                         * A failure here only interrupts, shows login_failed and restores
                         * clickable.
                         */
                        public override fun handleOnError(e: Throwable?) {
                            interruptOnError(true)
                            val manager2: ReplaceableUIManager = ReplaceableUIManager
                            manager2.showToast(OSTools.getString("login_failed"))
                            this@FlexibleLoginPresenter.clickable = true
                        }

                        public override fun call(token: String) {
                            this@FlexibleLoginPresenter.thirdPartyLogin(type, token, autoLogin, account)
                        }
                    }
                }
            }
            // 订阅第三方 SDK 的 token 回调，并加入 compositeSubscription 统一管理
            val observeOn: Subscription = agent.token().observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
            // observeOn makes the subscriber run on the Android main thread. The same subscription
            // is kept for later cancelling and added to the composite.
            pendingThirdPartyLoginSubscription = observeOn
            compositeSubscription.add(observeOn)
        }
    }

    /**
     * Google 客户端 ID 失效时的重试处理。
     *
     * 切换到备用客户端 ID 后，重新注册登录订阅并重新发起登录。
     */
    internal fun retryGoogleLoginWithSecondary(isAutoLogin: Boolean, account: AccountEntity?) {
        // Redirect index 15.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(15)) {
                rd.invocationDispatch(15, this, arrayOf<Any?>(isAutoLogin, account))
                return
            }
        }

        // 如果谷歌登录代理为 null，直接返回（无法重试）
        val agent = googleLoginAgent ?: return

        // If no secondary client id can be used, the failure is logged and nothing is retried.
        if (!agent.switchToSecondaryClientId()) {
            LogUtils.w("FlexibleLoginPresenter retryGoogleLoginWithSecondary: switchToSecondary failed")
            return
        }
        // At this point the agent uses the secondary client id.
        LogUtils.d("FlexibleLoginPresenter retryGoogleLoginWithSecondary: autoLogin=$isAutoLogin, re-registering subscription and re-launching login")

        // 清除之前的第三方登录状态
        agent.logout()

        // 注册第三方登录订阅
        registerLoginSub(4, isAutoLogin, account)

        // 如果是自动登录并且账号不为 null，使用缓存里面的信息尝试登录
        if (isAutoLogin && account != null) {
            // The cached path runs only for an auto login with an account; any other case reopens
            // the sign-in UI as handleOnClick does.
            agent.loginWithCache(account)
        } else {
            // 否则重新拉起登录页
            val activity = ComboApplication.getCurrentActivity()
            // Same activity-name fallback as handleOnClick.
            var className = CoordinatorUtils.getCurrentActivityModel()?.javaClass?.name
            if (className == null) className = "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
            agent.launchLogin(activity, className)
        }
    }

    /**
     * 显示年龄门控对话框
     * 1. 标记当前正在显示年龄门控对话框
     * 2. 构建 TwoButtonCustomDialog 对话框，展示年龄验证提示
     * 3. 对话框包含两个按钮：
     *    - 取消按钮：关闭对话框；自动登录提示界面下关闭加载界面并返回账号列表页
     *    - 确认按钮：加载年龄票据
     * 4. 记录年龄门控弹窗展示及按钮点击的埋点数据
     * @param payload 年龄门控载荷字符串，加载票据时使用
     * @param time 用于生成年龄验证提示文案
     */
    fun showAgeGateDialog(payload: String, time: String) {
        // Redirect index 24.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(24)) {
                rd.invocationDispatch(24, this, arrayOf<Any?>(payload, time))
                return
            }
        }
        // Set before the dialog exists. The left button, the back key and both ticket handlers
        // clear it again.
        LoginManager.getInstance().isShowAgeGateDialog = true
        // The dialog is attached to whatever activity is current at call time.
        val activity = ComboApplication.getCurrentActivity()
        this.ageGateDialog = TwoButtonCustomDialog(
            activity, object : TwoButtonCustomDialogLayout.OnClickListener {
                // Cancel clears the flag and the field and tracks the click. Only an
                // AutoLoginNoticePresenter also closes the loading UI and shows the account list.
                public override fun onLeftButtonClick() {
                    LoginManager.getInstance().isShowAgeGateDialog = false
                    this@FlexibleLoginPresenter.ageGateDialog?.dismiss()
                    this@FlexibleLoginPresenter.ageGateDialog = null
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_CANCEL)
                    if (this@FlexibleLoginPresenter is AutoLoginNoticePresenter) {
                        val manager: ReplaceableUIManager = ReplaceableUIManager
                        manager.getInterfaceEvent("Common.Loading").closeUI()
                        manager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                    }
                }

                // Next starts the ticket request but does not close the dialog; the ticket
                // handlers dismiss it when the result arrives.
                public override fun onRightButtonClick() {
                    this@FlexibleLoginPresenter.loadTicket(payload)
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_NEXT)
                }
            },
            OSTools.getString("account_age_verify_title"),
            AgeValidator.getValidationTips(time),
            OSTools.getString("combo_platform_cancel"),
            OSTools.getString("next")
        )

        // Outside touches do not close the dialog, but back can cancel it. The cancel listener
        // clears isShowAgeGateDialog and ageGateDialog.
        this.ageGateDialog?.setCanceledOnTouchOutside(false)
        // Back cancels the dialog while outside touches do not.
        this.ageGateDialog?.setCancelable(true)
        // Redirect index 29 passes null as the receiver. The listener does not call dismiss,
        // because cancelling already closes the dialog.
        this.ageGateDialog?.setOnCancelListener { dialogInterface ->
            val rd = runtimeDirector
            if (rd != null && rd.isRedirect(29)) {
                rd.invocationDispatch(29, null, arrayOf<Any?>(dialogInterface))
            } else {
                LoginManager.getInstance().isShowAgeGateDialog = false
                this.ageGateDialog = null
            }
        }

        // Shown only after the listeners are set, so a cancel always reaches the listener.
        this.ageGateDialog?.show()

        // The reveal is tracked after show.
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_REVEAL)
    }

    /**
     * 年龄门控暂不可用时的提示弹窗：关闭后在自动登录提示界面下清除登录状态并返回登录页
     */
    fun showMaPendingDialog() {
        // Redirect index 25.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(25)) {
                rd.invocationDispatch(25, this, EmptyArgs.EMPTY)
                return
            }
        }
        // Declared before it is built so both click lambdas can refer to it; they read it on
        // click, after it has been assigned.
        var dialog: OneButtonDialog? = null
        dialog = OneButtonDialog(
            ComboApplication.getCurrentActivity(),
            {
                // The first lambda (index 30) and the second (index 31) do the same work: dismiss,
                // track the confirm and, for an AutoLoginNoticePresenter, reset the login state.
                val rd = runtimeDirector
                if (rd != null && rd.isRedirect(30)) {
                    rd.invocationDispatch(30, null, arrayOf<Any?>(dialog, this))
                } else {
                    dialog?.dismiss()
                    MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_CONFIRM)
                    if (this is AutoLoginNoticePresenter) {
                        val manager: ReplaceableUIManager = ReplaceableUIManager
                        manager.getInterfaceEvent("Common.Loading").closeUI()
                        PassportOSHelper.clearLoginStatus()
                        // The list UI is shown when countByTypes(2, 3) is above zero, otherwise
                        // the account login UI.
                        if (AccountEntityDaoImpl().countByTypes(2, 3) > 0L) {
                            manager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                        } else {
                            manager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                        }
                    }
                }
            },
            { view, i ->
                val rd = runtimeDirector
                // Redirect index 31 also passes the clicked view and the int.
                if (rd != null && rd.isRedirect(31)) {
                    rd.invocationDispatch(31, null, arrayOf<Any?>(dialog, this, view, i))
                } else {
                    dialog?.dismiss()
                    MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_CONFIRM)
                    if (this is AutoLoginNoticePresenter) {
                        val manager: ReplaceableUIManager = ReplaceableUIManager
                        manager.getInterfaceEvent("Common.Loading").closeUI()
                        PassportOSHelper.clearLoginStatus()
                        if (AccountEntityDaoImpl().countByTypes(2, 3) > 0L) {
                            manager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                        } else {
                            manager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                        }
                    }
                }
            },
            "",
            Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString("account_age_gate_unavailable_confirm")
        )
        // Shown before its flags are set; neither back nor outside touches close it, so only the
        // two click handlers do.
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The reveal is tracked once per call.
        MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_REVEAL)
    }

    /**
     * 处理 Activity 回调数据（由 update 在 ON_ACTIVITY_RESULT 时调用）
     * 遍历各登录代理，调用其 onActivityResult 方法处理第三方登录 SDK 的回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 回调数据
     */
    fun onActivityResult(requestCode :Int, resultCode:Int,data:Intent?) {
        // Redirect index 12.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(12)) {
                rd.invocationDispatch(12, this, arrayOf<Any?>(requestCode, resultCode, data))
                return
            }
        }
        // 将 Activity 回调数据分发给各登录代理处理
        googleLoginAgent?.onActivityResult(requestCode, resultCode, data)
        // Each non-null agent gets the same request code, result code and data.
        facebookLoginAgent?.onActivityResult(requestCode, resultCode, data)
        twitterLoginAgent?.onActivityResult(requestCode, resultCode, data)
        discordLoginAgent?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 监听 Activity 生命周期：
     * ON_ACTIVITY_RESULT 时分发回调数据；ON_RESUME 时处理 Twitter / Discord 跳转回来携带的 token
     */
    override fun update(observable: Observable?, arg: Any?) {
        // Redirect index 20.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(20)) {
                rd.invocationDispatch(20, this, arrayOf<Any?>(observable, arg))
                return
            }
        }
        // arg is matched against ActivityStatus constants. A result event with no
        // activityResultData is ignored.
        if (arg == ActivityStatus.ON_ACTIVITY_RESULT) {
            val activityResultData = (arg as ActivityStatus).activityResultData
            if (activityResultData != null) {
                onActivityResult(activityResultData.requestCode, activityResultData.resultCode, activityResultData.data)
            }
        } else if (arg == ActivityStatus.ON_RESUME) {
            // Every resume closes the loading toast, whether or not a pending intent exists.
            ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").closeUI()
            // The intent is cleared before reading, so it is handled once. When a Twitter intent
            // exists, the Discord check waits for a later resume because of the return below.
            val twitterIntent = TwitterLoginAgent.getInstance().pendingIntent
            if (twitterIntent != null) {
                TwitterLoginAgent.getInstance().pendingIntent = null
                val extras = twitterIntent.extras
                if (extras != null && extras.containsKey("twitter_token")) {
                    val token = twitterIntent.getStringExtra("twitter_token")
                    if (token != null) {
                        // The subscription is registered before notify so the pushed token has a
                        // listener; it needs twitterLoginAgent to be set.
                        registerLoginSub(6, false)
                        TwitterLoginAgent.getInstance().notify(token)
                    }
                }
                // Returns even when the intent held no usable token.
                return
            }
            // Same steps for Discord, with the discord_token extra and type 7.
            val discordIntent = DiscordLoginAgent.getInstance().pendingIntent
            if (discordIntent != null) {
                DiscordLoginAgent.getInstance().pendingIntent = null
                val extras = discordIntent.extras
                if (extras != null && extras.containsKey("discord_token")) {
                    val token = discordIntent.getStringExtra("discord_token")
                    if (token != null) {
                        registerLoginSub(7, false)
                        DiscordLoginAgent.getInstance().notify(token)
                    }
                }
            }
        }
    }

    /**
     * 加载年龄票据（用于年龄门控流程）
     * 票据加载结果交由 onLoadTicketContinue 处理
     * @param payload 年龄门控载荷字符串
     */
    fun loadTicket(payload: String) {
        // Redirect index 23.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(23)) {
                rd.invocationDispatch(23, this, arrayOf<Any?>(payload))
                return
            }
        }
        compositeSubscription.add(
            // Status handling and dialog cleanup happen in onLoadTicketContinue, after the age
            // check of LoadTicketSubscriber.
            mModel.ageLoadTicket(payload)
                .subscribe(LoadTicketSubscriber(this, payload))
        )
    }

    /**
     * 第三方注册流程中加载年龄票据
     * 与 loadTicket 不同，票据加载结果交由 onLoadTicketAtThirdRegContinue 处理
     *
     * @param payload 年龄门控载荷字符串
     */
    fun loadTicketAtThirdReg(payload: String) {
        // Redirect index 22.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(22)) {
                rd.invocationDispatch(22, this, arrayOf<Any?>(payload))
                return
            }
        }
        // Same request as loadTicket; only the subscriber class differs.
        compositeSubscription.add(
            mModel.ageLoadTicket(payload)
                .subscribe(LoadTicketAtThirdRegSubscriber(this, payload))
        )
    }

    /**
     * Presenter 销毁时清理资源：注销 Activity 生命周期监听
     */
    public override fun onDestroy() {
        // Redirect index 21; a redirect also skips the unregister below.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect(21)) {
                rd.invocationDispatch(21, this, EmptyArgs.EMPTY)
                return
            }
        }
        // The base cleanup runs first, then the observer registration from init is removed.
        super.onDestroy()
        LifecycleManager.unregisterActivityObserver(this)
    }

    companion object {

        const val TAG = "FlexibleLoginPresenter"

        /** Google 凭据失效时的错误码。 */
        const val GOOGLE_CREDENTIAL_INVALID_CODE: Int = 28444

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
