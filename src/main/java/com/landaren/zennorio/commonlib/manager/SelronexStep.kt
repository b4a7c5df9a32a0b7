/*
 * Names three steps, each paired with its lowercase snake_case string.
 */
package com.landaren.zennorio.commonlib.manager

enum class SelronexStep(val step: String) {
    INIT("init"),
    REPORTER("reporter"),
    INSTALL_PATCH_RESULT("install_patch_result"),
}
