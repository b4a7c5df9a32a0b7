/*
 * Holds process-wide SDK settings and login state in one lazily created singleton: language, data
 * and font paths, init and game configs, per-language resource maps and account entities. Account
 * reads and writes branch on PassportOSHelper.isOpenPassport(). When it is true, accounts come
 * from AccountManager and the local current-account field is neither written by its setter nor
 * cleared. When it is false, the local current and temp fields are used, and a boolean preference
 * is written false when an account is set and true when a clear asks for the preference to be
 * cleared. Each method first checks the static RuntimeDirector and, if a redirect is reported for
 * its index, returns the director's result instead of running its body.
 */
package com.dalvivex.sdk.platform.config;

import account.AccountManager;

import androidx.annotation.NonNull;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.framework.utils.FrameworkTools;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.Tools;
import com.landaRen.support.utils.PathUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.InitConfig;
import com.dalvivex.sdk.platform.module.login.LoginManager;

import java.util.HashMap;
import java.util.Map;
import Shared.EmptyArgs;

/**
 * 游戏配置
 */
public class SdkConfig {

    /**
     * 语言
     */
    public final static String[] LANGS = {"zh-cn", "zh-tw", "en", "fr", "de", "es", "pt", "ru", "ja", "ko", "th", "vi",
            "id", "it", "tr"};
    public static final String SP_INIT_KEY = "mdkos_init_config";
    public final static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n";
    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    public static SdkConfig mInstance;
    /**
     * Non-null only when a director has been installed; until then every method runs its own body.
     */
    public static RuntimeDirector m__m;
    /**
     * accountId and accountType are reset by clearTracerAccountInfo and by the non-passport branch
     * of clearCurrentAccountEntity.
     */
    public String accountId;
    public String accountType;
    /**
     * Read and written only when passport mode is off; in passport mode getCurrentAccountEntity
     * returns AccountManager's account instead.
     */
    private AccountEntity currentAccountEntity;
    /**
     * Holds an account before it is promoted; temp2Current moves it into currentAccountEntity and
     * empties this field.
     */
    public AccountEntity tempAccountEntity;
    public GameConfig mGameConfig; // 游戏端配置
    public String lang = "en";
    /**
     * 自动登录标识，SDK进程生命周期内都有效
     */
    public Boolean accountAutoLogin = false;
    /**
     * 裸包数据读取路径
     */
    public String dataPath;

    /**
     * 是否已经弹过 设备变化关联账户提醒
     */
    public boolean deviceRemindShown = false;

    /**
     * 读取外部字体路径
     */
    public String fontsPath;

    /**
     * 初始化sdk的配置
     */
    public InitConfig initConfig = new InitConfig();

    /**
     * 裸包的多语言信息
     */
    public Map<String, Map<String, String>> gameResource = new HashMap<>();

    /**
     * Private, so instances come only from getInstance.
     */
    private SdkConfig() {

    }

    @NonNull
    public static SdkConfig getInstance() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (SdkConfig) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }

        // The lock is taken on every call, so two threads racing on the first call still get one
        // shared instance.
        synchronized (SdkConfig.class) {
            if (mInstance == null) {
                mInstance = new SdkConfig();
            }
        }

        return mInstance;
    }

   /**
    * Resets only the id, the type and the auto-login flag; both account entities and the
    * device-remind flag stay as they are.
    */
   public void clearTracerAccountInfo() {
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
            return;
        }
        accountId = null;
        accountType = null;
        accountAutoLogin = false;
    }

    /**
     * 清除账号相关信息
     */
    public void clearCurrentAccountEntity() {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
            return;
        }
        // Same as clearCurrentAccountEntity(true), which also writes the login preference in
        // non-passport mode.
        clearCurrentAccountEntity(true);
    }

    public Boolean getAccountAutoLogin() {
        if (m__m != null && m__m.isRedirect(27)) {
            return (Boolean) m__m.invocationDispatch(27, this, EmptyArgs.EMPTY);
        }

        return accountAutoLogin;
    }

    public AccountEntity getCurrentAccountEntity() {
        if (m__m != null && m__m.isRedirect(6)) {
            return (AccountEntity) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        // Before login has been called this returns null in both modes, even if an account field
        // is already set.
        if (!LoginManager.getInstance().isLoginCalled()) {
            ComboLog.d("passportOS getCurrentAccountEntity not called login, return null");
            return null;
        }
        // The source depends on the mode at the time of the call, so switching modes changes which
        // account is returned without any field changing.
        if (PassportOSHelper.isOpenPassport()) {
            return AccountManager.INSTANCE.getCurrentAccount(true);
        } else {
            return currentAccountEntity;
        }
    }

    /**
     * 获取当前语言相对应的SDK资源包配置
     * @param lang 语言
     * @return 资源包
     */
    public Map<String, String> getCurrentGameResource(String lang) {
        if (m__m != null && m__m.isRedirect(21)) {
            return (Map<String, String>) m__m.invocationDispatch(21, this, new Object[]{lang});
        }
        // A missing language yields a new empty map each time: if only "en" is loaded, asking for
        // "fr" returns a fresh map, and entries put into it are not stored in gameResource.
        Map<String, String> gameMap = gameResource.get(lang);
        if (gameMap == null) {
            return new HashMap<>();
        }
        return gameMap;
    }

    public String getDataPath() {
        if (m__m != null && m__m.isRedirect(25)) {
            return (String) m__m.invocationDispatch(25, this, EmptyArgs.EMPTY);
        }

        return dataPath;
    }

    public boolean getDeviceRemindShown() {
        if (m__m != null && m__m.isRedirect(7)) {
            return (Boolean) m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }

        return deviceRemindShown;
    }

    public String getFontsPath() {
        if (m__m != null && m__m.isRedirect(18)) {
            return (String) m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }

        return fontsPath;
    }

    public GameConfig getGameConfig() {
        if (m__m != null && m__m.isRedirect(3)) {
            return (GameConfig) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }

        return mGameConfig;
    }

    public Map<String, Map<String, String>> getGameResource() {
        if (m__m != null && m__m.isRedirect(20)) {
            return (Map<String, Map<String, String>>) m__m.invocationDispatch(20, this, EmptyArgs.EMPTY);
        }

        return gameResource;
    }

    public InitConfig getInitConfig() {
        if (m__m != null && m__m.isRedirect(14)) {
            return (InitConfig) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
        }

        return initConfig;
    }

    public String getLang() {
        if (m__m != null && m__m.isRedirect(23)) {
            return (String) m__m.invocationDispatch(23, this, EmptyArgs.EMPTY);
        }

        return lang;
    }

    public String getPackageName() {
        if (m__m != null && m__m.isRedirect(5)) {
            return (String) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }

        return ComboApplication.getContext().getPackageName();
    }

    public AccountEntity getTempAccountEntity() {
        if (m__m != null && m__m.isRedirect(15)) {
            return (AccountEntity) m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
        }
        if (PassportOSHelper.isOpenPassport()) {
            AccountEntity account = AccountManager.INSTANCE.getCurrentAccount(true);
            // In passport mode AccountManager's account wins, and the local temp field is used
            // only when AccountManager returns null.
            return account == null ? tempAccountEntity : account;
        } else {
            return tempAccountEntity;
        }
    }

    /**
     * SDK版本号
     *
     * @return 版本号
     */
    public String getVersion() {
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }

        // "0.0.0" is passed as the fallback version to the framework lookup.
        return FrameworkTools.INSTANCE.getSdkVersion(ComboApplication.getContext(), "0.0.0");
    }

    /**
     * 去读取裸包配置
     */
    public void parseGameRes() {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // A fixed subfolder name is appended to the app's data file path; both values are
        // recomputed on each call and replace whatever setDataPath or setGameResource stored.
        dataPath = PathUtils.getDataFilePath(ComboApplication.getContext()) + "mihoyo_sdk/";
        gameResource = Tools.INSTANCE.getConfigListJson(ComboApplication.getContext(), "config_mdkos.json");
    }

    public void setAccountAutoLogin(Boolean accountAutoLogin) {
        if (m__m != null && m__m.isRedirect(28)) {
            m__m.invocationDispatch(28, this, new Object[]{accountAutoLogin});
            return;
        }

        this.accountAutoLogin = accountAutoLogin;
    }

    public void setCurrentAccountEntity(AccountEntity currentAccountEntity) {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{currentAccountEntity});
            return;
        }
        // In passport mode the call does nothing, so the field and the login preference both stay
        // unchanged.
        if (PassportOSHelper.isOpenPassport()) {
            return;
        }
        // The login preference is written false whenever an account is stored here, including a
        // null account.
        PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", false);
        this.currentAccountEntity = currentAccountEntity;
    }

    public void setDataPath(String dataPath) {
        if (m__m != null && m__m.isRedirect(26)) {
            m__m.invocationDispatch(26, this, new Object[]{dataPath});
            return;
        }

        this.dataPath = dataPath;
    }

    public void setDeviceRemindShown(boolean deviceRemindShown) {
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{deviceRemindShown});
            return;
        }

        this.deviceRemindShown = deviceRemindShown;
    }

    public void setFontsPath(String fontsPath) {
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{fontsPath});
            return;
        }

        this.fontsPath = fontsPath;
    }

    public void setGameConfig(GameConfig mGameConfig) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{mGameConfig});
            return;
        }

        this.mGameConfig = mGameConfig;
    }

    /**
     * 重新设置裸包配置
     *
     * @param data 裸包的多语言信息
     */
    public void setGameResource(Map<String, Map<String, String>> data) {
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, new Object[]{data});
            return;
        }

        this.gameResource = data;
    }

    public void setInitConfig(InitConfig initConfig) {
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{initConfig});
            return;
        }

        // A null argument leaves the current config in place, so the field keeps the default
        // InitConfig or the last non-null value.
        if (initConfig != null) {
            this.initConfig = initConfig;
        }
    }

    /**
     * 设置语言
     */
    public void setLang(String lang) {
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{lang});
            return;
        }

        this.lang = lang;
    }

    public void setTempAccountEntity(AccountEntity tempAccountEntity) {
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, new Object[]{tempAccountEntity});
            return;
        }

        this.tempAccountEntity = tempAccountEntity;
    }

    public void temp2Current() {
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
            return;
        }

        // The temp entity is moved without writing the login preference, unlike
        // setCurrentAccountEntity, and without checking passport mode.
        this.currentAccountEntity = this.tempAccountEntity;
        this.tempAccountEntity = null;
    }

    /**
     * 清除账号相关信息
     *
     * @param isPreferenceClear 是否清理持久化状态
     */
    public void clearCurrentAccountEntity(boolean isPreferenceClear) {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{isPreferenceClear});
            return;
        }

        // Auto-login is reset in both modes, before the branch.
        accountAutoLogin = false;
        if (PassportOSHelper.isOpenPassport()) {
            // In passport mode the inverse of the flag is passed to signOut; the local fields,
            // including deviceRemindShown and the account id and type, are left untouched.
            AccountManager.INSTANCE.signOut(!isPreferenceClear, null);
        } else {
            currentAccountEntity = null;
            deviceRemindShown = false;
            accountId = null;
            accountType = null;
            // The preference is written true only on request; clearCurrentAccountEntity(false)
            // empties the fields but leaves the stored value as it was.
            if (isPreferenceClear) {
                PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
            }
        }
    }
}
