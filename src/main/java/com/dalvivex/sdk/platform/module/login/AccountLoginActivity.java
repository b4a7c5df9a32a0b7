/*
 * Runs the account-and-password login screen on top of an SdkActivity, turning each user action
 * into a call on a coordinator element that is looked up by a fixed id and invoked with a JSON
 * object. The constructor records the reveal event, clears stored login status, picks a layout
 * variant from the count of saved accounts excluding third-party ones, registers itself as the
 * listener and prefills the username from the intent. Closing the screen and destroying it both
 * reset the auth state to Other. Every method first consults the shared m__m hook; when the hook
 * redirects that method's index, the call goes to invocationDispatch instead.
 */
package com.dalvivex.sdk.platform.module.login;


import annotations.Nullable2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.view.MotionEvent;
import android.view.View;

import com.landaRen.support.utils.Tools;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LogRetentionHelper;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.config.GeeManager;
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager;
import com.dalvivex.sdk.platform.module.login.passport.AuthState;
import com.dalvivex.sdk.platform.module.login.view.AccountLoginLayout;
import com.dalvivex.sdk.platform.module.login.view.MultipleLoginLayout;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import Shared.EmptyArgs;

public class AccountLoginActivity extends FlexibleLoginActivity<AccountLoginActivity, AccountLoginPresenter> implements AccountLoginLayout.OnClickListener, View.OnClickListener {
    /**
     * Shared redirect hook; each method checks its own index (0 to 11) before running its body.
     */
    public static RuntimeDirector m__m;

    /**
     * Acts only when the intent carries an activity_bundle extra. A missing username key passes
     * null to setUserInfo, while a null intent or a missing bundle leaves the field untouched.
     */
    private void configUserInfo(AccountLoginLayout accountLoginLayout, Intent intent) {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{accountLoginLayout, intent});
        } else if (intent != null) {
            BaseBundle bundleExtra = intent.getBundleExtra("activity_bundle");
            if (bundleExtra != null) {
                accountLoginLayout.setUserInfo(bundleExtra.getString("username"));
            }
        }
    }

    @Override
    public String getBackModel() {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        // Without a redirect, the back model is the empty string.
        return (m__m == null || !m__m.isRedirect(3)) ? "" : (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
    }

    @Override
    @Nullable2
    public List<String> getPlatforms() {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m == null || !m__m.isRedirect(7)) {
            // Unless redirected, the platform list comes from the coordinator, and it may be null.
            return CoordinatorUtils.INSTANCE.calculateLoginPlatforms();
        }
        return (List) m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
    }

    @Override
    public void register() {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        } else {
            // The screen does no registration work of its own; it only invokes the coordinator
            // element with an empty JSON object.
            CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.RegisterButton").getInvocation().invoke(new JSONObject(), null);
        }
    }

    @Override
    public void onClick(View view) {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{view});
            return;
        }
        // The auth state is reset before the close element runs, so whatever the close action
        // triggers already sees Other.
        AuthLoginManager.INSTANCE.setAuthSate(AuthState.Other);
        CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.CloseButton").getInvocation().invoke(new JSONObject(), null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{newConfig});
        } else {
            // Only GeeManager is told of the change; the new configuration object is not passed
            // on.
            GeeManager.getInstance().onConfigurationChanged();
        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        // Resets the auth state before the parent teardown, as the close button does, so leaving
        // by either path ends in Other.
        AuthLoginManager.INSTANCE.setAuthSate(AuthState.Other);
        super.onDestroy();
    }

    @Override
    public void forgetPwd() {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        } else {
            CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.ForgetPasswordButton").getInvocation().invoke(new JSONObject(), null);
        }
    }

    @Override
    public void enterGame(String account, String password) {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{account, password});
            return;
        }
        // The credentials go to the login element as a JSON object with the keys account and
        // password, e.g. {"account":"user1","password":"x"}. The keyboard is hidden after the
        // invocation.
        HashMap hashMap = new HashMap();
        hashMap.put("account", account);
        hashMap.put("password", password);
        CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.LoginButton").getInvocation().invoke(new JSONObject(hashMap), null);
        compatKeyboard();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return ((Boolean) m__m.invocationDispatch(11, this, new Object[]{motionEvent})).booleanValue();
        }
        // Events with two or more pointers are reported as handled and never reach the views, so
        // multi-finger touches are ignored on this screen.
        if (motionEvent.getPointerCount() > 1) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public AccountLoginActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        // The reveal is tracked and the login status cleared before any layout is built.
        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL);
        LogRetentionHelper.INSTANCE.resetLrsag();
        PassportOSHelper.clearLoginStatus();
        PassportOSHelper.clearLoginStatus();
        PassportOSHelper.clearLoginStatus();
        List<MultipleLoginLayout> loginSelectLayouts = getLoginSelectLayouts(0);
        // With zero saved accounts outside third-party ones, the constructor taking an extra false
        // flag is used; any other count uses the two-argument constructor. Both receive the select
        // layouts from getLoginSelectLayouts(0).
        AccountLoginLayout loginLayout = PassportOSHelper.getAccountListCountExcludeThirdParty() == 0 ? new AccountLoginLayout(sdkActivity, false, loginSelectLayouts) : new AccountLoginLayout(sdkActivity, loginSelectLayouts);
        sdkActivity.setContentView(loginLayout);
        loginLayout.setClickListener(this);
        // The close listener is this object's onClick, which resets the auth state and invokes the
        // close element.
        loginLayout.setCloseOnClickListener(this);
        // Runs last, so the prefilled username lands in the layout already set as content.
        configUserInfo(loginLayout, intent);
    }

    private void compatKeyboard() {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // Hides the soft keyboard through the host SdkActivity.
        Tools.hideKeyboard(this.mSdkActivity);
    }

    @Override
    public AccountLoginPresenter getPresenter() {
        RuntimeDirector m__m = AccountLoginActivity.m__m;
        if (m__m == null || !m__m.isRedirect(2)) {
            // The presenter is taken from AccountLoginComboUIEvent rather than created here.
            return AccountLoginComboUIEvent.Companion.getPresenter();
        }
        return (AccountLoginPresenter) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
    }
}
