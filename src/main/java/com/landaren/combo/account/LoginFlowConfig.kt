/*
 * Gson-mapped flag; only the value 1 enables login error notifications.
 */
package com.landaren.combo.account

import com.google.gson.annotations.SerializedName

data class LoginFlowConfig(
    @SerializedName("enable") val enable: Int = 0
)
