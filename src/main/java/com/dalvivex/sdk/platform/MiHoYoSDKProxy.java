/*
 * Acts as the single entry point games use for the SDK: callers get the one shared instance
 * through getInstance and call init, login, pay, logout and the other operations, each of which
 * forwards to a manager singleton or to the shared SdkConfig. Every public method first reads the
 * static m__m hook, and when it reports a redirect for that method's own index, it passes the
 * arguments to invocationDispatch and skips its local body. init stores the GameConfig that
 * onEnterGame and setDeviceId later read back from SdkConfig, and the account queries read the
 * current account entity held there.
 */
package com.dalvivex.sdk.platform;


import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.callback.BindCallback;
import com.dalvivex.sdk.platform.callback.InitCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.callback.PayCallback;
import com.dalvivex.sdk.platform.callback.UserCenterCallback;
import com.dalvivex.sdk.platform.config.GameConfig;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain;
import com.dalvivex.sdk.platform.coordinator.LoginSuccessUIEvent;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.module.bind.BindManager;
import com.dalvivex.sdk.platform.module.firebase.FirebaseHelper;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.module.logout.LogoutManager;
import com.dalvivex.sdk.platform.module.other.LoginSuccessTipsManager;
import com.dalvivex.sdk.platform.module.other.UserCenterManager;
import com.dalvivex.sdk.platform.module.pay.PayManager;
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient;
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy;
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy;
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry.OrderRetry;
import com.dalvivex.sdk.platform.module.realname.RealNameManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import Shared.EmptyArgs;

/**
 * Each method passes its own redirect index, and the indexes do not follow declaration order
 * (setDeviceId uses 10, getAccount 9), so an existing index must not be reused or renumbered when
 * members are added.
 */
public class MiHoYoSDKProxy {

    // hotfix redirect hook
    public static RuntimeDirector m__m;

    /**
     * Returns the holder's instance unless index 0 is redirected, in which case the dispatched
     * result is cast to this type and returned instead.
     */
    public static MiHoYoSDKProxy getInstance() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (MiHoYoSDKProxy) runtimeDirector.invocationDispatch(0, null, EmptyArgs.EMPTY);
        } else {
            return Inner.INSTANCE;
        }
    }

    /**
     * Holder idiom: INSTANCE is created when Inner is first initialized, which the JVM does once
     * under its class-initialization lock, so concurrent first callers all receive the same
     * object.
     */
    public static class Inner {
        public static final MiHoYoSDKProxy INSTANCE = new MiHoYoSDKProxy();

        private Inner() {
        }
    }

    /**
     * Switches the overseas domain environment; the argument is not used.
     */
    public void setEnv(String env) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{env});
        } else {
            MDKOverSeaDomain.INSTANCE.setEnv();
        }
    }

    /**
     * set font path
     *
     * @param path String
     */
    public void setFontsPath(String path) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{path});
        } else {
            // setLang also routes through this method, so a redirect on index 2 also changes the
            // font path chosen for a new language.
            SdkConfig.getInstance().setFontsPath(path);
        }
    }

    /**
     * 初始化接口
     *
     * @param gameConfig 游戏的配置
     * @param callback   初始化成功的回调
     */
    public void init(GameConfig gameConfig, InitCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{gameConfig, callback});
        } else {
            // Logging is initialized before anything else runs, and the game config is stored in
            // SdkConfig before InitManager.init is called, so it is already in place when
            // initialization begins.
            LogUtils.init("mdk");
            SdkConfig.getInstance().setGameConfig(gameConfig);
            FirebaseHelper.INSTANCE.listenAttributionInit();
            InitManager.INSTANCE.init(callback);
        }
    }

    /**
     * 初始化完成
     */
    public void initFinish() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
        } else {
            SdkConfig.getInstance().parseGameRes();
        }
    }

    /**
     * 设置语言，并切换对应字体
     *
     * @param lang String
     */
    public void setLang(String lang) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, new Object[]{lang});
        } else {
            // A language is accepted only when it appears in SdkConfig.LANGS, and null fails the
            // first test before contains is reached. For an unlisted value, the current language
            // and font stay unchanged and only an error is logged.
            if (lang != null && Arrays.asList(SdkConfig.LANGS).contains(lang)) {
                SdkConfig.getInstance().setLang(lang);
                // The font path for the new language is resolved from the application context and
                // applied through setFontsPath, so language and font change together.
                setFontsPath(ComboFontManager.getFontEntirePath(ComboApplication.getContext(), lang));
            } else {
                LogUtils.e("set lang failed! It does not be contained in langs");
            }
        }
    }

    /**
     * 进入游戏
     *
     * @param roleId String
     * @param server String
     */
    public void onEnterGame(String roleId, String server) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[]{roleId, server});
        } else {
            // TextUtils.isEmpty treats null and "" alike, so both a role id and a server are
            // required; for example, roleId "1001" with server "" returns silently without
            // touching the config.
            if (TextUtils.isEmpty(roleId)) {
                return;
            }
            if (TextUtils.isEmpty(server)) {
                return;
            }

            // Updates the role information in place on the GameConfig that init stored.
            GameConfig gameConfig = SdkConfig.getInstance().getGameConfig();
            gameConfig.updateRoleInfo(roleId, server);
        }
    }

    /**
     * 显示默认进入游戏成功login成功提示框
     */
    public void showLoginSuccessTips() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY);
        } else {
            // The UI event is prepared before the replaceable "Login.SuccessTip" interface is
            // shown, and the same name is used later to close it.
            LoginSuccessUIEvent.Companion.prepareUI();
            ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.SuccessTip").show();
            // The close is posted to a Handler on the main looper, so it runs on the main thread
            // 2000 ms later whichever thread called this method; each call schedules its own
            // close.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                // The anonymous Runnable has its own m__m hook, and its index 0 is separate from
                // index 0 of the enclosing class.
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    } else {
                        ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.SuccessTip").closeUI();
                    }
                }
            }, 2000);
        }
    }

    /**
     * 隐藏登录成功提示
     */
    @MainThread
    public void hideLoginSuccessMessageWithDuration(long loginSuccessTime, long gameInitDelay, Function0<Unit> action) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, new Object[]{loginSuccessTime, gameInitDelay, action});
        } else {
            LogUtils.d("hideLoginSuccessMessageWithDuration duration: " + loginSuccessTime +", delay: " + gameInitDelay);
            // Both durations and the action are passed unchanged to LoginSuccessTipsManager, which
            // decides when the tip is hidden and when action runs; the log line records the values
            // received.
            LoginSuccessTipsManager.getInstance().hideTips(loginSuccessTime, gameInitDelay, action);
        }
    }

    /**
     * 设置deviceId
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, new Object[]{deviceId});
        } else {
            // Writes into the GameConfig held by SdkConfig, so it relies on a config having been
            // stored there, as init does.
            SdkConfig.getInstance().getGameConfig().setDeviceId(deviceId);
        }
    }

    /**
     * 获取sdk登录成功的userid和token
     *
     * @return {uid: "", token: ""}
     */
    public String getAccount() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return (String) runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
        } else {
            // With no current account, the result is still a JSON object, serialized from a map
            // whose uid and token are both empty strings; with an account, its getJsonUid value is
            // returned as is.
            AccountEntity accountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
            if (accountEntity == null) {
                Map<String, String> map = new HashMap<>();
                map.put("uid", "");
                map.put("token", "");
                return GsonUtils.toString(map);
            }
            return accountEntity.getJsonUid();
        }


    }

    /**
     * 获取sdk登录账号名
     */
    public String getAccountName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return (String) runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY);
        } else {
            AccountEntity accountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
            if (accountEntity == null) {
                // An empty string rather than null signals that no account is current.
                return "";
            }
            return accountEntity.getAccountName();
        }
    }

    /**
     * 获取sdk登录账号名（已脱敏）
     */
    public String getDesenAccountName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            return (String) runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY);
        } else {
            AccountEntity accountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
            // getTipsAccount(true) supplies the masked name; with no current account, control
            // falls through to the empty string below.
            if (accountEntity != null) {
                return accountEntity.getTipsAccount(true);
            }
        }
        return "";
    }

    /**
     * 登录接口
     *
     * @param loginCallback 登录成功的回调
     */
    public void login(LoginCallback loginCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, new Object[]{loginCallback});
        } else {
            LoginManager.getInstance().login(loginCallback);
        }
    }

    /**
     * 邮箱登录接口
     *
     * @param loginCallback 登录成功的回调
     */
    @Deprecated
    public void loginByPassword(String email, String password, LoginCallback loginCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, new Object[]{email, password, loginCallback});
        }
    }

    /**
     * 充值接口
     *
     * @param payClient 充值所需参数
     */
    public void pay(AbstractPayClient payClient) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, new Object[]{payClient});
        } else {
            // All payment parameters travel inside the AbstractPayClient; this method only hands
            // it to the shared PayManager.
            PayManager.Companion.getInstance().pay(payClient);
        }
    }

    /**
     * 进行自动订单补单
     */
    public void orderRetry() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY);
        } else {
            // Delegates to the OrderRetry singleton without passing anything from the caller.
            OrderRetry.Companion.getINSTANCE().retry();
        }
    }

    /**
     * 退出登录
     */
    public void logout(LogoutCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, new Object[]{callback});
        } else {
            LogoutManager.getInstance().logout(callback);
        }
    }

    /**
     * 获取SDK版本
     *
     * @return version
     */
    public String getVersion() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            return (String) runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY);
        } else {
            return SdkConfig.getInstance().getVersion();
        }
    }

    /**
     * 购买游戏道具
     */
    public void payForBuyGameItem(String code, PayCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, new Object[]{code, callback});
        } else {
            PayManager.Companion.getInstance().payForBuyGameItem(code, callback);
        }
    }

    /**
     * 查询商品列表
     */
    public void getProductList(IGetProductListStrategy action) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            runtimeDirector.invocationDispatch(23, this, new Object[]{action});
        } else {
            PayManager.Companion.getInstance().getProductList(action);
        }

    }

    /**
     * 设置商品信息,拉单
     */
    public void setProducts(IGetProductInfoStrategy action) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(20, this, new Object[]{action});
        } else {
            // Forwards the strategy to PayManager.getProductInfo, while getProductList above
            // forwards a list strategy to PayManager.getProductList.
            PayManager.Companion.getInstance().getProductInfo(action);
        }
    }

    /**
     * 绑定账号
     */
    public void bind(BindCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            runtimeDirector.invocationDispatch(21, this, new Object[]{callback});
        } else {
            // Delegates to BindManager's guestBindAccount, so the callback receives the result of
            // a guest-account bind.
            BindManager.Companion.getInstance().guestBindAccount(callback);
        }
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter(UserCenterCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, new Object[]{callback});
        } else {
            UserCenterManager.Companion.getInstance().openUserCenter(callback);
        }
    }

    /**
     * 切换角色
     */
    public void switchRole(LogoutCallback callback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
            runtimeDirector.invocationDispatch(24, this, new Object[]{callback});
        } else {
            // logout and switchRole both go through LogoutManager with the same callback type and
            // differ only in which of its methods is called.
            LogoutManager.getInstance().switchRole(callback);
        }
    }

    /**
     * 账号实名认证
     */
    public void realName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            runtimeDirector.invocationDispatch(25, this, EmptyArgs.EMPTY);
        } else {
            // realName and guardian open the same RealNameManager browser flow and differ only in
            // the boolean flag: false here, true in guardian.
            RealNameManager.Companion.getInstance().openBrowser(false);
        }
    }

    /**
     * 账号实名认证
     */
    public void guardian() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
            runtimeDirector.invocationDispatch(26, this, EmptyArgs.EMPTY);
        } else {
            RealNameManager.Companion.getInstance().openBrowser(true);
        }
    }

    /**
     * 查询登录状态
     */
    public String getUserState() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(29)) {
            return (String) runtimeDirector.invocationDispatch(29, this, EmptyArgs.EMPTY);
        } else {
            // The state comes from PassportLoginManager when PassportOSHelper.isOpenPassport() is
            // true, and from LoginManager otherwise; both return it as a String.
            if (PassportOSHelper.isOpenPassport()) {
                return PassportLoginManager.INSTANCE.checkUserState();
            } else {
                return LoginManager.getInstance().checkUserState();
            }
        }
    }

    /**
     * 在生命周期内调用生命周期相关方法
     *
     * @param action Function0
     */
    public void onAppForward(Function0<Unit> action) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
            runtimeDirector.invocationDispatch(27, this, new Object[]{action});
        } else {
            // The action runs synchronously on the caller's thread, and a null action throws
            // NullPointerException; onDestroy below behaves the same apart from its redirect
            // index.
            action.invoke();
        }
    }

    /**
     * 在生命周期内调用生命周期相关方法
     *
     * @param action Function0
     */
    public void onDestroy(Function0<Unit> action) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
            runtimeDirector.invocationDispatch(28, this, new Object[]{action});
        } else {
            action.invoke();
        }
    }
}
