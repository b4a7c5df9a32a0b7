package app.wolf.config

import wolfconfig.DebugPageItem

/** The debug panel's set-up for its kernel: the app's pages listed on the panel's entry page. */
class WolfConfig2(val pages: ArrayList<DebugPageItem> = arrayListOf()) {
    fun kernelConfig(): List<DebugPageItem> = pages
}
