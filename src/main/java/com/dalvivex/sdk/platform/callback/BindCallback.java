package com.dalvivex.sdk.platform.callback;

/** The outcome of binding a guest to an account: the account id, its token and the guest id. */
public interface BindCallback {
    void onSuccess(String aid, String token, String guestId);

    void onFailed(String msg);
}
