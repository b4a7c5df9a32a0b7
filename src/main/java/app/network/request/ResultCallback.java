/*
 * Reports an outcome: onFail gets a message and an optional exception, onSuccess gets a result
 * string.
 */
package app.network.request;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback {

   void onFail(@NotNull String message, @Nullable2 Exception exception);

   void onSuccess(@NotNull String result);
}
