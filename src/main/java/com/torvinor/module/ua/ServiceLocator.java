/*
 * Hands out one shared UARepository. On first use, provideUaRepository builds a
 * DefaultUARepository over UALocalDataSourceImpl.INSTANCE and stores it in the static volatile
 * field; later calls return the stored one. setUaRepository can replace or clear that field.
 * getUaRepository only reads it, so it returns null until one of the other two has run.
 */
package com.torvinor.module.ua;


import annotations.Nullable2;

import com.torvinor.module.ua.data.source.DefaultUARepository;
import com.torvinor.module.ua.data.source.UARepository;
import com.torvinor.module.ua.data.source.local.UALocalDataSourceImpl;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class ServiceLocator {
    public static RuntimeDirector m__m;
    @NotNull
    public static final ServiceLocator INSTANCE = new ServiceLocator();
    @Nullable2
    public static volatile UARepository uaRepository;

    private ServiceLocator() {
    }

    @Nullable2
    public final UARepository getUaRepository() {
        RuntimeDirector m__m = ServiceLocator.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (UARepository) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return uaRepository;
    }

    public final void setUaRepository(@Nullable2 UARepository uaRepository) {
        RuntimeDirector m__m = ServiceLocator.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{uaRepository});
            return;
        }
        ServiceLocator.uaRepository = uaRepository;
    }

    @NotNull
    public final UARepository provideUaRepository() {
        RuntimeDirector m__m = ServiceLocator.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (UARepository) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        UARepository it;
        // Checking and creating under one lock means concurrent callers of this method build only
        // one repository. A null stored through setUaRepository makes the next call here build a
        // fresh one.
        synchronized (this) {
            it = uaRepository;
            if (it == null) {
                it = INSTANCE.createUaRepository();
            }
        }
        return it;
    }

    private final UARepository createUaRepository() {
        RuntimeDirector m__m = ServiceLocator.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (UARepository) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        DefaultUARepository defaultUARepository = new DefaultUARepository(UALocalDataSourceImpl.INSTANCE);
        uaRepository = defaultUARepository;
        return defaultUARepository;
    }
}
