/*
 * Lets a party join GeeManager: getGeeKey supplies the request JSON when the captcha button is
 * clicked, and onSuccess receives each dialog result.
 */
package com.dalvivex.sdk.platform.config;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface GeeSubscriber {
    void onSuccess(@Nullable2 String result);

    @NotNull
    JSONObject getGeeKey();
}
