/*
 * Declares creation of the four module kinds, and each result is annotated non-null.
 */
package com.torvinor.forMDKOS.module.abstraction;

import org.jetbrains.annotations.NotNull;

public interface IModuleFactory {
    @NotNull
    IAccountModule createAccountModule();

    @NotNull
    IConfigModule createConfigModule();

    @NotNull
    IInfoModule createInfoModule();

    @NotNull
    IPayModule createPayModule();
}
