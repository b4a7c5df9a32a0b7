/*
 * Holds a report payload whose sign, when not passed in, is computed from trans_no and the
 * JSON-encoded ca_code_list with SettingKeys.appKey.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaRen.support.utils.Tools
import app.config3.SettingKeys
import app.util2.JsonParser2

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class CGReportData(
    val trans_no: String,
    val ca_code_list: List<String>,
    val sign: String = Tools.signNew(
        mapOf(
            "trans_no" to trans_no,
            "ca_code_list" to JsonParser2.toJson(ca_code_list)
        ),
        SettingKeys.appKey
    )
)
