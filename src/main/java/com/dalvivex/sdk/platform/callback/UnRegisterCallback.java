package com.dalvivex.sdk.platform.callback;

/** Told once the account has been deleted and logged out. */
public interface UnRegisterCallback {
    void onSuccess();
}
