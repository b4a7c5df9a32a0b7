/*
 * Hosts one SDK web page inside an SdkActivity and turns what the page reports into SDK actions.
 * The constructor reads the intent extras, picks a web client by the integer "type", builds an
 * ExWebView around it, sets cookies, loads the URL, prepares the window and wires the back and
 * close buttons for that type. The anonymous web clients close over this object's fields, so page
 * events end up as login-screen prefills, logout, binding, Twitter token hand-off, real-name
 * completion or pay-limit close, usually followed by finishing the host. registerPassportV2Bridge
 * adds two JS bridges for email-register pages, onDestroy removes what was registered, and finish
 * reports the stored result code to UserCenterManager for user-center pages.
 */
package com.dalvivex.sdk.platform.module.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.module.platform.TokenInvalidAction;
import com.landaRen.support.utils.ScreenUtils;
import com.torvinor.support.basewebview.js.JsFactory;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.InvokeNotify;
import com.landaren.combo.interf.IAccountModule;
import com.landaren.combo.interf.IPassportPlatformOSModule;
import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.platform.utilities.LogRetentionHelper;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.callback.UnRegisterCallback;
import com.dalvivex.sdk.platform.common.js.GetActionTicketInfoBridge;
import com.dalvivex.sdk.platform.common.js.ThirdAuthBridge;
import com.dalvivex.sdk.platform.common.js.WebNotifyBridge;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.module.BaseActivity;
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent;
import com.dalvivex.sdk.platform.module.other.UserCenterManager;
import com.dalvivex.sdk.platform.module.unregister.UnRegisterManager;
import com.dalvivex.sdk.platform.module.web.view.ExWebView;
import com.dalvivex.sdk.platform.module.web.webclient.BaseWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.ForgetPwdWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.PayLimitWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.RealNameWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.TwitterLoginWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.UserCenterWebClient;
import com.dalvivex.sdk.platform.pluginui.bindaccount.BindSelectComboUIEvent;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent;
import com.dalvivex.sdk.platform.trace.MDKOSTracker.RegisterEvent;


import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Works through the SdkActivity it was built with (mSdkActivity / getSdkActivity) rather than its
 * own window; back, result, destroy, exit-animation and finish handling are overrides of
 * BaseActivity hooks.
 */
public class WebActivity extends BaseActivity {
    
    /**
     * Each bridge name is used both to register with JsFactory and to remove in onDestroy, so the
     * two sides must use these same constants.
     */
    public static final String JSBRIDGE_RESULT_CALLBACK = "resultCallback";
    public static final String JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME = "getActionTicketInfo";
    public static final String THIRD_AUTH_NAME = "thirdAuth";
    /**
     * Stays null unless the intent carries "register_source"; the value "bind" sends a type-1
     * success to the bind-select flow instead of the login screen.
     */
    public String registerSource;
    public ExWebView mWebView;
    
    /**
     * Never empty after initSpecificMode; "web_in_web" marks a page opened over another web page
     * and skips both super.onDestroy and the user-center callback in finish.
     */
    public String mSpecificMode;
    /**
     * Overwritten in the constructor by getStringExtra, so it becomes null when the intent has no
     * "callback_index".
     */
    public String mCallbackIndex = "";
    /**
     * Code and message reported by finish for type 2 pages; they keep 0 and "User Close" unless
     * the page calls setCallbackResult first.
     */
    public int mCallbackRetCode = 0;
    public String mCallbackRetMessage = "User Close";
    public String url;
    /**
     * Set only by registerPassportV2Bridge, so onDestroy removes the two V2 bridges only from the
     * page that registered them.
     */
    private boolean mPassportV2Bridge;
    
    public WebActivity(SdkActivity activity, final Intent intent) {
        super(activity, intent);
        // Missing "type" falls back to 1, the forgot-password client; 2, 4, 6, 7 and 8 select the
        // other clients in getWebClient and anything else gets a plain BaseWebClient.
        int type = intent.getIntExtra("type", 1);
        mCallbackIndex = intent.getStringExtra("callback_index");
        initSpecificMode(intent);
    
        boolean isEmailRegMode = false;
        url = intent.getStringExtra("web_url");
        if (!TextUtils.isEmpty(url)) {
            // The email-register prefix decides two things: the ExWebView mode flag and, at the
            // end of the constructor, registration of the V2 bridges. A reveal is tracked as
            // "account_platform" only when the URL also contains "email-register"; URLs under the
            // foreign mail-register prefix are tracked as "passport" instead.
            isEmailRegMode =
                    url.startsWith(ConfigCenter.INSTANCE.currentConfig().url("accountPlatMobileEmailRegister"));
            if (isEmailRegMode) {
                if (url.contains("email-register")) {
                    MDKOSTracker.trackRegister(RegisterEvent.TYPE_ACCOUNT, RegisterEvent.STAGE_REVEAL, "account_platform");
                }
            } else {
                if (url.startsWith(ConfigCenter.INSTANCE.currentConfig().url("mailRegisterForeign"))) {
                    MDKOSTracker.trackRegister(RegisterEvent.TYPE_ACCOUNT, RegisterEvent.STAGE_REVEAL, "passport");
                }
            }
        }
        
        // getWebClient runs before mWebView is assigned, so the clients may only touch mWebView
        // inside their callbacks, which fire after the page loads.
        mWebView = new ExWebView(activity, type, intent.getStringExtra("title"), getWebClient(type),
                isEmailRegMode);
        activity.setContentView(mWebView);
        // A controller close is routed to the host's back handling instead of being processed by
        // the web view itself.
        mWebView.setJoyPadCloseEventProcessor(() -> {
            activity.onBackInvoked();
            return true;
        });
        LogUtils.d("mWebView:" + mWebView.getParent());
        // Pay-limit pages get a transparent view background; prepareWindow also makes the window
        // background transparent, so whatever lies under the window shows around the page.
        if (type == 8) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The lrsag parameter is appended before cookies are set and the page is loaded, so the
        // cookie and the request use the same final URL.
        url = LogRetentionHelper.INSTANCE.appendLrsag(url);
        LogRetentionHelper.INSTANCE.setLrsagCookie(url);
        IPassportPlatformOSModule passportPlatformOSModule = PassportOSHelper.passportPlatform();
        // Without a passport module the box/region and age-gate cookies are skipped, but the page
        // still loads.
        if (passportPlatformOSModule != null) {
            passportPlatformOSModule.setBoxAndRegionCookie(url);
            passportPlatformOSModule.setAgeGateCountryCookie(url);
        }
        // Cookies are all set above this call so the first request can carry them.
        mWebView.getWebView().loadUrl(url);
        LiuHaiScreenUtils.deal(getSdkActivity(), true);
        this.prepareWindow();
    
        // Type 6 treats both buttons as a cancelled Twitter login (null token). Type 2 wires only
        // close, leaving back to the ExWebView default. Every other type maps back to the host's
        // onBackPressed and close to onCodeBackPressed.
        if (type == 6) {
            mWebView.setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackTwitterH5(null);
                }
            });
            mWebView.setCloseOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackTwitterH5(null);
                }
            });
        } else if (type == 2) {
            mWebView.setCloseOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSdkActivity.onCodeBackPressed();
                }
            });
        } else {
            mWebView.setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSdkActivity.onBackPressed();
                }
            });
            
            mWebView.setCloseOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSdkActivity.onCodeBackPressed();
                }
            });
        }
        
        // Read after the web clients are built; this works because the type-1 client reads
        // registerSource only when onSuccess fires.
        if (intent.hasExtra("register_source")) {
            registerSource = intent.getStringExtra("register_source");
        }
        // Only user-center pages register the third-auth bridge.
        if (type == 2) {
            JsFactory.INSTANCE.register(THIRD_AUTH_NAME, new ThirdAuthBridge(WebActivity.this));
        }
        // Must follow the ExWebView creation because both bridges are built around
        // mWebView.getWebView().
        if (isEmailRegMode) {
            registerPassportV2Bridge();
        }
    }

    /**
     * Each branch returns a new client whose overrides run page events against this activity's
     * fields; getWebClient is called once, from the constructor.
     */
    private BaseWebClient getWebClient(int type) {
        BaseWebClient webClient;
        if (type == 1) {
            webClient = new ForgetPwdWebClient() {
                @Override
                public void onSuccess(boolean bShouldGoBack, @Nullable String account, @Nullable String password) {
                    if (TextUtils.equals(registerSource, "bind")) {
                        callbackBindSelect(account, password);
                    } else {
                        if (bShouldGoBack) {
                            ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("change_password_success"),
                                    "positive");
                            MDKOSTracker.trackLogin(LoginEvent.TYPE_UNSPECIFIC, LoginEvent.STAGE_FORGET_PWD_SUCCESS);
                        } else {
                            MDKOSTracker.trackRegister(RegisterEvent.TYPE_ACCOUNT, RegisterEvent.STAGE_REGISTER_SUCCESS, "passport");
                        }
                        ReplaceableUIManager manager = ReplaceableUIManager.INSTANCE;
                        AbstractComboUIEvent uiEvent =
                                manager.getInterfaceEvent("Login.OverseaAccountLogin");
                        // A bridge-proxy login screen is updated in place through its elements.
                        // Otherwise the screen is closed, given a pending bundle with the username
                        // and shown again; the bundle is set between close and show so the
                        // reopened screen can pick it up.
                        if (uiEvent instanceof BridgeProxyUIEvent) {
                            ComboElement accountInput = uiEvent.elementsManager().getElement(
                                    "Login.OverseaAccountLogin.AccountInput");
                            accountInput.setText(account);
                            ComboElement pwdInput = uiEvent.elementsManager().getElement(
                                    "Login.OverseaAccountLogin.PasswordInput");
                            pwdInput.setText("");
                            List<ComboElement> list = new ArrayList<ComboElement>();
                            list.add(accountInput);
                            list.add(pwdInput);
                            uiEvent.updateUI(list);
                        } else {
                            manager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI();
                            Bundle bundle = new Bundle();
                            bundle.putString("username", account);
                            AccountLoginComboUIEvent.Companion.setPendingBundle(bundle);
                            manager.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
                        }
                    }
                    mSdkActivity.finish();
                }
            };
        } else if (type == 2) {
            webClient = new UserCenterWebClient() {
                
                @Override
                public void logout() {
                    mSdkActivity.finish();
                    SdkConfig.getInstance().clearCurrentAccountEntity();
                    for (IAccountModule.IMiHoYoSDKNotifyCallback callback : LoginManager.getInstance()
                            .getNotifyCallbacks()) {
                        if (callback != null) {
                            callback.onAccountSwitch();
                        }
                    }
                }
                
                @Override
                public void changePwd(@NonNull String sToken) {
                    ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("change_password_success"),
                            "positive");
                    mSdkActivity.finish();
    
                    if (TextUtils.isEmpty(sToken)) {
                        return;
                    }
                    PassportOSHelper.updateGameTokenAndDeleteSToken(sToken);
                }
                
                @Override
                public void unRegister() {
                    // On successful unregistration the page runs the same logout path; no failure
                    // handling is provided here.
                    UnRegisterManager.unRegister(new UnRegisterCallback() {
                        @Override
                        public void onSuccess() {
                            logout();
                        }
                    });
                }
                
                @Override
                public void tokenError() {
                    logout();
                }
    
                @Override
                public void tokenInvalid(@NotNull String uri) {
                    // TokenInvalidAction receives the URI and a callback that finishes the host
                    // when invoked.
                    TokenInvalidAction.INSTANCE.invoke(mSdkActivity, uri, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            mSdkActivity.finish();
                            return null;
                        }
                    });
                }
    
                @Override
                public void bindGoogle() {
                    // Starts binding with type code 4; the callback reloads the page so it shows
                    // the current binding state. Results return through onActivityResult.
                    ThirdPartyBindManager.Companion.getInstance().bind(WebActivity.this,
                            4,
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    mWebView.getWebView().reload();
                                    return null;
                                }
                            }, null);
                }
    
                @Override
                public void bindFacebook() {
                    // Same flow as bindGoogle but with type code 5.
                    ThirdPartyBindManager.Companion.getInstance().bind(WebActivity.this,
                            5,
                            new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    mWebView.getWebView().reload();
                                    return null;
                                }
                            }, null);
                }
    
                @Override
                public void bind() {
                    // The host is finished before the open-bind callback fires.
                    getSdkActivity().finish();
                    InitManager.INSTANCE.callOpenBindCallback();
                }
    
                @Override
                public void setCallbackResult(int code, @NonNull String message) {
                    mCallbackRetCode = code;
                    mCallbackRetMessage = message;
                }
            };
        } else if (type == 4) {
            // Type 4 ignores the account and password and only backs out with onBackPressed(true).
            webClient = new ForgetPwdWebClient() {
                
                @Override
                public void onSuccess(boolean bShouldGoBack, @Nullable String account, @Nullable String password) {
                    onBackPressed(true);
                }
            };
        } else if (type == 6) {
            webClient = new TwitterLoginWebClient() {
                @Override
                public void onSuccess(@Nullable String sToken) {
                    // The token, which may be null, goes straight to callbackTwitterH5.
                    callbackTwitterH5(sToken);
                }
            };
        } else if (type == 7) {
            webClient = new RealNameWebClient() {
                
                @Override
                public void onSuccess() {
                    // With a stored account, real-name completion resumes the login flow for that
                    // entity; without one the page simply backs out.
                    AccountEntity entity = SdkConfig.getInstance().getCurrentAccountEntity();
                    if (null != entity) {
                        LoginManager.getInstance()
                                .afterLogin(false, false, false, true, entity, null, null, null);
                    } else {
                        onBackPressed(true);
                    }
                }
            };
        } else if (type == 8) {
            webClient = new PayLimitWebClient() {
                @Override
                public void close() {
                    // The page's close request finishes the host directly, with no close
                    // animation.
                    mSdkActivity.finish();
                }
            };
        } else {
            webClient = new BaseWebClient();
        }
        return webClient;
    }

    /**
     * Makes the host window transparent and not touch-modal, so touches outside it go to the
     * windows behind. Keeps the layout from resizing for the soft keyboard, and turns on
     * fullscreen and hardware acceleration for the web view.
     */
    private void prepareWindow() {
        LogUtils.d("Preparing window layout for WebActivity.");
        Window window = getSdkActivity().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Fit notch screens
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int attr = getSdkActivity().getWindow().getAttributes().layoutInDisplayCutoutMode;
            WindowManager.LayoutParams params = getSdkActivity().getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = attr;
            getSdkActivity().getWindow().setAttributes(params);

            // 仅竖屏时适配刘海
            int screenOrientation = SDKConfig.Companion.getInstance().getActivity().getRequestedOrientation();
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // The listener runs on every insets dispatch to the decor view. It returns the
                // insets unchanged, so the views below still receive them.
                getSdkActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout == null) {
                            LogUtils.e("cutout==null, is not notch screen");
                        } else {
                            List<Rect> rects = cutout.getBoundingRects();
                            // With no cutout rectangles the navigation bar keeps its existing
                            // height and padding.
                            if (rects == null || rects.size() == 0) {
                                LogUtils.d("不支持刘海");
                            } else {
                                for(Rect r: rects) {
                                    WebActivity.this.adaptLiuhai(cutout);
                                }
                            }
                        }
                        return insets;
                    }
                });
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private void adaptLiuhai(DisplayCutout displayCutout) {
        mWebView.navigationBar.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mWebView.navigationBar.getLayoutParams();
                params.height = displayCutout.getSafeInsetTop() + ScreenUtils.INSTANCE.getPx(getSdkActivity(), 88);
                mWebView.navigationBar.setLayoutParams(params);
                mWebView.navigationBar.setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        if (!mWebView.isOsPassportV2URL()) {
            callbackTwitterH5(null);
        }
        /*! Ensure WebView consume the back-pressed event */
        if (!mWebView.onBackPressed() && mWebView != null && !mSdkActivity.isFinishing()) {
            mWebView.closeAfterAnimation(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    mSdkActivity.finish();
                    return Unit.INSTANCE;
                }
            });
        }
        return true;
    }
    
    
    
    /**
     * A bridge-proxy bind popup checks the credentials through its presenter. Otherwise they
     * travel back in the shared backIntent as "username" and "password", created lazily if needed,
     * before onBackPressed(false).
     */
    private void callbackBindSelect(String account, String pwd) {
        AbstractComboUIEvent baseUiEvent = ReplaceableUIManager.INSTANCE.getInterfaceEvent(
                "Login.OverseaBindAccountPopup");
        boolean useBridge = baseUiEvent instanceof BridgeProxyUIEvent;
        if (useBridge) {
            BindSelectComboUIEvent.Companion.getPresenter().check(account, pwd);
        } else {
            if (null == backIntent) {
                backIntent = new Intent();
            }
            backIntent.putExtra("username", account);
            backIntent.putExtra("password", pwd);
            onBackPressed(false);
        }
    }
    
    /**
     * Delivers the token the same way on both paths: finish, put it under "twitter_token" in
     * backIntent, hand backIntent to TwitterLoginAgent, then onBackPressed(false). Without a web
     * view, or with the host already finishing, this happens at once; otherwise it waits for the
     * close animation. putExtra overwrites, so on repeated calls the last token wins.
     */
    private void callbackTwitterH5(final String sToken) {
        if (null == mWebView || mSdkActivity.isFinishing()) {
            mSdkActivity.finish();
            if (null == backIntent) {
                backIntent = new Intent();
            }
            backIntent.putExtra("twitter_token", sToken);
            TwitterLoginAgent.getInstance().setPendingIntent(backIntent);
            onBackPressed(false);
            return;
        }
        mWebView.closeAfterAnimation(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                mSdkActivity.finish();
                if (null == backIntent) {
                    backIntent = new Intent();
                }
                backIntent.putExtra("twitter_token", sToken);
                TwitterLoginAgent.getInstance().setPendingIntent(backIntent);
                onBackPressed(false);
                return Unit.INSTANCE;
            }
        });
    }
    
    private void registerPassportV2Bridge() {
        // Set before registering so onDestroy knows this page owns both bridge names.
        mPassportV2Bridge = true;
        JsFactory.INSTANCE.register(JSBRIDGE_RESULT_CALLBACK, new WebNotifyBridge(mWebView.getWebView(),
                new WebNotifyBridge.IWebNotifyBridgeCallback() {
                    @Override
                    public void onResultCallbackResult(@NonNull WebNotifyBridge.ResultCallbackType resultCallbackType, int errorCode,
            @Nullable JSONObject opsResultObject) {
                        // The result type only selects which success event is tracked; both types
                        // then prefill the login screen and finish the host.
                        if (resultCallbackType == WebNotifyBridge.ResultCallbackType.FORGOT_PASSWORD) {
                            ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("change_password_success"),
                                    "positive");
                            MDKOSTracker.trackLogin(LoginEvent.TYPE_UNSPECIFIC, LoginEvent.STAGE_FORGET_PWD_SUCCESS);
                        } else if (resultCallbackType == WebNotifyBridge.ResultCallbackType.EMAIL_REGISTER) {
                            MDKOSTracker.trackRegister(RegisterEvent.TYPE_ACCOUNT, RegisterEvent.STAGE_REGISTER_SUCCESS, "account_platform");
                        }
                        // A null result object gives an empty account. optString returns "" for a
                        // missing key, so account is never null.
                        String account = opsResultObject != null ? opsResultObject.optString("account") : "";
                        LogUtils.i("WebNotifyBridge, callback success with " + account);
                        ReplaceableUIManager manager = ReplaceableUIManager.INSTANCE;
                        AbstractComboUIEvent uiEvent =
                                manager.getInterfaceEvent("Login.OverseaAccountLogin");
                        // Same login-screen prefill as the type-1 client: update in place for a
                        // bridge proxy, otherwise close, set the pending username bundle and
                        // reopen.
                        if (uiEvent instanceof BridgeProxyUIEvent) {
                            ComboElement accountInput = uiEvent.elementsManager().getElement(
                                    "Login.OverseaAccountLogin.AccountInput");
                            accountInput.setText(account);
                            ComboElement pwdInput = uiEvent.elementsManager().getElement(
                                    "Login.OverseaAccountLogin.PasswordInput");
                            pwdInput.setText("");
                            List<ComboElement> list = new ArrayList<ComboElement>();
                            list.add(accountInput);
                            list.add(pwdInput);
                            uiEvent.updateUI(list);
                        } else {
                            manager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI();
                            Bundle bundle = new Bundle();
                            bundle.putString("username", account);
                            AccountLoginComboUIEvent.Companion.setPendingBundle(bundle);
                            manager.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
                        }
                        mSdkActivity.finish();
                    }
                }));
        // 下发数据格式为 {actionType:forget_password,meta:{account:<account>}}
        JSONObject actionObject = new JSONObject();
        // The account in meta is sent empty. If a put throws, the error is logged and the
        // partially built object is still registered below.
        try {
            actionObject.put("actionType", "forget_password");
            JSONObject metaObject = new JSONObject();
            metaObject.put("account", "");
            actionObject.put("meta", metaObject);
        } catch (Throwable e) {
            LogUtils.e("WebActivity put json error", e);
        }
        JsFactory.INSTANCE.register(JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME,
                new GetActionTicketInfoBridge(mWebView.getWebView(), actionObject));
    }
    
    /**
     * Falls back to "unspecified" when the extra is missing, empty, or reading it throws, so later
     * string comparisons never see null.
     */
    private void initSpecificMode(final Intent intent) {
        try {
            if (intent.hasExtra("specific_mode")) {
                mSpecificMode = intent.getStringExtra("specific_mode");
            }
        } catch (Throwable e) {
            LogUtils.e("getIntent Error");
        }
        if (TextUtils.isEmpty(mSpecificMode)) {
            mSpecificMode = "unspecified";
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling so binding started from bindGoogle and bindFacebook
        // receives its activity results.
        ThirdPartyBindManager.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        JsFactory.INSTANCE.remove(THIRD_AUTH_NAME);
        // Only the page that registered them takes them: a link's page opened over a register
        // page (web_in_web) closes while that page still needs them.
        if (mPassportV2Bridge) {
            JsFactory.INSTANCE.remove(JSBRIDGE_RESULT_CALLBACK);
            JsFactory.INSTANCE.remove(JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME);
        }
        // Nested web_in_web pages skip the base destroy. The close notification below is still
        // sent for every page, nested or not.
        if (!TextUtils.equals(mSpecificMode, "web_in_web")) {
            super.onDestroy();
        }
        // Announces the close on the "uniwebview" channel after the bridges are removed.
        InvokeNotify.INSTANCE.notify("uniwebview", "uniwebview://close");
    }
    
    @Override
    public void onExitAnim() {
        // With web-view animation enabled, the exit uses no enter animation and the platform
        // fade-out; otherwise the base exit animation applies.
        if (ComboInternal.INSTANCE.info().getWebviewAnimationEnable()) {
            getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            super.onExitAnim();
        }
    }
    
    @Override
    public void finish() {
        // The base finish runs first. Then, for a user-center page that is not nested, the
        // callback index, code and message are reported; "type" is read again with the same
        // default of 1 as the constructor.
        super.finish();
        if (!TextUtils.equals(mSpecificMode, "web_in_web")) {
            if (intent.getIntExtra("type", 1) == 2) {
                UserCenterManager.Companion.getInstance().onCallback(mCallbackIndex, mCallbackRetCode, mCallbackRetMessage);
            }
        }
    }
}
