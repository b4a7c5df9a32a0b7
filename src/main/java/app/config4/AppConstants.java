/*
 * Gathers the app's numeric result codes and string keys as interface constants, and repeats every
 * one of them with the same value in the nested Defaults class. Defaults also provides
 * getPublicKey, which returns an embedded key string unless a RuntimeDirector placed in the static
 * m__m field reports a redirect, in which case that director's dispatch result is returned
 * instead. Callers can reach the same values through the interface, through Defaults' static
 * fields, or through the shared instance held in the defaults field.
 */
package app.config4;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;


import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public interface AppConstants {
    /**
     * Failure codes are negative and success is 1, so a caller can separate the two by sign;
     * STATUS_400 is the one positive value that is not a success.
     */
    int ERROR_CODE_100 = -100;
    int ERROR_CODE_110 = -110;
    int ERROR_CODE_200 = -200;
    int ERROR_CODE_300 = -300;
    int ERROR_CODE_301 = -301;
    int ERROR_CODE_310 = -310;
    int STATUS_400 = 400;
    int ERROR_CODE_421 = -421;
    int ERROR_CODE_107 = -107;
    int ERROR_CODE_102 = -102;
    int ERROR_CODE_100002 = -100002;
    int ERROR_CODE_100004 = -100004;
    int ERROR_CODE_110008 = -110008;
    int ERROR_CODE_201 = -201;
    int ERROR_CODE_202 = -202;
    int ERROR_CODE_205 = -205;
    int ERROR_CODE_217 = -217;
    int ERROR_CODE_216 = -216;
    int ERROR_CODE_228 = -228;
    int ERROR_CODE_303 = -303;
    int ERROR_CODE_110003 = -110003;
    int ERROR_CODE_110009 = -110009;
    int ERROR_CODE_110010 = -110010;
    int ERROR_CODE_110011 = -110011;
    /**
     * The only positive code besides STATUS_400, and the one value that marks success.
     */
    int SUCCESS_CODE = 1;

    /**
     * Key strings; each must keep the exact text of its twin in Defaults, because the two sets are
     * separate literals and nothing ties them together.
     */
    @NotNull
    String KEY_RECENT_DOWNLOADED_MD5_KV = "key_md5_kv_recentest_downloaded_new_style";
    @NotNull
    String KEY_MD5_TO_RESOLUTION = "key_kv_md5_to_resolution_new_style";
    @NotNull
    String KEY_MD5_TO_BLUR_MD5 = "key_kv_md5_to_blur_md5_new_style";
    @NotNull
    String KEY_MD5_KV_IN_USE = "key_md5_kv_in_use_new_style";
    @NotNull
    String KEY_MD5_BLUR_KV_IN_USE = "key_md5_blur_kv_in_use_new_style";
    @NotNull
    String KEY_ANNOUNCEMENT_ID_SET = "key_set_of_announcement_id_json";
    @NotNull
    String KEY_AUTO_SELECT_RECOMMEND_CHECKED = "key_auto_select_recommend_checked";
    @NotNull
    String KEY_ENQUEUE_VIBRATE_SETTINGS = "key_enqueue_vibrate_settings";
    /**
     * Unlike its neighbours, this value is the upper-case constant name itself, so it cannot be
     * rebuilt by lower-casing the name.
     */
    @NotNull
    String KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE = "KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE";
    @NotNull
    String KEY_MI_COIN_ENQUEUE_SPEEDUP_SETTINGS = "key_mi_coin_enqueue_speedup_settings";
    @NotNull
    String KEY_PREVIOUS_AREA_GAME_ID = "key_previous_area_game_id";
    @NotNull
    String LAST_USERNAME = "last_username";
    @NotNull
    String APP_UPDATE_REPORT_VERSION_DATA_KEY = "app_update_report_version_data_key";
    @NotNull
    String APP_UPDATE_STRATEGY_ID = "app_update_strategy_id";
    @NotNull
    String LAST_COOKIE_TOKEN_TIME_KEY = "last_get_cookie_token_time_key";
    @NotNull
    String FIRST_RUN_DIALOG_AGREED_KEY = "comm_app_first_run_dia_agree_new";
    @NotNull
    String LAST_PRIVACY_URL_KEY = "key_last_privacy_url";
    @NotNull
    String LAST_USER_AGREE_URL_KEY = "key_last_user_agree_url";
    @NotNull
    String WOLF_LOG_OPEN_KEY = "is_wolf_log_open_key";
    @NotNull
    String LOG_OPEN_KEY = "is_log_open_key";
    @NotNull
    String NOTIFICATION_TIPS_CLOSED_KEY = "is_notification_tips_close";

    /**
     * Interface fields are implicitly static and final, so this is one shared Defaults object that
     * every implementor and caller sees as AppConstants.defaults.
     */
    @NotNull
    Defaults defaults = Defaults.INSTANCE;

    /**
     * A class nested in an interface is implicitly public and static, so it needs no AppConstants
     * instance. It mirrors every interface constant and adds the redirect hook and getPublicKey.
     */
    final class Defaults {
        public static final int ERROR_CODE_100 = -100;
        public static final int ERROR_CODE_110 = -110;
        /**
         * Mutable and null unless something assigns it; while it is null, getPublicKey always
         * returns the embedded string.
         */
        public static RuntimeDirector m__m;
        public static final int ERROR_CODE_200 = -200;
        public static final int ERROR_CODE_300 = -300;
        public static final int ERROR_CODE_301 = -301;
        public static final int ERROR_CODE_310 = -310;
        public static final int STATUS_400 = 400;
        public static final int ERROR_CODE_421 = -421;
        public static final int ERROR_CODE_107 = -107;
        public static final int ERROR_CODE_102 = -102;
        public static final int ERROR_CODE_100002 = -100002;
        public static final int ERROR_CODE_100004 = -100004;
        public static final int ERROR_CODE_110008 = -110008;
        public static final int ERROR_CODE_201 = -201;
        public static final int ERROR_CODE_202 = -202;
        public static final int ERROR_CODE_205 = -205;
        public static final int ERROR_CODE_217 = -217;
        public static final int ERROR_CODE_216 = -216;
        public static final int ERROR_CODE_228 = -228;
        public static final int ERROR_CODE_303 = -303;
        public static final int ERROR_CODE_110003 = -110003;
        public static final int ERROR_CODE_110009 = -110009;
        public static final int ERROR_CODE_110010 = -110010;
        public static final int ERROR_CODE_110011 = -110011;
        public static final int SUCCESS_CODE = 1;

        @NotNull
        public static final String KEY_RECENT_DOWNLOADED_MD5_KV = "key_md5_kv_recentest_downloaded_new_style";
        @NotNull
        public static final String KEY_MD5_TO_RESOLUTION = "key_kv_md5_to_resolution_new_style";
        @NotNull
        public static final String KEY_MD5_TO_BLUR_MD5 = "key_kv_md5_to_blur_md5_new_style";
        @NotNull
        public static final String KEY_MD5_KV_IN_USE = "key_md5_kv_in_use_new_style";
        @NotNull
        public static final String KEY_MD5_BLUR_KV_IN_USE = "key_md5_blur_kv_in_use_new_style";
        @NotNull
        public static final String KEY_ANNOUNCEMENT_ID_SET = "key_set_of_announcement_id_json";
        @NotNull
        public static final String KEY_AUTO_SELECT_RECOMMEND_CHECKED = "key_auto_select_recommend_checked";
        @NotNull
        public static final String KEY_ENQUEUE_VIBRATE_SETTINGS = "key_enqueue_vibrate_settings";
        @NotNull
        public static final String KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE = "KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE";
        @NotNull
        public static final String KEY_MI_COIN_ENQUEUE_SPEEDUP_SETTINGS = "key_mi_coin_enqueue_speedup_settings";
        @NotNull
        public static final String KEY_PREVIOUS_AREA_GAME_ID = "key_previous_area_game_id";
        @NotNull
        public static final String LAST_USERNAME = "last_username";
        @NotNull
        public static final String APP_UPDATE_REPORT_VERSION_DATA_KEY = "app_update_report_version_data_key";
        @NotNull
        public static final String APP_UPDATE_STRATEGY_ID = "app_update_strategy_id";
        @NotNull
        public static final String LAST_COOKIE_TOKEN_TIME_KEY = "last_get_cookie_token_time_key";
        @NotNull
        public static final String FIRST_RUN_DIALOG_AGREED_KEY = "comm_app_first_run_dia_agree_new";
        @NotNull
        public static final String LAST_PRIVACY_URL_KEY = "key_last_privacy_url";
        @NotNull
        public static final String LAST_USER_AGREE_URL_KEY = "key_last_user_agree_url";
        @NotNull
        public static final String WOLF_LOG_OPEN_KEY = "is_wolf_log_open_key";
        @NotNull
        public static final String LOG_OPEN_KEY = "is_log_open_key";
        @NotNull
        public static final String NOTIFICATION_TIPS_CLOSED_KEY = "is_notification_tips_close";

        /**
         * The single instance, which the interface's defaults field also points to.
         */
        public static final Defaults INSTANCE = new Defaults();

        /**
         * Gets its result from one of two paths: the dispatched value when the director accepts
         * redirect index 0 for this identifier, otherwise the literal below.
         */
        @NotNull
        public final String getPublicKey() {
            // A hotfix patch, when installed, replaces this method's result.
            RuntimeDirector m__m = AppConstants.Defaults.m__m;
            // The null check comes first so that nothing is called on an absent director; both
            // conditions must hold before dispatch replaces the literal.
            if (m__m != null && m__m.isRedirect("-7117fe66", 0)) {
                // The dispatch result is cast to String, so a director returning any other type
                // makes this call throw ClassCastException.
                return (String) m__m.invocationDispatch("-7117fe66", 0, this, EmptyArgs.EMPTY);
            } else {
                // The embedded value keeps its line-break characters at fixed places, and callers
                // receive it with those breaks intact.
                return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n";
            }
        }
    }
}
