/*
 * Callback for an operation that reports float progress, a possibly null BaseResult subtype on
 * success, or a non-null failure message.
 */
package common.base;

import annotations.Nullable2;

import com.landaren.astrolabe.upload.base.network.BaseResult;

import org.jetbrains.annotations.NotNull;

public interface ProgressCallback<N extends BaseResult> {
    void onSuccess(@Nullable2 N entity);

    void onFailure(@NotNull String errorMsg);

    void onProgress(float progress);
}
