/*
 * Collects string keys naming web-view operations, page callbacks, JavaScript bridge calls and
 * exceptions, with a single INSTANCE behind a private constructor and no behaviour of its own.
 * Every value begins with webview_, and no two constants share a value, so each key identifies one
 * event. The next part follows the group: webview_invoke_ for INTERNAL_ and INVOKE_ names,
 * webview_client_callback_ for CALLBACK_, webview_js_ for bridge and JS_CALL names, and
 * webview_exception_ for exceptions. Field names and values do not always match, so trace a key by
 * its value.
 */
package com.torvinor.support.basewebview.h5log;

import org.jetbrains.annotations.NotNull;

public final class WebH5ConstFunction {

    @NotNull
    public static final WebH5ConstFunction INSTANCE = new WebH5ConstFunction();

    @NotNull
    public static final String INTERNAL_CALL_ACCESS_MEMORY = "webview_invoke_access_for_memory";

    @NotNull
    public static final String INTERNAL_CALL_SHOW = "webview_invoke_show_due_to_life_cycle";

    @NotNull
    public static final String INTERNAL_CALL_HIDE = "webview_invoke_hide_due_to_life_cycle";

    @NotNull
    public static final String INTERNAL_PARSE_WIN_DIRECTION = "webview_invoke_parse_win_direction";

    /**
     * The field reads UEL while the value reads url, so match on the value.
     */
    @NotNull
    public static final String INTERNAL_GET_UEL_QUERY_ERROR = "webview_invoke_get_url_query_error";

    @NotNull
    public static final String INTERNAL_SET_FRAME_CALCULATE_WIDTH_HEIGHT = "webview_invoke_set_frame_calculate_width_height";

    @NotNull
    public static final String INVOKE_INIT = "webview_invoke_init";

    @NotNull
    public static final String INVOKE_LOAD = "webview_invoke_load";

    @NotNull
    public static final String INVOKE_SHOW = "webview_invoke_show";

    @NotNull
    public static final String INVOKE_HIDE = "webview_invoke_hide";

    /**
     * INVOKE_SET_FRAME maps to a zoom-frame key, and the next constant extends that same key with
     * a suport_dpi suffix.
     */
    @NotNull
    public static final String INVOKE_SET_FRAME = "webview_invoke_set_zoom_frame";

    @NotNull
    public static final String INVOKE_SET_FRAME_SUPORT_DPI = "webview_invoke_set_zoom_frame_suport_dpi";

    @NotNull
    public static final String INVOKE_PRELOAD = "webview_invoke_preload";

    @NotNull
    public static final String INVOKE_SET_BOUNCES_ENABLED = "webview_invoke_set_bounces_enabled";

    @NotNull
    public static final String INVOKE_SET_BACK_BUTTON_ENABLED = "webview_invoke_set_back_button_enabled";

    @NotNull
    public static final String INVOKE_CLOSE = "webview_invoke_close";

    @NotNull
    public static final String INVOKE_REMOVE = "webview_invoke_remove";

    /**
     * The user-agent keys are all distinct: set_global_user_agent_append and
     * append_global_user_agent are different strings, as are the global and per-view get, set and
     * append forms.
     */
    @NotNull
    public static final String INVOKE_GET_GLOBAL_USER_AGENT = "webview_invoke_get_global_user_agent";

    @NotNull
    public static final String INVOKE_SET_GLOBAL_USER_AGENT = "webview_invoke_set_global_user_agent";

    @NotNull
    public static final String INVOKE_SET_GLOBAL_USER_AGENT_APPEND = "webview_invoke_set_global_user_agent_append";

    @NotNull
    public static final String INVOKE_GET_USER_AGENT = "webview_invoke_get_user_agent";

    @NotNull
    public static final String INVOKE_SET_USER_AGENT = "webview_invoke_set_user_agent";

    @NotNull
    public static final String INVOKE_APPEND_GLOBAL_USER_AGENT = "webview_invoke_append_global_user_agent";

    @NotNull
    public static final String INVOKE_APPEND_USER_AGENT = "webview_invoke_append_user_agent";

    @NotNull
    public static final String INVOKE_CAN_USE_INNER_WEBVIEW = "webview_invoke_can_use_inner_webview";

    /**
     * INVOKE_SET_ZOOM_ENABLE and INVOKE_SET_ZOOM_ENABLED differ only by a trailing d, and their
     * values differ the same way, so they are two separate keys.
     */
    @NotNull
    public static final String INVOKE_SET_ZOOM_ENABLE = "webview_invoke_set_zoom_enable";

    @NotNull
    public static final String INVOKE_SET_ZOOM_ENABLED = "webview_invoke_set_zoom_enabled";

    /**
     * The value leaves out set and reads uniwebview_listener.
     */
    @NotNull
    public static final String INVOKE_SET_UNIWEBVIEW_LISTENER = "webview_invoke_uniwebview_listener";

    /**
     * Unlike the other bridge keys, this value begins with webview_combo_ rather than webview_js_.
     */
    @NotNull
    public static final String ACTIVITY_BRIDGE_COMBO_SEND_TO_JS = "webview_combo_send_to_js";

    @NotNull
    public static final String INVOKE_HIDE_NAVIGATION_BAR = "webview_invoke_hide_navigation_bar";

    /**
     * CALLBACK_ keys name web-view client events: page start and finish, received errors split
     * into general, HTTP and SSL, loss of the render process, and URL-override checks.
     */
    @NotNull
    public static final String CALLBACK_PAGE_STARTED = "webview_client_callback_page_started";

    @NotNull
    public static final String CALLBACK_PAGE_FINISHED = "webview_client_callback_page_finished";

    @NotNull
    public static final String CALLBACK_PAGE_RECEIVER_ERROR = "webview_client_callback_received_error";

    @NotNull
    public static final String CALLBACK_PAGE_RECEIVER_HTTP_ERROR = "webview_client_callback_received_http_error";

    @NotNull
    public static final String CALLBACK_RECEIVER_SSL_ERROR = "webview_client_callback_received_ssl_error";

    @NotNull
    public static final String CALLBACK_PAGE_RENDER_PROCESS_GONE = "webview_client_callback_render_process_gone";

    @NotNull
    public static final String CALLBACK_PAGE_SHOULD_OVERRIDE_URL_LOADING = "webview_client_callback_should_override_url_loading";

    @NotNull
    public static final String ACTIVITY_BRIDGE_JS_SEND_TO_GAME = "webview_js_send_to_game";

    @NotNull
    public static final String ACTIVITY_BRIDGE_JS_CALL_COMBO_OPEN_PUSH_SETTING = "webview_js_call_combo_open_push_setting";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_MENU_SHARE_CALLBACK = "webview_js_call_combo_menu_share_callback";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_DEVICE_FINGER_CALLBACK = "webview_js_call_combo_device_finger_callback";

    /**
     * The value ends in check_permission, without the word push that the field name carries.
     */
    @NotNull
    public static final String ACTIVITY_BRIDGE_JS_CALL_COMBO_CHECK_PUSH_PERMISSION = "webview_js_call_combo_check_permission";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_GET_HTTP_HEADER_CALLBACK = "webview_js_call_combo_get_http_header_callback";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_GET_SHARE_CHANNEL_CALLBACK = "webview_js_call_combo_get_share_channel_callback";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_POST_MESSAGE = "webview_js_call_combo_post_message";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_GET_VOLUME_CALLBACK = "webview_js_call_combo_get_volume_callback";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_GET_VOICE_VOLUME_CALLBACK = "webview_js_call_combo_get_voice_volume_callback";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_GET_AUDIO_EFFECTS_VOLUME_CALLBACK = "webview_js_call_combo_get_audio_effects_volume_callback";

    @NotNull
    public static final String BRIDGE_JS_CALL_COMBO_GET_BGM_VOLUME_CALLBACK = "webview_js_call_combo_get_bgm_volume_callback";

    /**
     * The two failure keys below reuse this value as their prefix and add open_camera_failed or
     * open_album_failed.
     */
    @NotNull
    public static final String JS_CALL_SHOW_FILE_CHOOSE = "webview_js_call_combo_show_file_choose";

    @NotNull
    public static final String JS_CALL_SHOW_FILE_CHOOSE_OPEN_CAMERA_FAILED = "webview_js_call_combo_show_file_choose_open_camera_failed";

    @NotNull
    public static final String JS_CALL_SHOW_FILE_CHOOSE_OPEN_ALBUM_FAILED = "webview_js_call_combo_show_file_choose_open_album_failed";

    /**
     * The value reads webactivity where the field name reads WEB.
     */
    @NotNull
    public static final String WEBVIEW_EXCEPTION_IN_WEB_REPORT = "webview_exception_in_webactivity_report";

    @NotNull
    public static final String WEBVIEW_EXCEPTION_ON_PARSE_CHOOSE_FILE_URI = "webview_exception_on_parse_choose_file_uri";

    private WebH5ConstFunction() {
    }
}
