/*
 * Generic reporter contract: init receives an Android Context, and recordEvent takes events of
 * type T.
 */
package com.landaren.combo.traceapi;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface IComboReportInterface<T> {
    void init(@NotNull Context context);

    void recordEvent(T t);
}
