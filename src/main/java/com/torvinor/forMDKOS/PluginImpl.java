/*
 * Connects the PlatformTemp platform calls to account, pay, info and config modules and to app and
 * activity lifecycle objects, each created lazily from the factories that getModuleFactory and
 * getLifecycleFactory return and then cached in a field. Callers register callbacks through the
 * setters. Later operations read the stored callback at call time and pass it to the module that
 * does the work, so a callback must be set before its operation runs, or the field's current value
 * (null if never set) is passed instead. Every method first checks the static RuntimeDirector:
 * when it is non-null and isRedirect is true for that method's index, the arguments go to
 * invocationDispatch and the local body is skipped. getInstance gives callers one shared instance.
 */
package com.torvinor.forMDKOS;


import androidx.annotation.Nullable;

import com.torvinor.forMDKOS.data.PayData;
import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle;
import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle;
import com.torvinor.forMDKOS.lifecycle.abstraction.ILifecycleFactory;
import com.torvinor.forMDKOS.lifecycle.implementation.GoogleChannelLifecycleFactory;
import com.torvinor.forMDKOS.module.abstraction.IAccountModule;
import com.torvinor.forMDKOS.module.abstraction.IConfigModule;
import com.torvinor.forMDKOS.module.abstraction.IInfoModule;
import com.torvinor.forMDKOS.module.abstraction.IModuleFactory;
import com.torvinor.forMDKOS.module.abstraction.IPayModule;
import com.torvinor.forMDKOS.module.implementation.GoogleChannelModuleFactory;
import com.torvinor.module.platform.PlatformTemp;
import com.torvinor.module.platform.data.GameData;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.callback.BindCallback;
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback;
import com.dalvivex.sdk.platform.callback.InitCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.callback.PayCallback;
import com.dalvivex.sdk.platform.callback.ProductPriceCallback;
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback;
import com.dalvivex.sdk.platform.callback.UserCenterCallback;

import java.util.Map;
import Shared.EmptyArgs;

/**
 * Every module, lifecycle and callback reference is a public instance field, so other code can
 * read or replace it directly. A private getter creates a module only while its field is still
 * null, so a value assigned from outside is used instead of a new one.
 */
public class PluginImpl extends PlatformTemp {
    /**
     * A static field that is null unless assigned elsewhere; while it is null, each method runs
     * its own body. Each method passes a fixed index of its own to isRedirect and
     * invocationDispatch, for example 18 in login and 19 in logout, along with this (or null in
     * the static getInstance) and its arguments boxed in an array.
     */
    public static RuntimeDirector m__m;
    /**
     * Filled on first use by getAccountModule, and every account operation in this class reaches
     * it through that getter rather than through the field.
     */
    public IAccountModule accountModule;
    public IActivityLifecycle activityLifecycle;
    public IAppLifecycle appLifecycle;
    /**
     * Like the other callback fields, this is written only by its setter and read only when the
     * related operation runs; bind hands it to bindGuest.
     */
    public BindCallback bindCallback;
    public IConfigModule configModule;
    public IInfoModule infoModule;
    public InitCallback initCallback;
    public LoginCallback loginCallback;
    public LogoutCallback logoutCallback;
    public PayCallback payCallback;
    public IPayModule payModule;
    public GetProductInfosCallback productInfoCallback;
    public ProductPriceCallback productPriceCallback;
    public PromotionalMessageCallback promotionalMessageCallback;
    /**
     * Declared as a LogoutCallback, although only switchRole reads it.
     */
    public LogoutCallback switchRoleCallback;
    public UserCenterCallback userCenterCallback;

    /**
     * Each call builds a new GoogleChannelModuleFactory. The modules are cached in fields but the
     * factory is not, so each lazy getter that reaches its creation branch uses a factory instance
     * of its own.
     */
    public IModuleFactory getModuleFactory() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(38)) {
            return (IModuleFactory) m__m.invocationDispatch(38, this, EmptyArgs.EMPTY);
        }
        return new GoogleChannelModuleFactory();
    }

    /**
     * Works like getModuleFactory: each call gives a new GoogleChannelLifecycleFactory, and only
     * the two lifecycle getters call it.
     */
    public ILifecycleFactory getLifecycleFactory() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(39)) {
            return (ILifecycleFactory) m__m.invocationDispatch(39, this, EmptyArgs.EMPTY);
        }
        return new GoogleChannelLifecycleFactory();
    }

    /**
     * Without a redirect this returns PluginHolder.HOLDER, which the JVM builds once when
     * PluginHolder is initialized, so repeated calls return the same object. The dispatch passes
     * null as the target because the method is static.
     */
    public static PluginImpl getInstance() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return (PluginImpl) m__m.invocationDispatch(11, null, EmptyArgs.EMPTY);
        }
        return PluginHolder.HOLDER;
    }

    /**
     * Passes the callback straight to the account module and does not keep it in a field, so
     * calling this creates the account module if none exists yet.
     */
    public void setNotifyCallback(com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback notifyCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{notifyCallback});
            return;
        }
        getAccountModule().registerNotifyCallbacks(notifyCallback);
    }

    /**
     * Only stores the callback; nothing calls it until login reads the field.
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{loginCallback});
            return;
        }
        this.loginCallback = loginCallback;
    }

    /**
     * Stored for logout, which reads the field when it runs.
     */
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{logoutCallback});
            return;
        }
        this.logoutCallback = logoutCallback;
    }

    /**
     * init reads this field, so call this setter before init, or the config module receives
     * whatever the field held before.
     */
    public void setInitCallback(InitCallback initCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{initCallback});
            return;
        }
        this.initCallback = initCallback;
    }

    /**
     * Stored for bind, which passes it to bindGuest.
     */
    public void setBindCallback(BindCallback bindCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{bindCallback});
            return;
        }
        this.bindCallback = bindCallback;
    }

    /**
     * Stored for switchRole; it shares the LogoutCallback type with setLogoutCallback but goes to
     * a separate field.
     */
    public void setSwitchRoleCallback(LogoutCallback switchRoleCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{switchRoleCallback});
            return;
        }
        this.switchRoleCallback = switchRoleCallback;
    }

    /**
     * pay reads this field each time it runs, so replacing it affects only payments started
     * afterwards.
     */
    public void setPayCallback(PayCallback payCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{payCallback});
            return;
        }
        this.payCallback = payCallback;
    }

    /**
     * Stored for setProducts.
     */
    public void setProductInfoCallback(GetProductInfosCallback productInfoCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{productInfoCallback});
            return;
        }
        this.productInfoCallback = productInfoCallback;
    }

    /**
     * Stored for getProductList.
     */
    public void setProductPriceCallback(ProductPriceCallback productPriceCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{productPriceCallback});
            return;
        }
        this.productPriceCallback = productPriceCallback;
    }

    /**
     * Both showPromotionalMessage overloads read this field.
     */
    public void setPromotionalMessageCallback(PromotionalMessageCallback promotionalMessageCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{promotionalMessageCallback});
            return;
        }
        this.promotionalMessageCallback = promotionalMessageCallback;
    }

    /**
     * Stored for openUserCenter.
     */
    public void setUserCenterCallback(UserCenterCallback userCenterCallback) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{userCenterCallback});
            return;
        }
        this.userCenterCallback = userCenterCallback;
    }

    /**
     * Creates the pay module through a fresh module factory the first time the field is null, and
     * returns the cached module on later calls.
     */
    private IPayModule getPayModule() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(41)) {
            return (IPayModule) m__m.invocationDispatch(41, this, EmptyArgs.EMPTY);
        }
        if (this.payModule == null) {
            this.payModule = getModuleFactory().createPayModule();
        }
        return this.payModule;
    }

    /**
     * Same lazy pattern as getPayModule, using createAccountModule; most operations in this class
     * go through this getter.
     */
    private IAccountModule getAccountModule() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(40)) {
            return (IAccountModule) m__m.invocationDispatch(40, this, EmptyArgs.EMPTY);
        }
        if (this.accountModule == null) {
            this.accountModule = getModuleFactory().createAccountModule();
        }
        return this.accountModule;
    }

    /**
     * Lazily creates the info module, which serves setDeviceId, onEnterGame and getBindState.
     */
    private IInfoModule getInfoModule() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(42)) {
            return (IInfoModule) m__m.invocationDispatch(42, this, EmptyArgs.EMPTY);
        }
        if (this.infoModule == null) {
            this.infoModule = getModuleFactory().createInfoModule();
        }
        return this.infoModule;
    }

    /**
     * Lazily creates the config module, which serves setEnv, init and setLanguage.
     */
    private IConfigModule getConfigModule() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(43)) {
            return (IConfigModule) m__m.invocationDispatch(43, this, EmptyArgs.EMPTY);
        }
        if (this.configModule == null) {
            this.configModule = getModuleFactory().createConfigModule();
        }
        return this.configModule;
    }

    /**
     * Lazily creates the activity lifecycle from a fresh lifecycle factory; only onDestroy uses
     * it.
     */
    private IActivityLifecycle getActivityLifecycle() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(44)) {
            return (IActivityLifecycle) m__m.invocationDispatch(44, this, EmptyArgs.EMPTY);
        }
        if (this.activityLifecycle == null) {
            this.activityLifecycle = getLifecycleFactory().createActivityLifecycle();
        }
        return this.activityLifecycle;
    }

    /**
     * Lazily creates the app lifecycle; only onAppForward uses it.
     */
    private IAppLifecycle getAppLifecycle() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(45)) {
            return (IAppLifecycle) m__m.invocationDispatch(45, this, EmptyArgs.EMPTY);
        }
        if (this.appLifecycle == null) {
            this.appLifecycle = getLifecycleFactory().createAppLifecycle();
        }
        return this.appLifecycle;
    }

    /**
     * Copies eleven of the parameters, in order, into a new PayData and passes it with the current
     * payCallback. gameData is not put into the PayData; the final PayData argument is a literal
     * empty string.
     */
    @Override
    public void pay(Integer itemId, String itemNo, String itemName, String itemDesc, String itemBuy, String unit, String channelId, String productId, String orderId,
            String roleId, String token, @Nullable GameData gameData) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{itemId, itemNo, itemName, itemDesc, itemBuy, unit, channelId, productId, orderId, roleId, token, gameData});
            return;
        }
        getPayModule().pay(new PayData(itemId, itemNo, itemName, itemDesc, itemBuy, unit, channelId, productId, orderId, roleId, token, ""), payCallback);
    }

    /**
     * The redirected result is cast to Integer and unboxed, so a null result from
     * invocationDispatch would throw NullPointerException here; getExitType and hasUserCenter
     * unbox in the same way.
     */
    @Override
    public int getLogoutType() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            return ((Integer) m__m.invocationDispatch(13, this, EmptyArgs.EMPTY)).intValue();
        }
        return getAccountModule().getLogoutType();
    }

    /**
     * Returns the account module's value unchanged.
     */
    @Override
    public int getExitType() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return ((Integer) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY)).intValue();
        }
        return getAccountModule().getExitType();
    }

    /**
     * env may be null and reaches the config module unchanged.
     */
    @Override
    public void setEnv(@Nullable String env) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, new Object[]{env});
            return;
        }
        getConfigModule().setEnv(env);
    }

    /**
     * Hands the config module the initCallback that is stored at this moment.
     */
    @Override
    public void init() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
            return;
        }
        getConfigModule().init(initCallback);
    }

    /**
     * There is no local body: without a redirect, gameResType is ignored, and with one the call is
     * dispatched and the method then reaches its end.
     */
    @Override
    public void setGameResType(String gameResType) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, new Object[]{gameResType});
        }
    }

    /**
     * Passes the current loginCallback, so setLoginCallback should run first.
     */
    @Override
    public void login() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
            return;
        }
        getAccountModule().login(loginCallback);
    }

    /**
     * Passes the current logoutCallback to the account module.
     */
    @Override
    public void logout() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, EmptyArgs.EMPTY);
            return;
        }
        getAccountModule().logout(logoutCallback);
    }

    /**
     * The map reaches the info module unchanged.
     */
    public void setDeviceId(Map<String, Object> map) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[]{map});
            return;
        }
        getInfoModule().setDeviceId(map);
    }

    /**
     * The map is used only as the dispatch argument; the local body asks the account module
     * without it.
     */
    public String getAsteriskName(Map<String, Object> map) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            return (String) m__m.invocationDispatch(21, this, new Object[]{map});
        }
        return getAccountModule().getAsteriskName();
    }

    @Override
    public void exit() {
        // Forwards to the account module with no callback.
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, EmptyArgs.EMPTY);
            return;
        }
        getAccountModule().exit();
    }

    /**
     * Reads the "default_key" entry and casts it to String. A null map or a non-String value
     * throws inside the try, and the exception is only logged through LogUtils.e, so the language
     * is left unchanged. A missing key passes null to setLanguage.
     */
    public void setLanguage(Map<String, Object> map) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, new Object[]{map});
            return;
        }
        try {
            getConfigModule().setLanguage((String) map.get("default_key"));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * gameData may be null and reaches the info module as given.
     */
    @Override
    public void onEnterGame(@Nullable GameData gameData) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{gameData});
            return;
        }
        getInfoModule().enterGame(gameData);
    }

    /**
     * Passes the list with the current productInfoCallback.
     */
    @Override
    public void setProducts(@Nullable String productList) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[]{productList});
            return;
        }
        getPayModule().setProducts(productList, productInfoCallback);
    }

    /**
     * Both ids may be null and reach the pay module unchanged, along with productPriceCallback.
     */
    @Override
    public void getProductList(@Nullable String productId, @Nullable String userId) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(27)) {
            m__m.invocationDispatch(27, this, new Object[]{productId, userId});
            return;
        }
        getPayModule().getProductList(productId, userId, productPriceCallback);
    }

    /**
     * The map is used only for dispatch; the local body passes just switchRoleCallback.
     */
    public void switchRole(Map<String, Object> map) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(28)) {
            m__m.invocationDispatch(28, this, new Object[]{map});
            return;
        }
        getAccountModule().switchRole(switchRoleCallback);
    }

    /**
     * Forwards to doRealName with no arguments or callback.
     */
    @Override
    public void realName() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(29)) {
            m__m.invocationDispatch(29, this, EmptyArgs.EMPTY);
            return;
        }
        getAccountModule().doRealName();
    }

    /**
     * Forwards to doGuardian with no arguments or callback.
     */
    @Override
    public void guardian() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(30)) {
            m__m.invocationDispatch(30, this, EmptyArgs.EMPTY);
            return;
        }
        getAccountModule().doGuardian();
    }

    /**
     * The local body matches the no-argument overload; the map is used only as the dispatch
     * argument.
     */
    public void showPromotionalMessage(Map<String, Object> map) {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(31)) {
            m__m.invocationDispatch(31, this, new Object[]{map});
            return;
        }
        getPayModule().showPromotionalMessage(promotionalMessageCallback);
    }

    /**
     * Passes the current userCenterCallback.
     */
    @Override
    public void openUserCenter() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(32)) {
            m__m.invocationDispatch(32, this, EmptyArgs.EMPTY);
            return;
        }
        getAccountModule().openUserCenter(userCenterCallback);
    }

    /**
     * The account module decides the answer; a redirected result is unboxed from Boolean.
     */
    @Override
    public boolean hasUserCenter() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(33)) {
            return ((Boolean) m__m.invocationDispatch(33, this, EmptyArgs.EMPTY)).booleanValue();
        }
        return getAccountModule().hasUserCenter();
    }

    /**
     * Unlike the other account queries, this one goes to the info module.
     */
    @Override
    public String getBindState() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(34)) {
            return (String) m__m.invocationDispatch(34, this, EmptyArgs.EMPTY);
        }
        return getInfoModule().getBindState();
    }

    /**
     * Same body as the map overload, but it has a redirect index of its own, so the two overloads
     * can be redirected separately.
     */
    @Override
    public void showPromotionalMessage() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(35)) {
            m__m.invocationDispatch(35, this, EmptyArgs.EMPTY);
            return;
        }
        getPayModule().showPromotionalMessage(promotionalMessageCallback);
    }

    /**
     * Runs the superclass handler before the app lifecycle, which is created here on the first
     * call if nothing has created it yet.
     */
    @Override
    public void onAppForward() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(36)) {
            m__m.invocationDispatch(36, this, EmptyArgs.EMPTY);
            return;
        }
        super.onAppForward();
        getAppLifecycle().onAppForward();
    }

    /**
     * The superclass onDestroy runs first. Then the activity lifecycle's onDestroy is called, and
     * if the lifecycle object does not exist yet it is created just for this call.
     */
    @Override
    public void onDestroy() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(37)) {
            m__m.invocationDispatch(37, this, EmptyArgs.EMPTY);
            return;
        }
        super.onDestroy();
        getActivityLifecycle().onDestroy();
    }

    /**
     * Passes the current bindCallback to bindGuest.
     */
    @Override
    public void bind() {
        RuntimeDirector m__m = PluginImpl.m__m;
        if (m__m != null && m__m.isRedirect(26)) {
            m__m.invocationDispatch(26, this, EmptyArgs.EMPTY);
            return;
        }
        getAccountModule().bindGuest(bindCallback);
    }

    /**
     * The holder class is initialized only when it is first used, and getInstance is the place in
     * this file that uses it. HOLDER is therefore built lazily and exactly once by JVM class
     * initialization. The private constructor keeps the holder itself from being instantiated.
     */
    public static class PluginHolder {
        public static final PluginImpl HOLDER = new PluginImpl();

        private PluginHolder() {
        }
    }
}
