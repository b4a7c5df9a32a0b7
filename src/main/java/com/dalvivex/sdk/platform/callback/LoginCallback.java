/*
 * Receives one of three login outcomes: success with non-null parameters, failure with an error
 * string, or cancellation.
 */
package com.dalvivex.sdk.platform.callback;

import androidx.annotation.NonNull;

import com.dalvivex.sdk.platform.module.login.LoginCallbackParams;

public interface LoginCallback {
    public void onSuccess(@NonNull LoginCallbackParams callbackParams);

    public void onFailed(String error);

    public void onCancel();
}
