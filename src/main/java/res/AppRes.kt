package res

/**
 * Resource ids of the debug panel (wolf pages, monitors and inspector), grouped by kind.
 */
object AppRes {
    object AppStrings {
        @JvmField val wolf_clear_log = R.string.wolf_clear_log
        @JvmField val wolf_exception_title2 = R.string.wolf_exception_title2
        @JvmField val wolf_exception_title3 = R.string.wolf_exception_title3
        @JvmField val wolf_exception_toast = R.string.wolf_exception_toast
        @JvmField val wolf_feat_exception = R.string.wolf_feat_exception
        @JvmField val wolf_feat_net = R.string.wolf_feat_net
        @JvmField val wolf_net_title = R.string.wolf_net_title
        @JvmField val wolf_quick_title = R.string.wolf_quick_title
    }

    object AppDrawables {
        @JvmField val wolf_icon_exception = R.drawable.wolf_icon_exception
        @JvmField val wolf_icon_http = R.drawable.wolf_icon_http
    }

    object WolfDrawable {
        @JvmField val wolf_bg_card = R.color.wolf_bg_card
        @JvmField val wolf_black = R.color.wolf_black
        @JvmField val wolf_error_red = R.color.wolf_error_red
        @JvmField val wolf_material_primary = R.color.wolf_material_primary
        @JvmField val wolf_transparent_black = R.color.wolf_transparent_black
    }

    object WolfIcon {
        @JvmField val wolf_icon_exception = R.drawable.wolf_icon_exception
        @JvmField val wolf_icon_type_json = R.drawable.wolf_icon_type_json
    }
}
