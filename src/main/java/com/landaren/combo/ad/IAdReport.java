/*
 * Defines the analytics reporting surface, combining the internal reporting and game-lifecycle
 * contracts with initialization, collection toggling, default event parameters and user identity
 * calls; InvokeName gathers string operation names.
 */
package com.landaren.combo.ad;

import annotations.Nullable2;

import android.content.Context;
import android.os.Bundle;

import com.landaren.combo.interf.IAdReportInternal;
import com.landaren.combo.interf.IGameLifecycle;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 数据分析能力
 */
public interface IAdReport extends IAdReportInternal, IGameLifecycle {

    void initAnalysis(@NotNull Context context);

    /**
     * Holds string keys such as set_user_id and track_event that name reporting operations; the
     * private constructor limits it to the single INSTANCE.
     */
    public final class InvokeName {

        @NotNull
        public static final String LOG_EVENT = "track_event";
        @NotNull
        public static final String SET_COLLECTION_ENABLE = "set_analytics_collection_enabled";
        @NotNull
        public static final String SET_DEFAULT_PARAMETERS = "set_default_event_parameters";
        @NotNull
        public static final String SET_USER_ID = "set_user_id";
        @NotNull
        public static final String SET_USER_PROPERTY = "set_user_property";
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        private InvokeName() {
        }
    }

    void setCollectionEnable(boolean enabled);

    /**
     * The bundle is nullable, so implementations must handle a call with no parameters.
     */
    void setDefaultEventParameters(@Nullable2 Bundle bundle);

    void setUserId(@NotNull String userId);

    void setUserProperty(@NotNull String name, @NotNull String value);
}
