package com.dalvivex.sdk.platform.callback;

/** The outcome of the SDK's init. */
public interface InitCallback {
    void onSuccess();

    void onFailed(String msg);
}
