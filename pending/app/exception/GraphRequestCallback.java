/*
 * Callback that receives a GraphRequest, which may be null.
 */
package app.exception;

import annotations.Nullable2;

import com.facebook.GraphRequest;

public interface GraphRequestCallback {
    void onResult(@Nullable2 GraphRequest object);
}
