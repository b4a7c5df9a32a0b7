/*
 * Passes the string "Login.SocialLogin" and a fresh SocialLoginModel to the FlexibleLoginPresenter
 * constructor.
 */
package com.dalvivex.sdk.platform.module.login;

/**
 * @Desc: 第三方登录
 */
public final class SocialLoginPresenter extends FlexibleLoginPresenter<SocialLoginPresenter, SocialLoginModel> {
    public SocialLoginPresenter() {
        super("Login.SocialLogin", new SocialLoginModel());
    }
}
