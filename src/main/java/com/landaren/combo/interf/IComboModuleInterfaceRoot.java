package com.landaren.combo.interf;

import android.app.Application;

import org.jetbrains.annotations.NotNull;

/**
 * Base of every module interface here; environment is an int, unlike the String taken by
 * IInitDispatchModule.setEnvironmentForInit.
 */
public interface IComboModuleInterfaceRoot {
    /**
     * init module
     *
     * @param context application
     */
    void init(@NotNull Application context);

    /**
     * set language when module init.
     */
    void setLanguage(@NotNull String language);

    /**
     * set environment when module init.
     */
    void setEnvironment(int environment);
}
