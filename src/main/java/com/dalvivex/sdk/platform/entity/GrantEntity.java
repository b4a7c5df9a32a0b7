/*
 * Holds the game_token value that Gson reads from JSON. It starts as "", so a new object's
 * getGameToken() returns "" rather than null, and the getter defers to the static m__m director
 * when index 0 is redirected.
 */
package com.dalvivex.sdk.platform.entity;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class GrantEntity {
    public GrantEntity() {
        super();
        this.gameToken = "";
    }

    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "game_token")
    @NotNull
    public final String gameToken;

    @NotNull
    public final String getGameToken() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(0)) {
                return (String)runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
        }
        return this.gameToken;
    }

    public static RuntimeDirector m__m;
}
