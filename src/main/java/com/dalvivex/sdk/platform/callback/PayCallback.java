package com.dalvivex.sdk.platform.callback;

/** The outcome of one payment: paid, failed with a code, cancelled by the player, or unknown. */
public interface PayCallback {
    void onSuccess(String data);

    void onFailed(int code, String message, String detail);

    void onCancel(String message);

    void onUnknown(String message);
}
