/*
 * Picks the BaseOSAccountModule that account code uses: a ChannelProxyModule built from the
 * jar_name extension of the runtime config, or the shared MDKOSModule when that value is absent.
 */
package com.landaren.combo.account.os;


import com.landaren.combo.config.ConfigCenter;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class AccountModuleKt {
    public static RuntimeDirector m__m;

    /**
     * Initialized once when the class loads and never reassigned, so a jar_name that appears in
     * the config afterwards does not change which module is used.
     */
    @NotNull
    public static final BaseOSAccountModule channelModule = instantiateChannelModule();

    // A configured jar name selects the channel proxy, otherwise the default MDK module is used.
    private static final BaseOSAccountModule instantiateChannelModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return (BaseOSAccountModule) runtimeDirector.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        String jarName = ConfigCenter.INSTANCE.runtimeConfig().extensionValue("jar_name");
        if (jarName == null) {
            return MDKOSModule.INSTANCE;
        }
        return new ChannelProxyModule(jarName);
    }
}
