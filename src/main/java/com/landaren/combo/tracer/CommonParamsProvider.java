/*
 * Keeps one process-wide, mutable map of common tracking parameters behind a singleton. The getter
 * hands out that static map itself, not a copy, so any entry a caller adds or removes is seen by
 * every other caller. The map is returned directly unless m__m is set and slot 0 redirects; in
 * that case the result comes from invocationDispatch instead.
 */
package com.landaren.combo.tracer;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

/**
 * The private constructor leaves INSTANCE as the only instance.
 */
public final class CommonParamsProvider {

    @NotNull
    public static final CommonParamsProvider INSTANCE = new CommonParamsProvider();

    @NotNull
    public static final HashMap<String, Object> trackCommonParams = new HashMap<>();
    public static RuntimeDirector m__m;

    private CommonParamsProvider() {
    }

    @NotNull
    public final HashMap<String, Object> getTrackCommonParams() {
        RuntimeDirector runtimeDirector = CommonParamsProvider.m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            return trackCommonParams;
        }
        return (HashMap) runtimeDirector.invocationDispatch(0, (Object) this, EmptyArgs.EMPTY);
    }
}
