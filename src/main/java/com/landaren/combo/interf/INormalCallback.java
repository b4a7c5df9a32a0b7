/*
 * Reports either a string result on success, or a code and exception on failure.
 */
package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

public interface INormalCallback {

    void onSuccess(@NotNull String retData);

    void onFailed(int retCode, @NotNull Exception e);
}
