/*
 * Drives the account-and-password login screen. onCreate registers the screen's inputs and
 * buttons, and the login button feeds check, which runs a risk check first and then either calls
 * login at once or starts a captcha whose success callback calls login with saved credentials.
 * login sends the request and hands the response to an age validator, whose callbacks finish the
 * login, save the account before an age dialog, show a pending dialog, or report an error. The
 * three public fields carry the username, password and request id across the captcha round trip,
 * so check must fill them before onSuccess runs. Every method first asks m__m whether its index is
 * redirected and, if so, passes its arguments to invocationDispatch instead of running its own
 * body.
 */
package com.dalvivex.sdk.platform.module.login;


import annotations.Nullable2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.plugin.ui.ComboElementFactory;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber;
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.GeeTestCallback;
import com.dalvivex.sdk.platform.config.ManMachineVerify;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeValidator;
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor;
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager;
import com.dalvivex.sdk.platform.module.login.passport.AuthState;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;
import Shared.EmptyArgs;

/**
 * Passed as its own captcha callback in check, so onGeeTestStart, onSuccess, onUserCancel and
 * onUserTestFail arrive on the same instance that holds the pending credentials.
 */
public class AccountLoginPresenter extends FlexibleLoginPresenter<AccountLoginPresenter, AccountModel> implements GeeTestCallback {
    // Hotfix hook; when set, it may take over any method by its index.
    public static RuntimeDirector m__m;
    // Login data kept while the GeeTest challenge runs.
    public String geeRequestID;
    public String pendingPassword;
    public String pendingUserName;


    /**
     * The interface id given to the superclass is the same one onCreate registers elements under.
     * The platform list comes from getPlatforms, so a redirect of index 8 also changes what
     * initOtherLoginAgent receives.
     */
    public AccountLoginPresenter() {
        super("Login.OverseaAccountLogin", new AccountModel());
        initOtherLoginAgent(getPlatforms());
    }

    /**
     * Prepares the account the same way onLoginProcessContinue does, but stops after saving it as
     * SdkConfig's temporary account and never calls afterLogin. It runs just before
     * showAgeGateDialog.
     */
    private void onLoginBeforeAgeGate(String userName, @NonNull PhoneLoginEntity data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            AccountEntity accountEntity = data.getAccount().toAccount();
            accountEntity.setLoginAccount(userName);
            accountEntity.setType(2);
            SdkConfig.getInstance().setDeviceRemindShown(false);
            LoginTrackerHelper.INSTANCE.addCountryCommonParam(accountEntity.getCountry());
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_SUCCESS);
            // If a stored account has the same uid, its id is copied onto the new entity;
            // otherwise the id produced by toAccount stays.
            AccountEntity firstAccountByAid = PassportOSHelper.getFirstAccountByAid(accountEntity.getUid());
            if (firstAccountByAid != null) {
                accountEntity.setId(firstAccountByAid.getId());
            }
            // This temporary account is the only result of this method; nothing here finishes the
            // login.
            SdkConfig.getInstance().setTempAccountEntity(accountEntity);
            return;
        }
        runtimeDirector.invocationDispatch(3, this, new Object[]{userName, data});
    }

    /**
     * Runs when the age check lets the login go on. It builds the account from the response,
     * tracks success, then hands everything to LoginManager.afterLogin.
     */
    private void onLoginProcessContinue(String userName, @NonNull PhoneLoginEntity accountEntity, AgeEntity ageEntity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
            AccountEntity account = accountEntity.getAccount().toAccount();
            account.setLoginAccount(userName);
            account.setType(2);
            SdkConfig.getInstance().setDeviceRemindShown(false);
            LoginTrackerHelper.INSTANCE.addCountryCommonParam(account.getCountry());
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_SUCCESS);
            AccountEntity firstAccountByAid = PassportOSHelper.getFirstAccountByAid(account.getUid());
            if (firstAccountByAid != null) {
                account.setId(firstAccountByAid.getId());
            }
            // The reactivate, device-grant and real-name flags come straight from the response
            // data; the fourth argument is fixed to true. The age entity from the validator, the
            // interface id and the activity class name are passed along with the account.
            LoginManager.getInstance().afterLogin(accountEntity.isReactivateRequired(), accountEntity.isDeviceGrantRequired(), accountEntity.isVnRealNameRequired(), true, account, ageEntity, "Login.OverseaAccountLogin", "com.dalvivex.sdk.platform.module.login.AccountLoginActivity");
            return;
        }
        runtimeDirector.invocationDispatch(2, this, new Object[]{userName, accountEntity, ageEntity});
    }

    public void check(String username, String password) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            // Tracking comes before the input checks, so a login attempt is recorded even when a
            // field is empty and nothing is sent.
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN);
            // Example: username "" shows the username_empty toast and sends nothing; username "a"
            // with password null shows password_empty instead. Only when both are non-empty does
            // the risk check start.
            if (TextUtils.isEmpty(username)) {
                ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("username_empty"), "negative");
            } else if (TextUtils.isEmpty(password)) {
                ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("password_empty"), "negative");
            } else {
                // Runs the risk check for the "login" action and "/shield/api/login" path, with
                // two empty strings and the username. The subscription joins compositeSubscription
                // so it is tracked with the presenter's other requests.
                this.compositeSubscription.add(this.mModel.check("login", "/shield/api/login", "", "", username).subscribe(new OverSeaProgressSubscriber<RiskyCheckEntity>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public String getNoticeText() {
                        RuntimeDirector runtimeDirector = m__m;
                        return (runtimeDirector == null || !runtimeDirector.isRedirect(1)) ? OSTools.getString("login_request") : (String) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    }

                    @Override
                    public void call(RiskyCheckEntity riskyCheckEntity) {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, new Object[]{riskyCheckEntity});
                        } else if (TextUtils.equals(riskyCheckEntity.getAction(), "ACTION_GEETEST")) {
                            if (riskyCheckEntity.getGeetest() != null && riskyCheckEntity.isGee()) {
                                try {
                                    JSONObject json = riskyCheckEntity.toGeeJson();
                                    // request_id is read before the credentials are stored. If the
                                    // JSON lacks it, the JSONException jumps to the catch, no
                                    // captcha starts and the pending fields keep their earlier
                                    // values.
                                    AccountLoginPresenter.this.geeRequestID = json.getString("request_id");
                                    AccountLoginPresenter.this.pendingUserName = username;
                                    AccountLoginPresenter.this.pendingPassword = password;
                                    // The three pending fields must be set before this call,
                                    // because onSuccess reads them later to call login.
                                    ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), json, AccountLoginPresenter.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (TextUtils.equals(riskyCheckEntity.getAction(), "ACTION_NONE")) {
                            // No captcha was needed, so the risk-check id is the request id and
                            // the three captcha values are empty strings.
                            AccountLoginPresenter.this.login(username, password, riskyCheckEntity.getId(), "", "", "");
                        }
                    }
                }));
            }
        } else {
            runtimeDirector.invocationDispatch(0, this, new Object[]{username, password});
        }
    }

    public List<String> getPlatforms() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(8)) {
            // The same list onCreate uses to choose which platform buttons to show.
            return CoordinatorUtils.INSTANCE.calculateLoginPlatforms();
        }
        return (List) runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY);
    }

    /**
     * Sends the login request with the credentials, the risk-check request id and the three
     * captcha values; check passes empty captcha values and onSuccess passes real ones.
     */
    public void login(String username, String password, String requestId, String geeChallenge, String geeSeccode, String geeValidate) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            this.compositeSubscription.add(this.mModel.loginV2(username, password, requestId, geeChallenge, geeSeccode, geeValidate).subscribe(new AgeGateLoginProgressSubscriber<PhoneLoginEntity>() {
                public static RuntimeDirector m__m;

                @Override
                public void call0(final BaseResponse<PhoneLoginEntity> parentEntity, Headers headers) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
                        // The reactivate and device-grant flags fall back to false when the
                        // response or its data is null, so ageCheck always gets booleans. The
                        // fifth argument is null, and the processor below receives the outcome.
                        AgeValidator.INSTANCE.ageCheck(headers, parentEntity, (parentEntity == null || parentEntity.getData() == null) ? false : parentEntity.getData().isReactivateRequired(), (parentEntity == null || parentEntity.getData() == null) ? false : parentEntity.getData().isDeviceGrantRequired(), null, new IAgeLoginProcessor() {
                            public static RuntimeDirector m__m;

                            @Override
                            public void continueErrorProcess(@NonNull Throwable t) {
                                RuntimeDirector runtimeDirector = m__m;
                                if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
                                    // Errors from the age check go to the subscriber's onError
                                    // rather than being handled here.
                                    onError(t);
                                } else {
                                    runtimeDirector.invocationDispatch(2, this, new Object[]{t});
                                }
                            }

                            @Override
                            public void continueLoginProcess(AgeEntity ageEntity) {
                                RuntimeDirector runtimeDirector = m__m;
                                if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
                                    // username comes from the outer login call and the data from
                                    // the captured response, so the lambda needs no fields of its
                                    // own.
                                    AccountLoginPresenter.this.onLoginProcessContinue(username, parentEntity.getData(), ageEntity);
                                } else {
                                    runtimeDirector.invocationDispatch(1, this, new Object[]{ageEntity});
                                }
                            }

                            @Override
                            public void continueShowAgeGateDialog(@NonNull String mmt, @NonNull String mmtKey) {
                                RuntimeDirector runtimeDirector = m__m;
                                if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
                                    // Must run before showAgeGateDialog so the temporary account
                                    // is already in SdkConfig when the dialog appears.
                                    AccountLoginPresenter.this.onLoginBeforeAgeGate(username, parentEntity.getData());
                                    AccountLoginPresenter.this.showAgeGateDialog(mmt, mmtKey);
                                    return;
                                }
                                runtimeDirector.invocationDispatch(3, this, new Object[]{mmt, mmtKey});
                            }

                            @Override
                            public void continueShowMaPendingDialog() {
                                RuntimeDirector runtimeDirector = m__m;
                                if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
                                    // A pending dialog counts as a failed login for tracking
                                    // before the dialog is shown.
                                    MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED);
                                    AccountLoginPresenter.this.showMaPendingDialog();
                                    return;
                                }
                                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                            }

                            @Override
                            public void continueThirdPartyRegister(@NonNull String type) {
                                RuntimeDirector runtimeDirector = m__m;
                                if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) {
                                    MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED);
                                    // The type argument is not used; this path only tracks a
                                    // failure and shows the http_unknow_host message.
                                    ReplaceableUIManager.INSTANCE.showToast(MultiLangManager.INSTANCE.getString("http_unknow_host"));
                                    return;
                                }
                                runtimeDirector.invocationDispatch(4, this, new Object[]{type});
                            }
                        });
                    } else {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{parentEntity, headers});
                    }
                }

                @Override
                public String getNoticeText() {
                    RuntimeDirector runtimeDirector = m__m;
                    return (runtimeDirector == null || !runtimeDirector.isRedirect(1)) ? OSTools.getString("login_request") : (String) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                }

                @Override
                public void handleOnError(Throwable e) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
                        // Failure is tracked first, then the superclass's error handling runs.
                        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED);
                        super.handleOnError(e);
                        return;
                    }
                    runtimeDirector.invocationDispatch(2, this, new Object[]{e});
                }
            }));
        } else {
            runtimeDirector.invocationDispatch(1, this, new Object[]{username, password, requestId, geeChallenge, geeSeccode, geeValidate});
        }
    }

    @Override
    public void onCreate() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(9)) {
            super.onCreate();
            IElementsManager elementsManager = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").elementsManager();
            ComboElementFactory comboElementFactory = ComboElementFactory.INSTANCE;
            long accountListCountExcludeThirdParty = PassportOSHelper.getAccountListCountExcludeThirdParty();
            boolean showHoYoLab = true;
            // Shown only when there is at least one stored account that is not third party; a
            // count of 0 hides it. Pressing it resets the auth state, closes this screen and opens
            // the account list screen.
            elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.BackButton", (json, callback) -> {
                AuthLoginManager.INSTANCE.setAuthSate(AuthState.Other);
                ReplaceableUIManager.INSTANCE.closeUserInterface("Login.OverseaAccountLogin");
                ReplaceableUIManager.INSTANCE.showUserInterface("Login.OverseaAccountListLogin");
                return null;
            }, "", accountListCountExcludeThirdParty > ((long) 0), null));
            // Unlike the back button, this closes the screen and cancels the whole login through
            // LoginManager.
            elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.CloseButton", (json, callback) -> {
                AuthLoginManager.INSTANCE.setAuthSate(AuthState.Other);
                ReplaceableUIManager.INSTANCE.closeUserInterface("Login.OverseaAccountLogin");
                LoginManager.getInstance().loginCancel();
                return null;
            }, "", true, null));
            // The two inputs have no action of their own; their values reach the login button
            // lambda through its json.
            elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.AccountInput", (json, callback) -> null, "", true, OSTools.getString("oversea_input_account")));
            elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.PasswordInput", (json, callback) -> null, "", true, OSTools.getString("input_password")));
            // With passport open the passport flow handles the forgotten password; otherwise a web
            // page with the forget URL opens.
            elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.ForgetPasswordButton", (json, callback) -> {
                MDKOSTracker.trackLogin(LoginEvent.TYPE_UNSPECIFIC, LoginEvent.STAGE_FORGET_PWD_START);
                if (PassportOSHelper.isOpenPassport()) {
                    PassportLoginManager.INSTANCE.forgotPassword("", null, null);
                } else {
                    LoginManager.getInstance().showWeb(MDKOverSeaDomain.INSTANCE.getForgetUrl(false), OSTools.getString("forget_pwd"));
                }
                return null;
            }, OSTools.getString("forget_pwd"), true, null));
            // Same split as forgotten password: the passport email register flow for this
            // interface id, or a web page with the register URL.
            elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.RegisterButton", (json, callback) -> {
                MDKOSTracker.trackLogin(LoginEvent.TYPE_UNSPECIFIC, LoginEvent.STAGE_REGISTER_START);
                if (PassportOSHelper.isOpenPassport()) {
                    PassportLoginManager.INSTANCE.emailRegister(getInterfaceId());
                } else {
                    LoginManager.getInstance().showWeb(MDKOverSeaDomain.INSTANCE.getRegisterUrl(false), OSTools.getString("register_now"));
                }
                return null;
            }, OSTools.getString("register_now"), true, null));
            // Reads account and password from the element's json. If a key is missing, the error
            // is logged and whatever was not read stays "". Example: json with only "account"
            // gives password "", so check shows the password_empty toast and sends nothing.
            elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.LoginButton", (json, callback) -> {
                String account = "";
                String password = "";
                try {
                    account = json.getString("account");
                    password = json.getString("password");
                } catch (Throwable t) {
                    LogUtils.e("get json error", t);
                }
                check(account, password);
                return null;
            }, OSTools.getString("enter_game"), true, null, 2000L));
            // Computed again here rather than through getPlatforms, so a redirect of index 8 does
            // not change which buttons appear.
            List<String> allLoginPlatforms = CoordinatorUtils.INSTANCE.calculateLoginPlatforms();
            // Each code found in the list adds one button; for example a list of ["ts","fb"] adds
            // the guest button and one platform button. "ts" calls guestLogin, while "gl", "fb",
            // "tw" and "dc" pass 4, 5, 6 and 7 to handleOnClick.
            if (allLoginPlatforms.contains("ts")) {
                elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.GuestLoginButton", (json, callback) -> {
                    guestLogin();
                    return null;
                }, OSTools.getString("guest"), true, null));
            }
            if (allLoginPlatforms.contains("gl")) {
                elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.GoogleLoginButton", (json, callback) -> {
                    handleOnClick(4);
                    return null;
                }, OSTools.getString("Google"), true, null));
            }
            if (allLoginPlatforms.contains("fb")) {
                elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.FacebookLoginButton", (json, callback) -> {
                    handleOnClick(5);
                    return null;
                }, OSTools.getString("facebook"), true, null));
            }
            if (allLoginPlatforms.contains("tw")) {
                elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.TwitterLoginButton", (json, callback) -> {
                    handleOnClick(6);
                    return null;
                }, OSTools.getString("twitter"), true, null));
            }
            if (allLoginPlatforms.contains("dc")) {
                elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.DiscordLoginButton", (json, callback) -> {
                    handleOnClick(7);
                    return null;
                }, OSTools.getString("discord"), true, null));
            }
            // The last platform button needs all three conditions: passport open, the app checked
            // by AuthLoginManager installed, and its code in the list. If any one fails, the flag
            // stays false.
            if (!PassportOSHelper.isOpenPassport() || !AuthLoginManager.INSTANCE.isHoYoLabInstalled() || !allLoginPlatforms.contains("hoyolab")) {
                showHoYoLab = false;
            }
            // The flag is stored on AuthLoginManager in both cases, so it also records when the
            // button is left out.
            AuthLoginManager.INSTANCE.setHoYoLabDisplayed(showHoYoLab);
            if (showHoYoLab) {
                AuthLoginManager.INSTANCE.setHoYoLabDisplayed(true);
                // The button's action passes 20 to handleOnClick.
                elementsManager.registerElement(comboElementFactory.baseElement("Login.OverseaAccountLogin.HoYoLabLoginButton", (json, callback) -> {
                    handleOnClick(20);
                    return null;
                }, OSTools.getString("hoyolab"), true, null));
                return;
            }
            return;
        }
        runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
    }

    @Override
    public void onGeeTestStart() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
            // Only tracks the captcha start; the pending credentials were already set in check.
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_CAPTCHA_START);
        } else {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public void onSuccess(@Nullable2 String result) {
        RuntimeDirector runtimeDirector = m__m;
        // Parses the captcha result and calls login with the pending username, password and
        // request id set in check.
        if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) {
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_CAPTCHA_SUCCESS);
            try {
                // A null or empty result does nothing, so no login request is sent.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    // If any of the three captcha keys is missing, the JSONException is logged
                    // below and login is not called.
                    login(this.pendingUserName, this.pendingPassword, this.geeRequestID, json.getString("geetest_challenge"), json.getString("geetest_seccode"), json.getString("geetest_validate"));
                }
            } catch (JSONException e) {
                ComboLog.e("onSuccess(@Nullable String result)", e);
            }
        } else {
            runtimeDirector.invocationDispatch(4, this, new Object[]{result});
        }
    }

    @Override
    public void onUserCancel() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(7)) {
            // Only tracks the cancel; the pending fields keep their values until the next captcha
            // replaces them.
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_CAPTCHA_CANCEL);
        } else {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public void onUserTestFail() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(6)) {
            // Only tracks the failure; no retry or login happens here, and the pending fields stay
            // as they were.
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_CAPTCHA_FAILURE);
        } else {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
    }
}
