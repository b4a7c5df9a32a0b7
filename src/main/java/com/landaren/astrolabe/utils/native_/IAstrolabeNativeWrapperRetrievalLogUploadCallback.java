/*
 * Adds onAttachmentPathMapping to the log-upload callback. It gets a path and a from/to timestamp
 * range and must return a non-null path.
 */
package com.landaren.astrolabe.utils.native_;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IAstrolabeNativeWrapperRetrievalLogUploadCallback extends IAstrolabeNativeWrapperLogUploadCallback {
    @NotNull
    String onAttachmentPathMapping(@NotNull String path, long fromTimeStamp, long toTimeStamp);
}
