package app.payment.ui

import app.R

/**
 * Resource ids of the pay panel.
 */
object ResourceIds {
    object ColorIds {
        @JvmField val function_error = R.color.function_error
        @JvmField val text_brand_3 = R.color.text_brand_3
        @JvmField val text_pop_queue_number_default = R.color.text_pop_queue_number_default
        @JvmField val text_pop_queue_number_highlight = R.color.text_pop_queue_number_highlight
        @JvmField val text_purchase2_general_agreement = R.color.text_purchase2_general_agreement
        @JvmField val text_purchase2_goods_price_current = R.color.text_purchase2_goods_price_current
        @JvmField val text_purchase2_label_present_crystal_double = R.color.text_purchase2_label_present_crystal_double
        @JvmField val text_purchase2_label_present_crystal_general = R.color.text_purchase2_label_present_crystal_general
        @JvmField val transparent = R.color.transparent
        @JvmField val white_alpha_100 = R.color.white_alpha_100
        @JvmField val white_alpha_60 = R.color.white_alpha_60
    }

    object DrawableIds {
        @JvmField val bg_purchase_label_present_crystal_double = R.drawable.bg_purchase_label_present_crystal_double
        @JvmField val bg_purchase_label_present_crystal_general = R.drawable.bg_purchase_label_present_crystal_general
        @JvmField val bg_purchase_three_mid_game_bp = R.drawable.bg_purchase_three_mid_game_bp
        @JvmField val bg_purchase_three_mid_game_crystal = R.drawable.bg_purchase_three_mid_game_crystal
        @JvmField val icon_general_trialpass = R.drawable.icon_general_trialpass
        @JvmField val icon_purchase_game_big_bp = R.drawable.icon_purchase_game_big_bp
        @JvmField val icon_purchase_game_crystal_01 = R.drawable.icon_purchase_game_crystal_01
        @JvmField val icon_purchase_game_crystal_02 = R.drawable.icon_purchase_game_crystal_02
        @JvmField val icon_purchase_game_crystal_03 = R.drawable.icon_purchase_game_crystal_03
        @JvmField val icon_purchase_game_crystal_04 = R.drawable.icon_purchase_game_crystal_04
        @JvmField val icon_purchase_game_crystal_05 = R.drawable.icon_purchase_game_crystal_05
        @JvmField val icon_purchase_game_crystal_06 = R.drawable.icon_purchase_game_crystal_06
        @JvmField val icon_purchase_game_upgrade_bp = R.drawable.icon_purchase_game_upgrade_bp
        @JvmField val icon_purchase_label_present_crystal = R.drawable.icon_purchase_label_present_crystal
        @JvmField val icon_purchase_label_present_crystal_double = R.drawable.icon_purchase_label_present_crystal_double
        @JvmField val icon_purchase_sum_cloudpass = R.drawable.icon_purchase_sum_cloudpass
        @JvmField val img_pay_fail = R.drawable.img_pay_fail
        @JvmField val img_pay_success = R.drawable.img_pay_success
        @JvmField val img_placeholder_purchase_bg = R.drawable.img_placeholder_purchase_bg
        @JvmField val label_purchase_events_present_cloudpass = R.drawable.label_purchase_events_present_cloudpass
        @JvmField val label_purchase_events_present_cloudpass_7days = R.drawable.label_purchase_events_present_cloudpass_7days
    }

    object ViewIds {
        @JvmField val clMiCloudCoin = R.id.clMiCloudCoin
        @JvmField val clPlayCard = R.id.clPlayCard
    }
}
