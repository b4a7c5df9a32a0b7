/*
 * Callbacks for the stages of an Activity's life, each given the Activity concerned; the created
 * and save-state callbacks also receive a Bundle that may be null.
 */
package app.ui;

import annotations.Nullable2;

import android.app.Activity;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface ActivityLifecycleListener {
    void onActivityPreCreated(@NotNull Activity activity);

    void onActivityCreated(@NotNull Activity activity, @Nullable2 Bundle savedInstanceState);

    void onActivityStarted(@NotNull Activity activity);

    void onActivityResumed(@NotNull Activity activity);

    void onActivitySaveInstanceState(@NotNull Activity activity, @Nullable2 Bundle outState);

    void onActivityPaused(@NotNull Activity activity);

    void onActivityStopped(@NotNull Activity activity);
}
