/*
 * Contract for a rich presence feature that adds its own enter and leave hooks to the root init,
 * language and environment calls. InvokeName holds the two operation names, update and clear.
 * PresenceParams holds the keys a presence's parameters use. Both holders expose only compile-time
 * constants and a private-constructor INSTANCE.
 */
package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

public interface IDiscordModuleInternal extends IComboModuleInterfaceRoot {

    public final class InvokeName {
        @NotNull
        public final static InvokeName INSTANCE = new InvokeName();
        @NotNull
        public final static String UPDATE_RICH_PRESENCE = "update_rich_presence";
        @NotNull
        public final static String CLEAR_RICH_PRESENCE = "clear_rich_presence";

        private InvokeName() {
        }
    }

    /**
     * Keys describe two text lines (details and state), a start timestamp, a large and a small
     * image each with hover text, the current and maximum party size, and a region. GAME_BIZ uses
     * the same "game_biz" string as ParamKeys.Common.GAME_BIZ.
     */
    public final class PresenceParams {

        @NotNull
        public final static PresenceParams INSTANCE = new PresenceParams();
        /**
         * 游戏标识
         */
        @NotNull
        public final static String GAME_BIZ = "game_biz";
        /**
         * 游戏uid
         */
        @NotNull
        public final static String GAME_UID = "game_uid";
        /**
         * 第一行信息
         */
        @NotNull
        public final static String DETAILS = "details";
        /**
         * 开始时间戳
         */
        @NotNull
        public final static String TIMESTAMP_START = "timestamp_start";
        /**
         * 大图片
         */
        @NotNull
        public final static String LARGE_IMAGE = "large_image";
        /**
         * 大图片悬浮文字
         */
        @NotNull
        public final static String LARGE_TEXT = "large_text";
        /**
         * 小图片
         */
        @NotNull
        public final static String SMALL_IMAGE = "small_image";
        /**
         * 小图片悬浮文字
         */
        @NotNull
        public final static String SMALL_TEXT = "small_text";
        /**
         * 第二行信息
         */
        @NotNull
        public final static String STATE = "state";
        /**
         * 当前房间人数
         */
        @NotNull
        public final static String PARTY_SIZE_CURRENT = "party_size_current";
        /**
         * 房间人数上限
         */
        @NotNull
        public final static String PARTY_SIZE_MAX = "party_size_max";
        /**
         * 区域
         */
        @NotNull
        public final static String REGION = "region";

        private PresenceParams() {
        }
    }

    /**
     * Takes the same biz and uid pair as IGameLifecycle.onGameEnter, which this interface does not
     * extend.
     */
    void onEnterGame(@NotNull String gameBiz, @NotNull String uid);

    void onLeaveGame();
}
