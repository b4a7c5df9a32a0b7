/*
 * Declares voice chat controls for quitting, pausing and resuming, plus two string tables.
 * InvokeName lists operation names for init and teardown, rooms, microphone and speaker state and
 * volume, audio stream levels, range-based receiving, position, block lists, teams, Bluetooth mic,
 * room quality and clearing range settings. VoiceFunctionParams lists parameter keys such as user,
 * room, auth, stream level, position, range, logging, team and room quality. Both are constant
 * holders with private constructors, so INSTANCE is the only object of each.
 */
package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

public interface IVoxModuleInternal extends IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * These three take no arguments and return nothing.
     */
    void quitGame();

    void pause();

    void resume();

    /**
     * Values drop the VOX_ prefix of the constant names, so VOX_INIT is just "init". Compare
     * against the value, not the constant's name.
     */
    final class InvokeName {
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        @NotNull
        public static final String VOX_INIT = "init";

        @NotNull
        public static final String VOX_UNINIT = "uninit";

        @NotNull
        public static final String VOX_ENTER_ROOM = "enter_room";

        @NotNull
        public static final String VOX_EXIT_ROOM = "exit_room";

        @NotNull
        public static final String VOX_ENABLE_MIC = "enable_mic";

        @NotNull
        public static final String VOX_GET_MIC_STATUS = "get_mic_status";

        @NotNull
        public static final String VOX_GET_MIC_VOLUME = "get_mic_volume";

        @NotNull
        public static final String VOX_SET_MIC_VOLUME = "set_mic_volume";

        @NotNull
        public static final String VOX_GET_MIC_COUNT = "get_mic_count";

        @NotNull
        public static final String VOX_ENABLE_SPEAKER = "enable_speaker";

        @NotNull
        public static final String VOX_GET_SPEAKER_STATUS = "get_speaker_status";

        @NotNull
        public static final String VOX_GET_SPEAKER_VOLUME = "get_speaker_volume";

        @NotNull
        public static final String VOX_SET_SPEAKER_VOLUME = "set_speaker_volume";

        @NotNull
        public static final String VOX_PAUSE_AUDIO_STREAM = "pause_audio_stream";

        @NotNull
        public static final String VOX_RESUME_AUDIO_STREAM = "resume_audio_stream";

        @NotNull
        public static final String VOX_GET_SEND_AUDIO_STREAM_LEVEL = "get_send_audio_stream_level";

        @NotNull
        public static final String VOX_GET_RECV_AUDIO_STREAM_LEVEL = "get_recv_audio_stream_level";

        @NotNull
        public static final String VOX_ENABLE_RANGE_RECV = "enable_range_recv";

        @NotNull
        public static final String VOX_SET_SELF_RECV_RANGE = "set_self_recv_range";

        @NotNull
        public static final String VOX_UPDATE_SELF_POSITION = "update_self_position";

        @NotNull
        public static final String VOX_ADD_USER_TO_BLOCK_LIST = "add_user_to_block_list";

        @NotNull
        public static final String VOX_REMOVE_USER_FROM_BLOCK_LIST = "remove_user_from_block_list";

        @NotNull
        public static final String VOX_SET_TEAM_MODE = "set_team_mode";

        @NotNull
        public static final String VOX_SET_TEAM_ID = "set_team_id";

        @NotNull
        public static final String VOX_ENABLE_BLUETOOTH_MIC = "enable_bluetooth_mic";

        @NotNull
        public static final String VOX_SET_ROOM_AUDIO_QUALITY = "set_room_audio_quality";

        /**
         * This constant has no VOX_ prefix, but its value is still snake_case.
         */
        @NotNull
        public static final String CLEAR_RANGE_AUDIO_SETTINGS = "clear_range_audio_settings";

        private InvokeName() {
        }
    }

    /**
     * Keys are mostly snake_case, with the exceptions noted below, so callers must match each
     * spelling exactly.
     */
    final class VoiceFunctionParams {
        @NotNull
        public static final VoiceFunctionParams INSTANCE = new VoiceFunctionParams();

        @NotNull
        public static final String UID = "uid";

        @NotNull
        public static final String ROOM_ID = "room_id";

        @NotNull
        public static final String AUTH_KEY_VER = "auth_key_ver";

        @NotNull
        public static final String AUTH_KEY = "auth_key";

        @NotNull
        public static final String STREAM_LEVEL = "stream_level";

        /**
         * Differs from STREAM_LEVEL only by its _list suffix.
         */
        @NotNull
        public static final String STREAM_LEVEL_LIST = "stream_level_list";

        /**
         * POS_X, POS_Y and POS_Z use the bare axis letters x, y and z as keys.
         */
        @NotNull
        public static final String POS_X = "x";

        @NotNull
        public static final String POS_Y = "y";

        @NotNull
        public static final String POS_Z = "z";

        @NotNull
        public static final String RECV_RANGE = "recv_range";

        @NotNull
        public static final String LOG_LEVEL = "log_level";

        @NotNull
        public static final String LOG_PATH = "log_path";

        /**
         * TEAM_MODEL and TEAM_ID are camelCase ("teamModel", "teamId"), unlike the snake_case keys
         * around them.
         */
        @NotNull
        public static final String TEAM_MODEL = "teamModel";

        @NotNull
        public static final String TEAM_ID = "teamId";

        /**
         * ROOM_QUALITY_LEVEL returns to snake_case. Only the two team keys break the pattern.
         */
        @NotNull
        public static final String ROOM_QUALITY_LEVEL = "room_quality_level";

        private VoiceFunctionParams() {
        }
    }
}
