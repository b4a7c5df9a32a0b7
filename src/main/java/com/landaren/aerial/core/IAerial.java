/*
 * Declares the attribution component's operations: configuring, disabling, reporting attribution
 * data, registering callbacks and updating provider values.
 */
package com.landaren.aerial.core;

import annotations.Nullable2;

import com.landaren.aerial.core.bean.MDKTrackerEvent;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for the attribution component. Only the two callback setters accept null; every other
 * argument is annotated non-null.
 */
public interface IAerial {
    void disable();

    void init(@NotNull AerialConfig aerialConfig);

    void reportAttribution(@NotNull String json);

    /**
     * Overload of the JSON form that takes attribution data as a string map instead.
     */
    void reportAttribution(@NotNull Map<String, String> map);

    void setH5LogReporter(@Nullable2 Function1<? super Map<String, String>, Unit> reporter);

    /**
     * The callback receives an MDKTrackerEvent with a string map, and its result is ignored.
     */
    void trackAttribution(@Nullable2 Function2<? super MDKTrackerEvent, ? super Map<String, String>, Unit> callback);

    void updateProviderValue(@NotNull String key, @NotNull String value);

    void updateProviderValueInWhiteList(@NotNull String key, @NotNull String value);
}
