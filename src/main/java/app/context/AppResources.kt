package app.context

import app.R

/**
 * Resource ids of the home, launch and play screens, grouped by kind.
 */
object AppResources {
    object ColorIds {
        @JvmField val black_alpha_60 = R.color.black_alpha_60
        @JvmField val function_error = R.color.function_error
        @JvmField val function_notice = R.color.function_notice
        @JvmField val function_success = R.color.function_success
        @JvmField val function_warn = R.color.function_warn
        @JvmField val gray_gray04 = R.color.gray_gray04
        @JvmField val text_brand_1 = R.color.text_brand_1
        @JvmField val text_home_notice_present = R.color.text_home_notice_present
        @JvmField val transparent = R.color.transparent
        @JvmField val white_alpha_80 = R.color.white_alpha_80
    }

    object ColorResources {
        @JvmField val control_filter_checked = R.color.control_filter_checked
        @JvmField val control_filter_unchecked = R.color.control_filter_unchecked
        @JvmField val text_brand_1 = R.color.text_brand_1
        @JvmField val text_notice_tag_cloudpass = R.color.text_notice_tag_cloudpass
        @JvmField val text_toast_red = R.color.text_toast_red
    }

    object DrawableResources {
        @JvmField val icon_common_playcard_default = R.drawable.icon_common_playcard_default
        @JvmField val icon_common_playcard_disable = R.drawable.icon_common_playcard_disable
        @JvmField val icon_common_playcard_enable = R.drawable.icon_common_playcard_enable
        @JvmField val icon_general_trialpass = R.drawable.icon_general_trialpass
        @JvmField val icon_home_coin = R.drawable.icon_home_coin
        @JvmField val icon_notice_freetime = R.drawable.icon_notice_freetime
        @JvmField val lable_serve_lasttime = R.drawable.lable_serve_lasttime
        @JvmField val lable_serve_recommend = R.drawable.lable_serve_recommend
    }

    object IconResources {
        @JvmField val banner_cover_all_platform_floatball = R.drawable.banner_cover_all_platform_floatball
        @JvmField val bg_floatball_quality_mobile = R.drawable.bg_floatball_quality_mobile
        @JvmField val bg_floatball_quality_pc = R.drawable.bg_floatball_quality_pc
        @JvmField val icon_badge_warning = R.drawable.icon_badge_warning
        @JvmField val icon_floatball_mobile = R.drawable.icon_floatball_mobile
        @JvmField val icon_floatball_pc = R.drawable.icon_floatball_pc
        @JvmField val icon_general_cloudpass = R.drawable.icon_general_cloudpass
        @JvmField val icon_general_trialpass = R.drawable.icon_general_trialpass
        @JvmField val icon_toast_warn_mobile = R.drawable.icon_toast_warn_mobile
        @JvmField val loading_white = R.drawable.loading_white
        @JvmField val net_wifi_red = R.drawable.net_wifi_red
        @JvmField val placeholder_load_failed = R.drawable.placeholder_load_failed
        @JvmField val placeholder_load_loading = R.drawable.placeholder_load_loading
        @JvmField val selectd_bg_comm_select_bg_round18 = R.drawable.selectd_bg_comm_select_bg_round18
        @JvmField val texture_floatball_setting_quality_mobile = R.drawable.texture_floatball_setting_quality_mobile
        @JvmField val texture_floatball_setting_quality_pc = R.drawable.texture_floatball_setting_quality_pc
        @JvmField val texture_floatball_setting_vibration_off = R.drawable.texture_floatball_setting_vibration_off
        @JvmField val texture_floatball_setting_vibration_strong = R.drawable.texture_floatball_setting_vibration_strong
        @JvmField val texture_floatball_setting_vibration_weak = R.drawable.texture_floatball_setting_vibration_weak
    }

    object PlayerViewIds {
        @JvmField val tvFeedbackRedDot = R.id.tvFeedbackRedDot
        @JvmField val tvSimpleNetStateMode = R.id.tvSimpleNetStateMode
        @JvmField val tvSimpleNetStateModeV2 = R.id.tvSimpleNetStateModeV2
        @JvmField val tv_band = R.id.tv_band
        @JvmField val tv_fps = R.id.tv_fps
        @JvmField val tv_loss = R.id.tv_loss
        @JvmField val tv_ping = R.id.tv_ping
    }

    object ViewIds {
        @JvmField val btnLogin = R.id.btnLogin
        @JvmField val flInstantLaunch = R.id.flInstantLaunch
        @JvmField val tvLoading = R.id.tvLoading
        @JvmField val tvStartGame = R.id.tvStartGame
        @JvmField val vSplashBgLogo = R.id.vSplashBgLogo
    }

    object color {
        @JvmField val gray_gray02 = R.color.gray_gray02
    }
}
