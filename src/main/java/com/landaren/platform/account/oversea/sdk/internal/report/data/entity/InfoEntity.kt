/*
 * Holds an application ID, name and client version; copy merges another instance in, taking its ID
 * whenever that instance is non-null but each string only when non-empty.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import android.text.TextUtils

internal class InfoEntity {
    var applicationId = 0L // 日志ID
    var applicationName = ""  // 日志名

    var clientVersion = "" // 包版本号

    fun copy(entity: InfoEntity?) {
        entity?.let {
            applicationId = entity.applicationId
        }
        if (!TextUtils.isEmpty(entity?.applicationName)) {
            applicationName = entity?.applicationName ?: ""
        }
        if (!TextUtils.isEmpty(entity?.clientVersion)) {
            clientVersion = entity?.clientVersion ?: ""
        }
    }
}
