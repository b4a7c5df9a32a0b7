/*
 * String constants for the log module: config and level keys, a dispatch name, module name and
 * upload function name.
 */
package com.torvinor.framework.module.log

object LogConst {

    const val BOX_H5LOG_CONFIG = "h5log_config"

    const val LOG_LEVEL = "log_level"

    const val DISPATCH_NAME = "h5log"

    const val MODULE_NAME = "LogModule"
    const val FUNC_UPLOAD = "upload"

}
