/*
 * Defines what an extern implementation receives: its own and other modules' JSON config, a
 * factory for callbacks built from a return code and message, the Unity flag and the channel id.
 * DefaultImpls gives getSelfConfig a static fallback that returns null unless a RuntimeDirector is
 * installed and redirects index 0.
 */
package com.landaren.combo.extern.api;

import annotations.Nullable2;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface IComboExternContext {

    /**
     * self env config
     */
    @Nullable2
    JSONObject getSelfConfig();

    /**
     * get call env config
     */
    @NotNull
    JSONObject getModuleConfig(@NotNull String moduleName);

    /**
     * new call back
     */
    @NotNull
    IComboExternCallBack newCallBack(int ret, @NotNull String msg);

    /** is unity env */
    boolean isUnityEnv();

    /**
     * comboChannelId
     */
    int getComboChannelId();

    final class DefaultImpls {
        public static RuntimeDirector m__m;

        @Nullable2
        public static JSONObject getSelfConfig(@NotNull IComboExternContext context) {
            // Copied to a local so that the null check and the dispatch both use the same
            // instance.
            RuntimeDirector m__m = DefaultImpls.m__m;
            if (m__m != null) {
                if (m__m.isRedirect(0)) {
                    return (JSONObject) m__m.invocationDispatch(0, null, new Object[]{context});
                }
            }
            return null;
        }

    }
}
