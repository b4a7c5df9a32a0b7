/*
 * Lists cloud client types by platform, each carrying the lowercase string its getter returns,
 * with the unknown value as the third option.
 */
package com.landaren.combo.info;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public enum ThirdPartyCloudClientType {
    DOUYIN_ANDROID("douyin_android"),
    DOUYIN_IOS("douyin_ios"),
    DOUYIN_UNKNOWN("douyin_unknown"),
    ;
    public static RuntimeDirector m__m;
    @NotNull
    public final String typeStr;

    private ThirdPartyCloudClientType(String typeStr) {
        this.typeStr = typeStr;
    }

    @NotNull
    public final String getTypeStr() {
        // Same lookup as the channel enum: a set director that redirects index 0 supplies the
        // String, otherwise the stored typeStr is returned.
        RuntimeDirector m__m = ThirdPartyCloudClientType.m__m;
        if (m__m != null) {
            if (m__m.isRedirect(0)) {
                return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
        }
        return this.typeStr;
    }
}
