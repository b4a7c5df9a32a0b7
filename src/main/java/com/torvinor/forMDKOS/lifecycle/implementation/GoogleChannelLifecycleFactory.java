/*
 * Supplies this channel's lifecycle objects. Each call builds a new GoogleChannelActivityLifecycle
 * or GoogleChannelAppLifecycle. Before that, both methods check the static RuntimeDirector field,
 * and when it reports a redirect they return whatever invocationDispatch produces.
 */
package com.torvinor.forMDKOS.lifecycle.implementation;


import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle;
import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle;
import com.torvinor.forMDKOS.lifecycle.abstraction.ILifecycleFactory;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class GoogleChannelLifecycleFactory implements ILifecycleFactory {
    /**
     * Each method reads this field once into a local, so the null check and the dispatch see the
     * same reference. createActivityLifecycle uses index 0 and createAppLifecycle uses index 1.
     */
    public static RuntimeDirector m__m;

    @Override
    @NotNull
    public IActivityLifecycle createActivityLifecycle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (IActivityLifecycle) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return new GoogleChannelActivityLifecycle();
    }

    @Override
    @NotNull
    public IAppLifecycle createAppLifecycle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (IAppLifecycle) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return new GoogleChannelAppLifecycle();
    }
}
