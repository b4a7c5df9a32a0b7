/*
 * Gson-mapped config response: status code, message and optional config data.
 */
package com.landaren.astrolabe.core.info

import com.landaren.astrolabe.upload.base.network.BaseResult

class ACCConfigResult : BaseResult() {
    var code: Int = 0
    var message: String = ""
    var data: ACCConfigData? = null
}
