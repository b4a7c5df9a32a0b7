/*
 * Lists the cloud channels, each tied to the string its getter returns.
 */
package com.landaren.combo.info;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public enum ThirdPartyCloudChannel {
   DOUYIN("douyin");
    public static RuntimeDirector m__m;
    @NotNull
    public final String typeStr;

    private ThirdPartyCloudChannel(String typeStr) {
        this.typeStr = typeStr;
    }

    @NotNull
    public final String getTypeStr() {
        // If the static director is set and redirects index 0, the dispatched value cast to String
        // replaces the stored one; otherwise typeStr is returned.
        RuntimeDirector m__m = ThirdPartyCloudChannel.m__m;
        if (m__m != null) {
            if (m__m.isRedirect(0)) {
                return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
        }
        return this.typeStr;
    }
}
