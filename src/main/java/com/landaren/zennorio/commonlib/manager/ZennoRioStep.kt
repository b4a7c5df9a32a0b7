/*
 * Names steps of a game session (view creation, start, errors, reconnect, bitrate, messages, node
 * lookup, pause, resume, exit), each paired with a lowercase string matching its constant name.
 */
package com.landaren.zennorio.commonlib.manager

enum class ZennoRioStep(val step: String) {
    GAME_VIEW_CREATE("game_view_create"),
    START_GAME("start_game"),
    START_GAME_SUCCESS("start_game_success"),
    GAME_ERROR("game_error"),
    RECONNECT_SUCCESS("reconnect_success"),
    SET_BITRATE("set_bitrate"),
    SEND_MSG_TO_GAME("send_msg_to_game"),
    GAME_SEND_MSG_TO_APP("game_send_msg_to_app"),
    GET_NODE_SUCCESS("get_node_success"),
    EXIT_GAME("exit_game"),
    PAUSE_GAME("pause_game"),
    RESUME_GAME("resume_game"),
    GET_NODE_ERROR("get_node_error"),
    CHOICE_BITRATE("choice_bitrate"),
    /**
     * These two RECORD_CODE steps differ only in background versus foreground wording.
     */
    RECORD_CODE_WAIT_TO_DISPATCH_WHEN_BACKGROUND("record_code_wait_to_dispatch_when_background"),
    RECORD_CODE_GO_TO_DISPATCH_WHEN_FOREGROUND("record_code_go_to_dispatch_when_foreground"),
    DISPATCH_GAME_WITH_CLOUD_PASS_BY_CODE("dispatch_game_with_cloud_pass_by_code"),
}
