/*
 * Receives a user-center result string on success, or an error code with a message on failure.
 */
package com.dalvivex.sdk.platform.callback;

import org.jetbrains.annotations.NotNull;

public interface UserCenterCallback {
    public void onSuccess(@NotNull String result);

    public void onFailed(int errCode, @NotNull String msg);
}
