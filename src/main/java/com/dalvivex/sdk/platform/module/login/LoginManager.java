/*
 * Runs the SDK's login flow as one shared instance. It opens login screens inside SdkActivity and
 * picks the first screen from the stored accounts and a saved logout flag. It then sends a
 * server-checked account through follow-up flows before it reports success or failure to the
 * game's LoginCallback. login() must run first: it stores the callback and sets logining.
 * afterLogin() refuses to go on unless logining is set, and loginResult() clears it. A cloud-game
 * flag and a passport switch take login() off the local path. Each method except the constructor
 * first offers its call to m__m and skips its own body when that dispatch takes it.
 */
package com.dalvivex.sdk.platform.module.login;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvinor.module.platform.TokenInvalidAction;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.combo.common.ComboNetClient;
import com.landaren.combo.common.ComboResponseCallback;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.LifecycleObservable;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.IAccountModule;
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.support.ToastUtils;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LifecycleIdHelper;
import com.landaren.platform.utilities.LogRetentionHelper;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.UIEventCoordinator;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao;
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeEntity;
import com.dalvivex.sdk.platform.module.bind.BindManager;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.module.other.DeviceSafeManager;
import com.dalvivex.sdk.platform.module.realname.RealNameManager;
import com.dalvivex.sdk.platform.module.web.WebManager;
import com.dalvivex.sdk.platform.pluginui.selectaccount.SelectAccountComboUIEvent;
import com.dalvivex.sdk.platform.router.MDKOSRouter;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import Shared.EmptyArgs;

/**
 * SDK概要：登录管理类
 */

public class LoginManager {
    /**
     * When non-null and isRedirect(n) returns true for a method's index, that method hands its
     * arguments to invocationDispatch and returns its result instead of running the code below.
     */
    public static RuntimeDirector m__m;
    //isActivityRebuilding与Activity有关；
    public boolean isActivityRebuilding = false;
    //弹出年龄框
    public boolean isShowAgeGateDialog = false;

    /**
     * Shared by afterLogin and checkUserState; login() builds its own instance instead of using
     * this one.
     */
    public AccountEntityDao accountEntityDao;

    /**
     * Receives every success, failure and cancel report. It is replaced by login(), setCallback()
     * and by accountLogin() only when a non-null callback is passed.
     */
    public LoginCallback mCallback;

    //登录标记，当登录启动启动时设置为true，当登录成功后还原false
    public boolean logining;

    //用于区分云游戏流程
    public boolean flagVerifyAccount = false;

    //是否调用过登录
    public static boolean loginCalled = false;

    /**
     * Kept free of duplicates by registerMiHoYoSDKNotifyCallback; getNotifyCallbacks hands out
     * this same list, so changes made through it change the registry.
     */
    public final List<IAccountModule.IMiHoYoSDKNotifyCallback> notifyCallbacks = new ArrayList<>();


    /**
     * Holder class: INSTANCE is built when Inner is first initialized, which happens on the first
     * getInstance() that is not redirected. JVM class initialization runs the constructor exactly
     * once.
     */
    public static class Inner {
        public static final LoginManager INSTANCE = new LoginManager();

        private Inner() {}
    }

    /**
     * Runs once, through Inner, so the application lifecycle observer below is registered only
     * once per process.
     */
    private LoginManager() {
        accountEntityDao = new AccountEntityDaoImpl();

        LifecycleObservable.INSTANCE.registerApplicationObserver(new LifecycleObservable.ApplicationLifecycleCallback() {
            // The anonymous observer has its own m__m, so its indices 0 and 1 are separate from
            // the ones LoginManager uses.
            public static RuntimeDirector m__m;

            @Override
            public void onForeground() {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }

            }

            @Override
            public void onBackground() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                // Called on every move to the background when the dispatch does not take the call;
                // its return value is not used here.
                LoginAgent.isThirdPartyFlowInProcess();
            }
        });
    }

    /**
     * SDK概要：获取LoginManager实例
     */
    public static LoginManager getInstance() {
        if (m__m != null && m__m.isRedirect(5)) {
            return (LoginManager) m__m.invocationDispatch(5, null, EmptyArgs.EMPTY);
        }
        // Without redirection every caller gets the same LoginManager, so fields such as mCallback
        // and logining are shared by all login screens.
        return LoginManager.Inner.INSTANCE;
    }

    public List<IAccountModule.IMiHoYoSDKNotifyCallback> getNotifyCallbacks() {
        if (m__m != null && m__m.isRedirect(4)) {
            return (List<IAccountModule.IMiHoYoSDKNotifyCallback>) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        // Returns the live list, not a copy.
        return notifyCallbacks;
    }

    /**
     * SDK概要：注册SDK通知接口
     */
    public void registerMiHoYoSDKNotifyCallback(IAccountModule.IMiHoYoSDKNotifyCallback callback) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{callback});
            return;
        }
        // contains() compares with equals(), so registering the same callback twice leaves one
        // entry and one notification per event.
        if (!notifyCallbacks.contains(callback)) {
            notifyCallbacks.add(callback);
        }
    }

    /**
     * SDK概要：取消通知接口的注册
     */
    public void unregisterMiHoYoSDKNotifyCallback(IAccountModule.IMiHoYoSDKNotifyCallback callback) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{callback});
            return;
        }
        // Removes at most one matching entry and does nothing when the callback was never
        // registered.
        notifyCallbacks.remove(callback);
    }

    /**
     * SDK概要：注册登录逻辑UI事件
     */
    private void configEvents() {
        // Called at the start of every login(), before the callback is checked. These four flows
        // are therefore registered even when login() then fails or returns early.
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }
        //注册各种组件的事件响应（ui、功能等）
        UIEventCoordinator.Companion.getInstance().registerGeneralUIFlow();
        UIEventCoordinator.Companion.getInstance().registerBindUIFlow();
        UIEventCoordinator.Companion.getInstance().registerLoginUIFlow();
        UIEventCoordinator.Companion.getInstance().registerSelectUIFlow();
    }

    /**
     * SDK概要：配置保存账号之前的UI事件
     */
    private void configEventsBeforeSave() {
        // Called by afterLogin for every account that passes its guards, before it chooses between
        // reactivation, device grant, age gate and save.
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        //登录完成后
        UIEventCoordinator.Companion.getInstance().registerBindAccountUIFlow();
        UIEventCoordinator.Companion.getInstance().registerDeviceGrantUIFlow();
        UIEventCoordinator.Companion.getInstance().registerReactivationUIFlow();
    }

    /**
     * SDK概要：配置保存账号之后的UI事件
     */
    private void configEventsAfterSave() {
        // Called only on afterLogin's save branch, after the account row is written.
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
            return;
        }
        //登录完成后
        UIEventCoordinator.Companion.getInstance().registerBindEmailUIFlow();
        UIEventCoordinator.Companion.getInstance().registerDeviceRemindUIFlow();
    }

    /**
     * SDK概要：直接启动帐号登录
     */
    public void accountLogin(LoginCallback callback) {
        // Opens the account login screen directly, without the stored-account checks that login()
        // makes.
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{callback});
            return;
        }
        // A null callback keeps the previous mCallback, so a later result still reaches the last
        // registered listener.
        if (callback != null) {
            mCallback = callback;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SdkActivity.class);
        // The "model" extra holds the class name of the screen wanted inside SdkActivity; the
        // other launchers differ only in this value and in optional extras.
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AccountLoginActivity");
        // Standard Android flags: CLEAR_TOP drops any activities above an existing SdkActivity in
        // the task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens the account selection screen with the same launch pattern as accountLogin, but leaves
     * mCallback unchanged.
     */
    public void selectUi() {
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
            return;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.SelectUiActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * SDK概要：直接启动帐号登录
     */
    public void accountLogin(LoginCallback callback, Bundle bundle) {
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{callback, bundle});
            return;
        }
        if (callback != null) {
            mCallback = callback;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SdkActivity.class);
        // Passes the caller's Bundle through unchanged under "activity_bundle"; a null Bundle is
        // put as a null extra.
        intent.putExtra("activity_bundle", bundle);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AccountLoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * SDK概要：显示自动登录提示界面
     */
    public void autoLogin() {
        // Opens the auto-login notice screen; like selectUi it does not touch mCallback.
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
            return;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AutoLoginNoticeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * SDK概要：登录流程
     * Activity显示前素有的检测均在此完成，直接UI显示
     */
    public void login(LoginCallback callback) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{callback});
            return;
        }
        // Set before any check, so isLoginCalled() turns true even when the callback is null or
        // the SDK is not yet initialized. Nothing in this class resets it.
        loginCalled = true;
        isActivityRebuilding = false;
        // Tags later network requests with the primary lifecycle id before any request in this
        // flow is made.
        ComboNetClient.Companion.setLifecycleId(LifecycleIdHelper.INSTANCE.getPrimaryLifecycleId());
        //注册登录逻辑事件
        configEvents();
        //判断数据是否异常
        if (callback == null) {
            LogUtils.w("Game calls login but the callback is null.Game should check please!");
            return;
        }

        // The failure goes straight to the new callback, and mCallback is not replaced on this
        // path.
        if (!InitManager.INSTANCE.isInit()) {
            //sdk未初始化
            callback.onFailed(OSTools.getString("init_first"));
            return;
        }

        this.mCallback = callback;

        // The cloud-game path needs no screen: it reports the account already held as current, or
        // a failure.
        if (flagVerifyAccount) {
            //走云游戏帐号验证流程
            AccountEntity accountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
            if (accountEntity == null) {
                //异常登录直接返回
                Map<String, String> params = new HashMap<>();
                // Building the log parameters is wrapped so that an exception from reading the
                // temp account cannot stop the failure report below.
                try {
                    params.put("error_type", "current account == null");
                    AccountEntity tempAccountEntity = SdkConfig.getInstance().getTempAccountEntity();
                    params.put("temp_account", tempAccountEntity == null ? "null" : tempAccountEntity.toString());
                } catch (Exception e) {

                }
                H5LogProxy.INSTANCE.recordEvent(params);
                ToastUtils.show("登陆状态异常，请重新登录");
                // Reaches the game through mCallback, which was set just above, as JSON with ret
                // -100.
                loginFailed(-100, "云游戏非预期登陆出现");
            } else {
                //云游戏登录成功
                loginResult(accountEntity.getUid(), accountEntity.getToken(), accountEntity.getType() == AccountEntity.TYPE_GUEST, accountEntity.getCountry());
            }
            // The cloud-game path never sets logining, so afterLogin would return false for any
            // flow started from here.
            return;
        }
        //调询是否开启passport模式
        if (PassportOSHelper.isOpenPassport()) {
            //交由passport流程进行处理
            PassportLoginManager.INSTANCE.login();
            // Handed off before logining is set and before the log retention is reset; the
            // passport flow drives its own result.
            return;
        }
        //开启新的登录流日志收集
        LogRetentionHelper.INSTANCE.resetLrsag();

        AccountEntityDao accountEntityDao = new AccountEntityDaoImpl();
        AccountEntity accountEntity = accountEntityDao.getFirstAccountEntity();
        // Set before any screen is shown; loginResult clears it and afterLogin requires it. It
        // stays true if the user leaves without a result.
        this.logining = true;
        //登录状态
        boolean isLogout = PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os");
        //定位到指定界面
        if (accountEntity != null) {
            // The saved "login_status_os" flag is true once the user has logged out; afterLogin
            // writes false after a successful save. A stored account with no logout therefore
            // starts auto-login behind a loading screen.
            if (!isLogout) {
                //自动登录是从这里开始的
                ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Loading").showUI();
                CommonLoadingUIEvent.Companion.startVerify();
                return;
            }
            //判断该账户是否绑定帐号
            if (accountEntityDao.countByTypes(2, 3) > 0) {
                //已绑定，进入帐号选择流程
                SelectAccountComboUIEvent.Companion.prepareUI();
                // Reached only when the user logged out and the store holds at least one account
                // of type 2 or 3. With only other types stored, the code falls through to the
                // first login page.
                ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountListLogin").showUI();
                return;
            }
        }

        //导航到登录第一页
        ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
        //桥接UI时上报登录埋点
        if (ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin") instanceof BridgeProxyUIEvent) {
            // The reveal stage is tracked only when the registered login event is a
            // BridgeProxyUIEvent; other UI types are not tracked here.
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL);
        }

    }

    /**
     * SDK概要：验证当前账号
     * 需要内部闭环
     */
    public String checkUserState() {
        // Returns at once with the values already cached on the current account; the token check
        // below runs in the background. It updates the stored account only for later calls, never
        // this call's return value.
        if (m__m != null && m__m.isRedirect(25)) {
            return (String) m__m.invocationDispatch(25, this, EmptyArgs.EMPTY);
        }
        // All four keys are always present. With no current account each value is the empty
        // string, e.g. {"email":"","mobile":"","idcard":"","is_email_verify":""}, in HashMap
        // order.
        Map<String, String> map = new HashMap<>();
        map.put("email", "");
        map.put("mobile", "");
        map.put("idcard", "");
        map.put("is_email_verify", "");
        // Captured once; the callbacks below compare against and write into this same object.
        final AccountEntity accountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
        if (accountEntity == null) {
            LogUtils.d("account is null");
            return JSONHelper.INSTANCE.toJSONString(map);
        }
        map.put("email", accountEntity.getNotNullEmail());
        map.put("mobile", accountEntity.getNotNullMobile());
        map.put("idcard", accountEntity.getNotNullIdentityCard());
        map.put("is_email_verify", accountEntity.getNotNullEmailVerify());
        Map<String, String> ps = new HashMap<>();
        ps.put("uid", accountEntity.getUid());
        ps.put("token", accountEntity.getToken());
        ComboNetClient.Companion.defaultInstance()
                .requestWithUrlId("tokenVerify")
                .withRequestConfig(it -> it.post(ps)
                        .header("X-Rpc-Language", SDKInfo.INSTANCE.getCallerInfo().getLanguage()))
                .enqueue(new ComboResponseCallback<PhoneLoginEntity>() {
                    // This anonymous callback has its own m__m, separate from the outer class's
                    // indices.
                    public static RuntimeDirector m__m;

                    @Override
                    public void onFailure(int code, @NonNull Throwable e) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[]{code, e});
                            return;
                        }

                        LogUtils.d("check user state failed,code:" + code + " msg:" + e.getMessage());
                        // Only -210 shows the token-invalid prompt, with an empty message when the
                        // exception has none. Any other failure is only logged.
                        if (code == -210) {
                            //弹出token验证弹窗提示
                            String msg = e.getMessage() == null ? "" : e.getMessage();
                            TokenInvalidAction.INSTANCE.invoke(ComboApplication.getCurrentActivity(), msg, null);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable PhoneLoginEntity result) {
                        if (m__m != null && m__m.isRedirect(1)) {
                            m__m.invocationDispatch(1, this, new Object[]{result});
                            return;
                        }

                        // A null body is ignored, so a success without data changes nothing.
                        if (result == null) {
                            return;
                        }
                        // Read again on arrival, so a logout that happens while the request is in
                        // flight stops the update.
                        boolean isLogout = PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os");
                        //验证当前账号
                        if (!isLogout) {
                            final AccountEntity newAccount = result.getAccount().toAccount();

                            //验证账号不一致退出接口回调
                            if (!accountEntity.getUid().equals(newAccount.getUid())) {
                                // A response for a uid other than the captured account's is
                                // dropped, so account data is not written to the wrong account.
                                return;
                            }
                            String token = newAccount.getToken();

                            // These four fields are overwritten even when the server sends them
                            // empty, while the token below is kept unless a non-empty one arrives.
                            accountEntity.setEmail(newAccount.getEmail());
                            accountEntity.setMobile(newAccount.getMobile());
                            accountEntity.setIdentityCard(newAccount.getIdentityCard());
                            accountEntity.setEmailVerify(newAccount.getEmailVerify());
                            if (!TextUtils.isEmpty(token)) {
                                //更新token
                                accountEntity.setToken(token);
                            }
                            // Persists through the shared dao field, not through the dao instance
                            // login() creates.
                            accountEntityDao.saveOrUpdate(accountEntity);
                        }
                    }
                });
        return JSONHelper.INSTANCE.toJSONString(map);
    }

    /**
     * SDK概要：取消登录
     */
    public void loginCancel() {
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, EmptyArgs.EMPTY);
            return;
        }
        // Reports the cancel before clearing the tracer account info; mCallback must already be
        // set.
        mCallback.onCancel();
        //清除Tracker
        SdkConfig.getInstance().clearTracerAccountInfo();
    }

    /**
     * SDK概要：记录本地登录成功结果
     */
    public void loginResult(String uid, String token, boolean isGuest, String region) {
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{uid, token, isGuest, region});
            return;
        }
        // Guest and non-guest differ only in the last argument: e.g. isGuest true gives ("u1",
        // "t1", true, region, false, "0"), and false gives ("u1", "t1", false, region, false, "").
        LoginCallbackParams params;
        if (isGuest) {
            params = new LoginCallbackParams(uid, token, true, region, false, "0");
        } else {
            params = new LoginCallbackParams(uid, token, false, region, false, "");
        }
        loginResult(params);
    }

    /**
     * SDK概要：登录成功结果回调
     */
    public void loginResult(LoginCallbackParams params) {
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[]{params});
            return;
        }
        // Cleared first, so afterLogin refuses a second pass even when no callback is set.
        logining = false;
        if (mCallback != null) {
            // Runs before onSuccess so the APM minor flag is set before the game reacts to the
            // login.
            notifyApmLoginResult();
            mCallback.onSuccess(params);
        }
        //关闭loading页面
        ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Loading").closeUI();
    }

    /**
     * SDK概要：登录失败
     */
    public void loginFailed(int errorCode, String msg) {
        // Sends ret and msg as JSON strings, e.g. loginFailed(-100, "x") gives
        // {"ret":"-100","msg":"x"}. Unlike loginResult it leaves logining and the loading screen
        // as they are.
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{errorCode, msg});
            return;
        }
        // With no callback the failure is dropped silently.
        if (mCallback != null) {
            Map<String, String> params = new HashMap<>();
            params.put("ret", errorCode + "");
            params.put("msg", msg);

            mCallback.onFailed(JSONHelper.INSTANCE.toJSONString(params));
        }
    }

    public void gotoRealName() {
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, EmptyArgs.EMPTY);
            return;
        }
        RealNameManager.Companion.getInstance().open();
    }

    /**
     * 设置登录回调函数
     */
    public void setCallback(LoginCallback callback) {
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, new Object[]{callback});
            return;
        }
        // Replaces the callback unconditionally, null included; later results then go nowhere and
        // loginCancel needs a non-null value.
        mCallback = callback;
    }

    public LoginCallback getCallback() {
        if (m__m != null && m__m.isRedirect(17)) {
            return (LoginCallback) m__m.invocationDispatch(17, this, EmptyArgs.EMPTY);
        }
        return mCallback;
    }

    /**
     * 登陆后跳转页面
     *
     * @return true 表示登录完成，false 表示拦截下一步流程
     */
    public boolean afterLogin(boolean needReactivate, boolean needGrantDevice,
                              boolean needRealName, boolean needDeviceRemind, AccountEntity accountEntity,
                              AgeEntity ageEntity, String instanceId, String reactivateData) {
        // Checks run in a fixed priority: reactivation, then device grant, then age gate, then
        // save. Only the save branch with no further step returns true; every other path returns
        // false so that the flow it opened can finish the login later.
        if (m__m != null && m__m.isRedirect(21)) {
            return (boolean) m__m.invocationDispatch(21, this, new Object[]{needReactivate, needGrantDevice, needRealName, needDeviceRemind, accountEntity, ageEntity, instanceId, reactivateData});
        }

        // Read through getInstance(), so a redirected getInstance decides which logining value is
        // checked.
        if (!getInstance().logining) {
            return false;
        }
        if (accountEntity == null) {
            return false;
        }
        //将账号设置为临时账号
        SdkConfig.getInstance().setTempAccountEntity(accountEntity);
        // Carries the stored row's id and local data over to the fresh server account, so the save
        // below keeps them.
        AccountEntity localAccount = accountEntityDao.getFirstAccountEntityByUid(accountEntity.getUid());
        if (localAccount != null) {
            accountEntity.setId(localAccount.getId());
            accountEntity.setLocalData(localAccount);
        }
        configEventsBeforeSave();
        if (needReactivate) {
            //清空帐号
            SdkConfig.getInstance().clearCurrentAccountEntity();
            accountEntityDao.deleteByUid(accountEntity.getUid());

            //跳转到账号回归流程
            LoginTrackerHelper.INSTANCE.setReactivateLoginType(LoginTrackerHelper.INSTANCE.getTrackerType(accountEntity.getType(), false));
            MDKOSRouter.INSTANCE.gotoReactivateAccount(reactivateData);
        } else if (needGrantDevice) {
            // Email is preferred over mobile. For example, email "a@b" with no mobile gives
            // Way_Email and hideAlert false; both bound gives Way_Email and hideAlert true;
            // neither gives "" and false.
            String way = "";
            boolean hideMobile = TextUtils.isEmpty(accountEntity.getMobile()); //是否未绑定手机
            boolean hideEmail = TextUtils.isEmpty(accountEntity.getEmail()); //是否未绑定邮箱
            if (!hideEmail) {
                way = "Way_Email";
            } else if (!hideMobile) {
                way = "Way_BindMobile";
            }
            //手机和邮箱均已绑定
            boolean hideAlert = !hideMobile && !hideEmail;
            //清空帐号
            SdkConfig.getInstance().clearCurrentAccountEntity();
            accountEntityDao.deleteByUid(accountEntity.getUid());

            //跳转到设备授权流程
            MDKOSRouter.INSTANCE.gotoGrantDevice(way, hideAlert, needRealName, ageEntity);
        } else if (ageEntity != null) {
            //跳转到年龄异常流程
            MDKOSRouter.INSTANCE.gotoAgeGateVerification(ageEntity);
        } else {
            // Save branch: promote the temp account, persist it, register the post-save flows,
            // then mark the user as logged in for the next login().
            SdkConfig.getInstance().temp2Current();
            //进行帐号保存
            accountEntityDao.saveOrUpdate(accountEntity);
            configEventsAfterSave();

            //设置用户的登录状态（成功．false）
            PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", false);
            //是否需要实名
            if (needRealName) {
                // Real-name has priority. The device reminder needs both the flag and the
                // manager's check, and the email binding runs only when no device reminder has
                // been shown.
                gotoRealName();
            } else if (needDeviceRemind && DeviceSafeManager.Companion.getInstance().needDeviceRemind()) {
                //获取设备提示信息，查看是否需要进行展示
                //设备提醒流程
                DeviceSafeManager.Companion.getInstance().deviceRemind(instanceId);
            } else if (!SdkConfig.getInstance().getDeviceRemindShown() && BindManager.Companion.getInstance().needBindEmail()) {
                //判断是否需要绑定邮箱
                BindManager.Companion.getInstance().bindEmail();
            } else {
                boolean isGuest = false;
                if (accountEntity.getType() == AccountEntity.TYPE_GUEST) {
                    isGuest = true;
                }
                //登录成功
                loginResult(accountEntity.getUid(), accountEntity.getToken(), isGuest, accountEntity.getCountry());
                //无UI实例时关闭SDK Activity，否则关闭对应UI
                String uiInstance = instanceId;
                // With no UI instance id the whole SDK activity is finished; otherwise only the
                // named UI event is closed.
                if (uiInstance == null) {
                    ComboApplication.finishCurrentSDKActivity();
                } else {
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent(uiInstance).closeUI();
                }
                // loginResult above has already cleared logining and notified the game at this
                // point.
                return true;
            }
        }

        return false;
    }


    /**
     * SDK概要：打开网页
     */
    public void showWeb(String url, String instanceId) {
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{url, instanceId});
            return;
        }
        //获取使用的登录方式，以此来判断用webview的接口回调
        if (CoordinatorUtils.INSTANCE.isUIEventNative("Login.OverseaAccountLogin")) {
            // A native login UI gets the AccountLoginActivity class name so the web page can
            // report back to it; any other UI gets an empty string.
            WebManager.getInstance().load(url, "com.dalvivex.sdk.platform.module.login.AccountLoginActivity", null, instanceId);
        } else {
            WebManager.getInstance().load(url, "", null, instanceId);
        }

    }

    private void notifyApmLoginResult() {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        try {
            // Sends "1" when log retention marks the user as a minor and "0" otherwise.
            ComboInternal.INSTANCE.invoke("apm_set_lrsag", LogRetentionHelper.INSTANCE.isMinor() ? "1" : "0", -1);
        } catch (Throwable e) {
            // Catching Throwable keeps an APM failure from blocking the onSuccess call that
            // follows in loginResult.
            LogUtils.e("apm_set_lrsag exception", e);
        }
    }

    /**
     * 用于区分云游戏流程
     */
    public void loginWithZennoRio() {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        // The flag stays set until logoutWithZennoRio. While it is set, every login() takes the
        // cloud-game path.
        this.flagVerifyAccount = true;
    }

    /**
     * 登出云游戏帐号
     */
    public void logoutWithZennoRio() {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        // Clears the flag that loginWithZennoRio sets, so the next login() takes the normal local
        // or passport path again.
        this.flagVerifyAccount = false;
    }

    public boolean isZennoRioLogin() {
        if (m__m != null && m__m.isRedirect(11)) {
            return (boolean) m__m.invocationDispatch(11, this, EmptyArgs.EMPTY);
        }
        return flagVerifyAccount;
    }

    /**
     * SDK概要：是否调用过登录
     */
    public boolean isLoginCalled() {
        if (m__m != null && m__m.isRedirect(26)) {
            return (boolean) m__m.invocationDispatch(26, this, EmptyArgs.EMPTY);
        }
        // Static, so the value is shared by every instance.
        return loginCalled;
    }

}
