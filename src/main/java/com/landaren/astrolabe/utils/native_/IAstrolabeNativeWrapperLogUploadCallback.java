/*
 * Receives log-upload events: a start notice, plus success results for the main upload and for
 * attachments. @Keep preserves it through shrinking.
 */
package com.landaren.astrolabe.utils.native_;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IAstrolabeNativeWrapperLogUploadCallback {
    void onUploadStart();

    void onUploaded(boolean success, @NotNull String main);

    void onAttachmentUploaded(boolean success, @NotNull String fileStr, @NotNull String main);
}
