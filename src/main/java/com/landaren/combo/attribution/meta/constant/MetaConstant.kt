/*
 * Collects string keys, stage labels and size limits as constants, and checks whether an event
 * name fits both the length cap and the allowed character pattern.
 */
package com.landaren.combo.attribution.meta.constant

object MetaConstant {
    /**
     * The first character must be a letter, digit or underscore, and the rest may also contain
     * spaces and hyphens; "level_up 2" passes, while "-start" and "" fail.
     */
    val EVENT_NAME_REGEX = """^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$""".toRegex()

    const val MAX_CACHED_EVENTS = 50
    const val MAX_EVENT_NAME_LENGTH = 40
    const val META_BOX_CONFIG = "meta_config"
    const val SP_NAME = "meta_sp"
    const val SP_KEY_META_ACTIVE = "meta_active_key"
    const val META_ENABLE = "combo_meta_app_events_enable"
    const val KEY_ENABLED = "enabled"
    const val KEY_DEVICE_BLACKLIST = "device_blacklist"
    const val STAGE_BOX_CONFIG_LOAD_FAILED = "meta_box_config_load_failed"
    const val STAGE_BOX_CONFIG_LOAD_SUCCESS = "meta_box_config_load_success"
    const val STAGE_MODULE_CONFIG_LOAD_FAILED = "meta_module_config_load_failed"
    const val STAGE_MODULE_CONFIG_LOAD_SUCCESS = "meta_module_config_load_success"
    const val STAGE_INIT_SUCCESS = "meta_init_success"
    const val STAGE_INIT_FAILED = "meta_init_failed"
    const val STAGE_ACTIVATE_SUCCESS = "meta_activate_success"
    const val STAGE_ACTIVATE_FAILED = "meta_activate_failed"
    const val STAGE_EVENT_NAME_ILLEGAL = "meta_event_name_illegal"
    const val STAGE_LOG_EVENT_FAILED = "meta_log_event_failed"
    fun isEventNameLegal(eventName: String): Boolean {
        // Length is checked before the regex, so a 41-character name is rejected without matching,
        // and a name of exactly 40 characters is still legal.
        return (eventName.length <= MAX_EVENT_NAME_LENGTH &&
                eventName.matches(EVENT_NAME_REGEX))
    }
}
