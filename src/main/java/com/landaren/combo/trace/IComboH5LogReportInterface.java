/*
 * Extends the generic reporter so its events are string-keyed maps, and adds extra data, alarms
 * with a level, a message and an optional map, and a start call. DefaultImpls.start runs nothing
 * by itself: it acts only when m__m is set and slot 0 redirects, and then forwards the instance to
 * invocationDispatch.
 */
package com.landaren.combo.trace;

import annotations.Nullable2;

import com.landaren.combo.traceapi.IComboReportInterface;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IComboH5LogReportInterface extends IComboReportInterface<Map<String, ? extends Object>> {
    void setExtraData(@NotNull Map<String, ? extends Object> map);

    void alarm(int eventLevel, @NotNull String message, @Nullable2 Map<String, ? extends Object> extraData);

    void start();

    /**
     * Holds a static body for start that implementers can call by passing themselves as instance.
     */
    public static final class DefaultImpls {
        public static void start(@NotNull IComboH5LogReportInterface instance) {
            RuntimeDirector runtimeDirector = DefaultImpls.m__m;
            if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
                return;
            }
            runtimeDirector.invocationDispatch(0, (Object) null, new Object[]{instance});
        }

        public static RuntimeDirector m__m;
    }
}
