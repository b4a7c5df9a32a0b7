/*
 * Contract for settings applied at init: volume, language, environment and device id, each passed
 * as a nullable string, plus one call that sets the environment and game biz together. InvokeName
 * holds the matching operation strings.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;

public interface IInitDispatchModule extends IComboModuleInterfaceRoot {

    /**
     * The static modifier is already implied for a class nested in an interface.
     */
    public final static class InvokeName {
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();
        @NotNull
        public static final String SET_VOLUME = "set_volume";
        @NotNull
        public static final String SET_LANGUAGE = "set_language";
        /**
         * setEnvironmentForInit takes the environment as a string, while
         * setEnvironmentAndGameBizForInit and the root setEnvironment take an int.
         */
        @NotNull
        public static final String SET_ENV = "set_env";
        @NotNull
        public static final String SET_DEVICE_ID = "set_device_id";

        @NotNull
        public static final String SET_ENV_AND_GAMEBIZ = "set_env_and_gamebiz";

        private InvokeName() {
        }
    }

    /**
     * set volume
     */
    void setVolume(@Nullable2 String volume);

    /**
     * set language
     */
    void setLanguageForInit(@Nullable2 String language);

    /**
     * set environment
     */
    void setEnvironmentForInit(@Nullable2 String environment);

    /**
     * set deviceId
     */
    void setDeviceId(@Nullable2 String deviceId);


    /**
     * set Environment and GameBiz
     *
     * @param env     environment
     * @param gameBiz game biz
     */
    void setEnvironmentAndGameBizForInit(int env, @NotNull String gameBiz);
}
