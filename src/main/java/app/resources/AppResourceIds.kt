package app.resources

import app.R

object AppResourceIds {
    object Layout {
        @JvmField val view_toast = R.layout.view_toast
    }

    object StatusBarIds {
        @JvmField val mToastTv = R.id.mToastTv
        @JvmField val statusbarutil_translucent_view = R.id.statusbarutil_translucent_view
    }
}
