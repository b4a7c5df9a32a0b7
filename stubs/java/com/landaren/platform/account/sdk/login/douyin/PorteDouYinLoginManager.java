package com.landaren.platform.account.sdk.login.douyin;

/**
 * Stand-in for the mainland account SDK's one-tap third-party login (a sign-in service not in this
 * tree): only its callback types are named by the passport module interface.
 */
public final class PorteDouYinLoginManager {

    private PorteDouYinLoginManager() {
    }

    public interface PreLoginCallback {
    }

    public interface GetGameCodeCallback {
    }
}
