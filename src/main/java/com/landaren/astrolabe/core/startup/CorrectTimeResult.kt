/*
 * Gson-mapped server time reply; code starts at -1 until it is parsed.
 */
package com.landaren.astrolabe.core.startup

import com.landaren.astrolabe.upload.base.network.BaseResult

class CorrectTimeResult : BaseResult() {
    var code: Int = -1
    var message: String = ""
    var milliTs: String = ""
}
