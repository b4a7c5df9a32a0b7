/*
 * Reports a launch outcome: cancelled, failed with a BaseException, or succeeded with a RESULT.
 */
package app.exception;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback<RESULT> {
    void onCancel();

    void onError(@NotNull BaseException error);

    void onSuccess(RESULT result);
}
