/*
 * Describes a launcher that checks and submits CONTENT input, builds an activity result contract,
 * and starts a launch that reports RESULT to a ResultCallback.
 */
package app.exception;

import androidx.activity.result.contract.ActivityResultContract;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;

public interface ActivityResultLauncher<CONTENT, RESULT> {
    @NotNull
    ActivityResultContract<CONTENT, LogoutEvent.AccountType> createContract(@Nullable2 LogoutEvent activity);

    boolean canHandleInput(CONTENT input);

    void submitInput(CONTENT input);

    void launch(@NotNull LogoutEvent activity, @NotNull ResultCallback<RESULT> result);

    void launchWithRequestCode(@NotNull LogoutEvent activity, @NotNull ResultCallback<RESULT> result, int requestCode);
}
