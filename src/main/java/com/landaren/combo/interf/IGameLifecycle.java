package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

/**
 * Only onGameEnter carries data, and both of its strings are annotated non-null.
 */
public interface IGameLifecycle {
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
    void onGameReconnection();

    /**
     * called game enter game
     *
     * @param gameBiz biz
     * @param uid     user
     */
    void onGameEnter(@NotNull String gameBiz, @NotNull String uid);

    /**
     * called game exit game
     */
    void onGameExit();
}
