/*
 * Declares a factory that returns non-null activity and app lifecycle objects.
 */
package com.torvinor.forMDKOS.lifecycle.abstraction;

import org.jetbrains.annotations.NotNull;

public interface ILifecycleFactory {
    @NotNull
    IActivityLifecycle createActivityLifecycle();

    @NotNull
    IAppLifecycle createAppLifecycle();
}
