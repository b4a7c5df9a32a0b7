/*
 * Runs the automatic login shown under a loading screen. It takes the first stored account and
 * reports it, then either logs a third-party account in from cache or checks the stored
 * credentials with the server. Guest accounts log in again by device id. Other accounts have their
 * token verified, and the response passes through an age-gate validator that picks how to
 * continue. On success the server account is merged with the cached account's local fields and
 * handed to LoginManager; on failure the loading UI closes and the account login UI opens. Every
 * method and callback first asks its class's static RuntimeDirector whether its index is
 * redirected, and if so delegates and skips its own body.
 */
package com.dalvivex.sdk.platform.module.login;


import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvinor.module.platform.http.SimpleSubscriber;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.http.APIException;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao;
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl;
import com.dalvivex.sdk.platform.common.http.AgeGateLoginSimpleSubscriber;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.GuestLoginEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeEntity;
import com.dalvivex.sdk.platform.module.agegate.AgeValidator;
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent;

import rx.Subscription;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.RequestBody;
import Shared.EmptyArgs;

public class AutoLoginNoticePresenter extends FlexibleLoginPresenter<AutoLoginNoticePresenter, AutoLoginNoticeModel> {

    // Hotfix hook: when set, calls are redirected to the patched implementation
    public static RuntimeDirector m__m;

    /**
     * Created in startVerify() on the calling thread, so that thread must have a Looper for the
     * Handler constructor to succeed; set back to null in onDestroy().
     */
    public Handler mTimeHandler;

    /**
     * A field initializer runs after super(...) returns but before the constructor body, so this
     * DAO already exists when getPlatforms() runs from the constructor.
     */
    public final AccountEntityDao accountEntityDao = new AccountEntityDaoImpl();

    public AutoLoginNoticePresenter() {
        super("Common.Loading", new AutoLoginNoticeModel());
        // getPlatforms() yields a one-name list for a stored third-party account or null
        // otherwise, and that value seeds the other-login agent before any verification starts.
        initOtherLoginAgent(getPlatforms());
    }

    public void startVerify() {
        RuntimeDirector director = m__m;
        // Index 0 belongs to this no-argument overload; startVerify(AccountEntity) uses index 3.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        // When nothing is stored, check() has already closed this UI and opened account login
        // before returning null.
        AccountEntity accountEntity = check();
        if (accountEntity != null) {
            LoginTrackerHelper.INSTANCE.addCountryCommonParam(accountEntity.getCountry());
        }
        // report() reads the DAO on its own, so the reveal event is tracked before the null check
        // below; with no stored account it tracks nothing.
        report();
        if (accountEntity == null) return;
        // Reached only when a stored account exists, so the auto-login flag is never set for an
        // empty store.
        SdkConfig.getInstance().setAccountAutoLogin(true);
        mTimeHandler = new Handler();
        // A delay of 0 still defers the work to a later turn of the handler's message loop, so
        // this method returns before any login request starts. Only a third-party account whose
        // game token has expired and that is not a Twitter V2 account takes the cache path; all
        // others, Twitter V2 included, go to startVerify(AccountEntity).
        if (accountEntity.isThirdPartyAccount() && accountEntity.isThirdPartyAccountGameTokenExpired() && !accountEntity.isTwitterV2Account()) {
            mTimeHandler.postDelayed(new Runnable() {
                // Each anonymous class has its own static hook, so its redirect indices are
                // counted separately and index 0 here does not clash with the outer class.
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }
                    loginWithCache(accountEntity);
                }
            }, 0);
        } else {
            mTimeHandler.postDelayed(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }
                    startVerify(accountEntity);
                }
            }, 0);
        }
    }

    /**
     * Logs the given cached account in against the server, choosing the guest endpoint or token
     * verification by its type; results arrive later on the subscribers below, and each
     * subscription is added to the inherited compositeSubscription.
     */
    public void startVerify(AccountEntity accountEntity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, new Object[]{accountEntity});
            return;
        }
        int type = accountEntity.getType();
        // Assigned only in the non-guest branch and only once, so the anonymous classes there can
        // capture it as effectively final; the guest path never computes or tracks an event type.
        int eventType;
        // Type 3 is a guest account
        if (accountEntity.getType() == AccountEntity.TYPE_GUEST) {
            Map<String, Object> body = new HashMap<>();
            SDKInfo sDKInfo = SDKInfo.INSTANCE;
            body.put("client", sDKInfo.getClientType());
            body.put("device", SdkConfig.getInstance().getGameConfig().getDeviceId());
            Map<String, Object> headers = new HashMap<>();
            headers.put("g_version", sDKInfo.getCallerInfo().getGameVersion());
            // The body carries client type and device id, the headers carry the game version, and
            // completeSign turns both into one signed request body.
            RequestBody requestBody = HttpCompleteUtils.Companion.completeSign(body, headers);
            Subscription subscription = mModel.guestLogin(requestBody).subscribe(new SimpleSubscriber<GuestLoginEntity>() {
                public static RuntimeDirector m__m;

                @Override
                public void handleOnError(Throwable e) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(1)) {
                        director.invocationDispatch(1, this, new Object[]{e});
                        return;
                    }
                    // A guest failure saves the login status flag, closes this presenter's UI and
                    // asks LoginManager to show login selection; unlike the token path, nothing is
                    // tracked here.
                    PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent(AutoLoginNoticePresenter.this.getInterfaceId()).closeUI();
                    LoginManager.getInstance().selectUi();
                }

                @Override
                public void call(GuestLoginEntity guestLoginEntity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{guestLoginEntity});
                        return;
                    }
                    // The guest is saved through a fresh DAO and the saved entity becomes the
                    // current account, while loginResult receives uid, token and country from the
                    // entity the response produced.
                    AccountEntity account = guestLoginEntity.obtainGuest();
                    AccountEntityDao mDao = new AccountEntityDaoImpl();
                    SdkConfig.getInstance().setCurrentAccountEntity(mDao.saveGuestAccountEntity(account));
                    // Closed by the literal id also passed to the superclass constructor, rather
                    // than through getInterfaceId() as in handleOnError.
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Loading").closeUI();
                    LoginManager.getInstance().loginResult(account.getUid(), account.getToken(), true, account.getCountry());
                }
            });
            compositeSubscription.add(subscription);
        } else {
            eventType = getAutoLoginEventType(type);
            // The login stage is tracked before the request; success is tracked later in
            // onVerifyBeforeAgeGate or onVerifyProcessContinue, and failure in handleOnError or
            // continueThirdPartyRegister, all with this same eventType.
            MDKOSTracker.trackAutoLogin(LoginEvent.TYPE_AUTO, eventType, LoginEvent.STAGE_LOGIN);
            // Verification sends only the cached uid and token; every other field of the cached
            // account is merged back in after a successful response.
            Subscription subscription = mModel.verifyTokenV2(accountEntity.getUid(), accountEntity.getToken()).subscribe(new AgeGateLoginSimpleSubscriber<PhoneLoginEntity>() {
                public static RuntimeDirector m__m;

                @Override
                public void call0(BaseResponse<PhoneLoginEntity> baseResponse, Headers headers) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{baseResponse, headers});
                        return;
                    }
                    // Both flags fall back to false when the response or its data is null, so the
                    // validator always receives plain booleans.
                    boolean isReactivateRequired = (baseResponse != null && baseResponse.getData() != null) && baseResponse.getData().isReactivateRequired();
                    boolean isDeviceGrantRequired = (baseResponse != null && baseResponse.getData() != null) && baseResponse.getData().isDeviceGrantRequired();
                    // AgeValidator reads the headers, response and flags and reports back through
                    // the IAgeLoginProcessor callbacks below, which decide whether login
                    // completes, waits on a dialog or fails.
                    AgeValidator.INSTANCE.ageCheck(headers, baseResponse, isReactivateRequired, isDeviceGrantRequired, accountEntity, new IAgeLoginProcessor() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void continueLoginProcess(AgeEntity ageEntity) {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(1)) {
                                director.invocationDispatch(1, this, new Object[]{ageEntity});
                                return;
                            }
                            // Passes the original cached type and eventType along with the server
                            // data and age result, so the merge can restore local fields.
                            onVerifyProcessContinue(type, eventType, accountEntity, baseResponse.getData(), ageEntity);
                        }

                        @Override
                        public void continueShowAgeGateDialog(@NonNull String title, @NonNull String message) {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(3)) {
                                director.invocationDispatch(3, this, new Object[]{title, message});
                                return;
                            }
                            // The merged account is stored as the temporary account and success is
                            // tracked before the age-gate dialog appears.
                            onVerifyBeforeAgeGate(type, eventType, accountEntity, baseResponse.getData());
                            showAgeGateDialog(title, message);
                        }

                        @Override
                        public void continueErrorProcess(@NonNull Throwable throwable) {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(2)) {
                                director.invocationDispatch(2, this, new Object[]{throwable});
                                return;
                            }
                            onError(throwable);
                        }

                        @Override
                        public void continueThirdPartyRegister(@NonNull String message) {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(4)) {
                                director.invocationDispatch(4, this, new Object[]{message});
                                return;
                            }
                            // Tracked as an auto-login failure, then a toast shows the localized
                            // "http_unknow_host" string; no UI is closed or opened on this path.
                            MDKOSTracker.trackAutoLogin(LoginEvent.TYPE_AUTO, eventType, LoginEvent.STAGE_LOGIN_FAILED);
                            ReplaceableUIManager.INSTANCE.showToast(MultiLangManager.INSTANCE.getString("http_unknow_host"));
                        }

                        @Override
                        public void continueShowMaPendingDialog() {
                            RuntimeDirector director = m__m;
                            if (director != null && director.isRedirect(0)) {
                                director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                return;
                            }
                            // Tracked under the account-login type rather than the auto-login type
                            // used elsewhere in this branch.
                            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED);
                            showMaPendingDialog();
                        }
                    });

                }

                @Override
                public void handleOnError(Throwable e) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(2)) {
                        director.invocationDispatch(2, this, new Object[]{e});
                        return;
                    }
                    MDKOSTracker.trackAutoLogin(LoginEvent.TYPE_AUTO, eventType, LoginEvent.STAGE_LOGIN_FAILED);
                    PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
                    // Only an APIException that reports an invalid token deletes the stored
                    // account row by its local id; network and other errors keep the account
                    // stored.
                    if (e instanceof APIException && ((APIException) e).isTokenInvalid()) {
                        accountEntityDao.deleteById(accountEntity.getId());
                    }
                    // Same UI switch as in check(): close this UI, open account login, and track
                    // the reveal only when that UI event is a BridgeProxyUIEvent.
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent(AutoLoginNoticePresenter.this.getInterfaceId()).closeUI();
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
                    if (ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin") instanceof BridgeProxyUIEvent) {
                        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL);
                    }
                }

                @Override
                public String getAPIExceptionShow() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(1)) {
                        return (String) director.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    }
                    // Supplies the localized "token_invalid" text to the
                    // AgeGateLoginSimpleSubscriber base.
                    return OSTools.getString("token_invalid");
                }
            });
            compositeSubscription.add(subscription);
        }
    }

    /**
     * Reads the DAO on every call with no caching; the constructor, check(), report() and
     * getPlatforms() each go through it, so one startVerify() call reads it twice.
     */
    @Nullable
    public AccountEntity getFirstAccountEntity() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (AccountEntity) director.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return accountEntityDao.getFirstAccountEntity();
    }

    @Override
    public void onDestroy() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        // Superclass cleanup runs first, then the handler reference is dropped.
        super.onDestroy();
        mTimeHandler = null;
    }

    private AccountEntity check() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (AccountEntity) director.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        // Returns the stored account unchanged, or null after swapping this UI for account login.
        AccountEntity accountEntity = getFirstAccountEntity();
        if (accountEntity == null) {
            ReplaceableUIManager.INSTANCE.getInterfaceEvent(getInterfaceId()).closeUI();
            ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
            if (ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin") instanceof BridgeProxyUIEvent) {
                MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL);
            }
            return null;
        }
        return accountEntity;
    }

    @SuppressWarnings("unchecked")
    public List<String> getPlatforms() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            return (List<String>) director.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        AccountEntity accountEntity = getFirstAccountEntity();
        if (accountEntity != null && accountEntity.isThirdPartyAccount()) {
            // Arrays.asList yields a fixed-size list holding one type name; null is returned when
            // no account is stored or it is not third-party.
            return Arrays.asList(AccountEntity.getThirdPartyTypeName(accountEntity.getType()));
        }
        return null;
    }

    private void report() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }
        AccountEntity accountEntity = getFirstAccountEntity();
        if (accountEntity != null) {
            MDKOSTracker.trackLogin(getAutoLoginEventType(accountEntity.getType()), LoginEvent.STAGE_REVEAL);
        }
    }

    /**
     * Maps a stored account type to the tracking event type by the fixed cases below; for example
     * getAutoLoginEventType(5) returns 10, and getAutoLoginEventType(3) matches no case and falls
     * through to 2.
     */
    public int getAutoLoginEventType(int accountType) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            return (Integer) director.invocationDispatch(7, this, new Object[]{accountType});
        }
        if (accountType == 4) {
            return 13;
        } else if (accountType == 5) {
            return 10;
        } else if (accountType == 6) {
            return 11;
        } else if (accountType == 20) {
            return 21;
        } else {
            return 2;
        }
    }

    /**
     * Builds the account from server data. The uid and the server's type are recorded in SdkConfig
     * before setType replaces the type with the cached one, so SdkConfig.accountType keeps the
     * server value while the entity carries the local type.
     */
    private void onVerifyBeforeAgeGate(int type, int eventType, AccountEntity cacheAccount, PhoneLoginEntity phoneLoginEntity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, new Object[]{type, eventType, cacheAccount, phoneLoginEntity});
            return;
        }
        AccountEntity accountEntity = phoneLoginEntity.getAccount().toAccount();
        SdkConfig.getInstance().accountId = accountEntity.getUid();
        SdkConfig.getInstance().accountType = String.valueOf(accountEntity.getType());
        MDKOSTracker.trackAutoLogin(LoginEvent.TYPE_AUTO, eventType, LoginEvent.STAGE_LOGIN_SUCCESS);
        accountEntity.setType(type);
        // Login account, third-party timestamp and token, and the local row id come from the
        // cached account, so the merged entity keeps the cached row's id.
        accountEntity.setLoginAccount(cacheAccount.getLoginAccount());
        accountEntity.setThirdPartyLoginTimestamp(cacheAccount.getThirdPartyLoginTimestamp());
        accountEntity.setThirdPartyToken(cacheAccount.getThirdPartyToken());
        accountEntity.setId(cacheAccount.getId());
        // Only stored as the temporary account; afterLogin is not called on this path.
        SdkConfig.getInstance().setTempAccountEntity(accountEntity);
    }

    /**
     * Performs the same merge as onVerifyBeforeAgeGate, then completes login through LoginManager
     * instead of storing a temporary account.
     */
    private void onVerifyProcessContinue(int type, int eventType, AccountEntity cacheAccount, PhoneLoginEntity phoneLoginEntity, AgeEntity ageEntity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, new Object[]{type, eventType, cacheAccount, phoneLoginEntity, ageEntity});
            return;
        }
        AccountEntity accountEntity = phoneLoginEntity.getAccount().toAccount();
        SdkConfig.getInstance().accountId = accountEntity.getUid();
        SdkConfig.getInstance().accountType = String.valueOf(accountEntity.getType());
        MDKOSTracker.trackAutoLogin(LoginEvent.TYPE_AUTO, eventType, LoginEvent.STAGE_LOGIN_SUCCESS);
        accountEntity.setType(type);
        accountEntity.setLoginAccount(cacheAccount.getLoginAccount());
        accountEntity.setThirdPartyLoginTimestamp(cacheAccount.getThirdPartyLoginTimestamp());
        accountEntity.setThirdPartyToken(cacheAccount.getThirdPartyToken());
        accountEntity.setId(cacheAccount.getId());
        // afterLogin receives the response's reactivate, device-grant and VN real-name flags, then
        // true, the merged account, the age result, this interface id and null.
        LoginManager.getInstance().afterLogin(phoneLoginEntity.isReactivateRequired(), phoneLoginEntity.isDeviceGrantRequired(), phoneLoginEntity.isVnRealNameRequired(), true, accountEntity, ageEntity, getInterfaceId(), null);
    }

}
