/*
 * Receives an AccessToken on success, an Exception on error, or a bare failure.
 */
package app.exception;

import com.facebook.AccessToken;

import org.jetbrains.annotations.NotNull;

public interface AccessTokenCallback{

    void onSuccess(@NotNull AccessToken token);

    void onError(@NotNull Exception error);

    void onFailure();
}
