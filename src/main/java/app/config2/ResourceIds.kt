package app.config2

import app.R

/**
 * The app's resource ids, grouped by the screens and kinds that use them.
 */
object ResourceIds {
    object Colors {
        @JvmField val function_error = R.color.function_error
        @JvmField val gray_gray01 = R.color.gray_gray01
        @JvmField val gray_gray02 = R.color.gray_gray02
        @JvmField val text_brand_1 = R.color.text_brand_1
        @JvmField val text_btn_queue_number_default = R.color.text_btn_queue_number_default
        @JvmField val text_home_privilege_days = R.color.text_home_privilege_days
        @JvmField val transparent = R.color.transparent
        @JvmField val white_alpha_100 = R.color.white_alpha_100
    }

    object IdResources {
        @JvmField val ll_custom_radio_content = R.id.ll_custom_radio_content
        @JvmField val titleTv = R.id.titleTv
        @JvmField val tvLoadingMsg = R.id.tvLoadingMsg
        @JvmField val tv_custom_radio_1 = R.id.tv_custom_radio_1
        @JvmField val tv_custom_radio_2 = R.id.tv_custom_radio_2
        @JvmField val tv_custom_radio_3 = R.id.tv_custom_radio_3
        @JvmField val tv_message = R.id.tv_message
        @JvmField val tv_remark = R.id.tv_remark
        @JvmField val tv_title = R.id.tv_title
    }

    object Layouts {
        @JvmField val dialog_message_remark = R.layout.dialog_message_remark
        @JvmField val view_custom_radio_button = R.layout.view_custom_radio_button
    }

    object LoadingDrawables {
        @JvmField val animation_guide_controller_logitech = R.drawable.animation_guide_controller_logitech
        @JvmField val animation_guide_controller_ps4 = R.drawable.animation_guide_controller_ps4
        @JvmField val animation_guide_controller_ps5 = R.drawable.animation_guide_controller_ps5
        @JvmField val animation_guide_controller_xbox = R.drawable.animation_guide_controller_xbox
        @JvmField val animation_guide_floatball = R.drawable.animation_guide_floatball
        @JvmField val animation_loading_bangbu_run = R.drawable.animation_loading_bangbu_run
        @JvmField val bg_comm_black_bg_round9 = R.drawable.bg_comm_black_bg_round9
        @JvmField val bg_comm_white_bg_round9 = R.drawable.bg_comm_white_bg_round9
        @JvmField val bg_setting_choose_language = R.drawable.bg_setting_choose_language
        @JvmField val controller_key_logitech_close = R.drawable.controller_key_logitech_close
        @JvmField val controller_key_ps4_close = R.drawable.controller_key_ps4_close
        @JvmField val controller_key_ps5_close = R.drawable.controller_key_ps5_close
        @JvmField val controller_key_xbox_close = R.drawable.controller_key_xbox_close
        @JvmField val floatball_controller_key_logitech_l1 = R.drawable.floatball_controller_key_logitech_l1
        @JvmField val floatball_controller_key_logitech_option = R.drawable.floatball_controller_key_logitech_option
        @JvmField val floatball_controller_key_ps4_l1 = R.drawable.floatball_controller_key_ps4_l1
        @JvmField val floatball_controller_key_ps4_option = R.drawable.floatball_controller_key_ps4_option
        @JvmField val floatball_controller_key_ps5_l1 = R.drawable.floatball_controller_key_ps5_l1
        @JvmField val floatball_controller_key_ps5_option = R.drawable.floatball_controller_key_ps5_option
        @JvmField val floatball_controller_key_xbox_lb = R.drawable.floatball_controller_key_xbox_lb
        @JvmField val floatball_controller_key_xbox_option = R.drawable.floatball_controller_key_xbox_option
        @JvmField val guide_controller_key_logitech_l1 = R.drawable.guide_controller_key_logitech_l1
        @JvmField val guide_controller_key_logitech_option = R.drawable.guide_controller_key_logitech_option
        @JvmField val guide_controller_key_ps4_l1 = R.drawable.guide_controller_key_ps4_l1
        @JvmField val guide_controller_key_ps4_option = R.drawable.guide_controller_key_ps4_option
        @JvmField val guide_controller_key_ps5_l1 = R.drawable.guide_controller_key_ps5_l1
        @JvmField val guide_controller_key_ps5_option = R.drawable.guide_controller_key_ps5_option
        @JvmField val guide_controller_key_xbox_lb = R.drawable.guide_controller_key_xbox_lb
        @JvmField val guide_controller_key_xbox_option = R.drawable.guide_controller_key_xbox_option
        @JvmField val icon_common_loading_bold = R.drawable.icon_common_loading_bold
        @JvmField val selector_btn_radio_dialog = R.drawable.selector_btn_radio_dialog
    }

    object ResourceStyleable {
        @JvmField val MihoyoMaxHeightRecycleView = R.styleable.MihoyoMaxHeightRecycleView
        @JvmField val MihoyoMaxHeightRecycleView_rvMaxHeight = R.styleable.MihoyoMaxHeightRecycleView_rvMaxHeight
        @JvmField val MihoyoMaxHeightScrollView = R.styleable.MihoyoMaxHeightScrollView
        @JvmField val MihoyoMaxHeightScrollView_maxHeight = R.styleable.MihoyoMaxHeightScrollView_maxHeight
        @JvmField val MoreTextViewRadioButton = R.styleable.MoreTextViewRadioButton
        @JvmField val MoreTextViewRadioButton_text1 = R.styleable.MoreTextViewRadioButton_text1
        @JvmField val MoreTextViewRadioButton_text2 = R.styleable.MoreTextViewRadioButton_text2
        @JvmField val MoreTextViewRadioButton_text3 = R.styleable.MoreTextViewRadioButton_text3
        @JvmField val MoreTextViewRadioButton_textColor1 = R.styleable.MoreTextViewRadioButton_textColor1
        @JvmField val MoreTextViewRadioButton_textColor2 = R.styleable.MoreTextViewRadioButton_textColor2
        @JvmField val MoreTextViewRadioButton_textColor3 = R.styleable.MoreTextViewRadioButton_textColor3
        @JvmField val MoreTextViewRadioButton_textSize1 = R.styleable.MoreTextViewRadioButton_textSize1
        @JvmField val MoreTextViewRadioButton_textSize2 = R.styleable.MoreTextViewRadioButton_textSize2
        @JvmField val MoreTextViewRadioButton_textSize3 = R.styleable.MoreTextViewRadioButton_textSize3
        @JvmField val ToggleView = R.styleable.ToggleView
        @JvmField val ToggleView_checked = R.styleable.ToggleView_checked
        @JvmField val ToggleView_color_off = R.styleable.ToggleView_color_off
        @JvmField val ToggleView_color_on = R.styleable.ToggleView_color_on
        @JvmField val ToggleView_drawable_off = R.styleable.ToggleView_drawable_off
        @JvmField val ToggleView_drawable_on = R.styleable.ToggleView_drawable_on
        @JvmField val ToggleView_drawable_round = R.styleable.ToggleView_drawable_round
        @JvmField val ToggleView_showShadow = R.styleable.ToggleView_showShadow
        @JvmField val autoWrapLineLayout = R.styleable.autoWrapLineLayout
        @JvmField val autoWrapLineLayout_fillMode = R.styleable.autoWrapLineLayout_fillMode
        @JvmField val autoWrapLineLayout_horizontalGap = R.styleable.autoWrapLineLayout_horizontalGap
        @JvmField val autoWrapLineLayout_verticalGap = R.styleable.autoWrapLineLayout_verticalGap
    }

    object Styles {
        @JvmField val FadeAnimationDialog = R.style.FadeAnimationDialog
        @JvmField val NoAnimationDialog = R.style.NoAnimationDialog
    }

    object color {
        @JvmField val black_alpha_20 = R.color.black_alpha_20
        @JvmField val text_purchase_events_progress_highlight = R.color.text_purchase_events_progress_highlight
        @JvmField val text_purchase_tab_time_selected = R.color.text_purchase_tab_time_selected
        @JvmField val text_purchase_tab_time_unselected = R.color.text_purchase_tab_time_unselected
    }
}
