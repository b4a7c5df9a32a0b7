/*
 * Declares config setup: init takes an optional callback, and the setters for environment,
 * resource type and language all accept null.
 */
package com.torvinor.forMDKOS.module.abstraction;

import kotlin.Deprecated;
import annotations.Nullable2;

import com.dalvivex.sdk.platform.callback.InitCallback;

public interface IConfigModule {
    void init(@Nullable2 InitCallback initCallback);

    void setEnv(@Nullable2 String env);

    @Deprecated(message = "use directly SDKInfo.game()")
    void setGameResType(@Nullable2 String resType);

    void setLanguage(@Nullable2 String language);
}
