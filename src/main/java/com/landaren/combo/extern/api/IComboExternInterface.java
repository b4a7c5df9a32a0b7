package com.landaren.combo.extern.api;

import android.app.Application;

import org.jetbrains.annotations.NotNull;

/**
 * Repeats the init, language, environment and game lifecycle methods of IComboModuleInterfaceRoot
 * and IGameLifecycle without extending them, so the signatures must be kept in step by hand.
 */
public interface IComboExternInterface {

    /**
     * other language implement this interface.
     * <p/>
     * use iComboExternContext to get env config and call back
     *
     * @param application application
     * @param iComboExternContext extern context
     */
    void init(@NotNull Application application, @NotNull IComboExternContext iComboExternContext);

    /**
     * set language when module init.
     */
    void setLanguage(@NotNull String language);

    /**
     * set environment when module init.
     */
    void setEnvironment(int environment);

    /**
     * on game init start
     */
    void onGameInitStart();

    /**
     * on game init success
     */
    void onGameInitSuccess();

    /**
     * on Reconnect by internet
     */
    public void onGameReconnection();

    /**
     * on game enter
     *
     * @param gameBiz game biz
     * @param uid     game uid
     */
    void onGameEnter(@NotNull String gameBiz, @NotNull String uid);

    /**
     * on game exit
     */
    void onGameExit();
}
