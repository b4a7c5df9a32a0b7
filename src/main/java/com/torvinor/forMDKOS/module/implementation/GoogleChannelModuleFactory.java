/*
 * Builds this channel's modules: common account and config modules, GooglePayModule for payment
 * and GoogleChannelInfoModule for game info. Each call creates a new instance, so a caller that
 * needs one shared module must keep the result itself. Every method first checks the static
 * RuntimeDirector field and returns the dispatched object when isRedirect is true for its index.
 */
package com.torvinor.forMDKOS.module.implementation;


import com.torvinor.forMDKOS.module.abstraction.IAccountModule;
import com.torvinor.forMDKOS.module.abstraction.IConfigModule;
import com.torvinor.forMDKOS.module.abstraction.IInfoModule;
import com.torvinor.forMDKOS.module.abstraction.IModuleFactory;
import com.torvinor.forMDKOS.module.abstraction.IPayModule;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class GoogleChannelModuleFactory implements IModuleFactory {
    /**
     * Dispatch indices follow this class's method order, not the interface's: account 0, pay 1,
     * info 2, config 3.
     */
    public static RuntimeDirector m__m;

    @Override
    @NotNull
    public IAccountModule createAccountModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (IAccountModule) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return new CommonAccountModule();
    }

    @Override
    @NotNull
    public IPayModule createPayModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (IPayModule) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return new GooglePayModule();
    }

    @Override
    @NotNull
    public IInfoModule createInfoModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (IInfoModule) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        // Because the channel subclass is returned, enterGame also triggers an order retry after
        // the common handling.
        return new GoogleChannelInfoModule();
    }

    @Override
    @NotNull
    public IConfigModule createConfigModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (IConfigModule) runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        return new CommonConfigModule();
    }
}
