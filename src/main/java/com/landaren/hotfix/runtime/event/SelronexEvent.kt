package com.landaren.hotfix.runtime.event

/** What the patch runtime reports; the code routes the event in ReportManager. */
enum class SelronexEvent(@JvmField val code: Int) {
    PATCH_APPLY(1),
    PATCH_INFO(2),
    PATCH_INSTALL(3),
    PATCH_UNINSTALL(4),
    PATCH_DEGRADE_UNINSTALL(5),
    PATCH_CACHE_INSTALL(6),
    PATCH_DOWNLOAD(7)
}
