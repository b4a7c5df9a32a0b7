/*
 * Holds only string constants and no logic: two scheme names, a host, four keys prefixed PATH_ and
 * a bundle key, kept in one place so code that builds these values and code that reads them use
 * the same strings.
 */
package com.dalvivex.sdk.platform.module.login.passport;

import org.jetbrains.annotations.NotNull;

public final class AuthLoginManagerKt {
    @NotNull
    public static final String SCHEME_HOYOLAB = "hoyolabauth";

    @NotNull
    public static final String SCHEME_DEMO = "accountsdkdemo";

    @NotNull
    public static final String HOST = "signin";

    @NotNull
    public static final String PATH_FROM = "from";

    @NotNull
    public static final String PATH_AUTHORIZE_KEY = "authorizeKey";

    @NotNull
    public static final String PATH_LIFECYCLE_ID = "lifecycleId";

    @NotNull
    public static final String PATH_SOURCE_PACKAGE_NAME = "sourcePackageName";

    @NotNull
    public static final String BUNDLE_KEY = "authData";
}
